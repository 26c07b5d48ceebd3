/*
 * Static pass-throughs to DrawableFactory. The five methods taking only color, radius and ripple
 * all return DrawableFactory.createRoundedRect, so they give identical backgrounds under different
 * names. createButtonBackground forwards to createRoundRect, which adds a pressed colour and an
 * optional outline. createRoundBackground passes every argument on unchanged.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.drawable.Drawable;

/**
 * The backgrounds of {@link DrawableFactory} under the names some screens use.
 */
public class DrawableUtils {
    public static Drawable createRoundedRect(int color, float radius, boolean ripple) {
        return DrawableFactory.createRoundedRect(color, radius, ripple);
    }

    public static Drawable createBackground(int color, float radius, boolean ripple) {
        return DrawableFactory.createRoundedRect(color, radius, ripple);
    }

    public static Drawable createRoundedBackground(int color, float radius, boolean ripple) {
        return DrawableFactory.createRoundedRect(color, radius, ripple);
    }

    public static Drawable createRoundedDrawable(int color, float radius, boolean ripple) {
        return DrawableFactory.createRoundedRect(color, radius, ripple);
    }

    public static Drawable createRoundRect(int color, float radius, boolean ripple) {
        return DrawableFactory.createRoundedRect(color, radius, ripple);
    }

    /**
     * With ripple false, pressedColor shows as the pressed state's fill instead of a ripple;
     * stroke adds a 1 px outline in pressedColor.
     */
    public static Drawable createButtonBackground(int color, int pressedColor, float radius, boolean stroke, boolean ripple) {
        return DrawableFactory.createRoundRect(color, pressedColor, radius, stroke, ripple);
    }

    /**
     * A rippleColor of -1 lets the factory pick a light or dark ripple from the fill's brightness.
     */
    public static Drawable createRoundBackground(int fillColor, int strokeColor, float strokeWidth, int rippleColor, float radius, boolean filled, boolean ripple) {
        return DrawableFactory.createRoundBackground(fillColor, strokeColor, strokeWidth, rippleColor, radius, filled, ripple);
    }
}
