package com.brileto.color.phone.ringtone.flash;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Solid rounded-rectangle backgrounds in code. With ripple set, touches draw a ripple over the
 * shape (a light one over dark colours, a dark one over light colours).
 */
public class DrawableFactory {

    static GradientDrawable shape(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    static int rippleColorFor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.6 ? 0x33000000 : 0x33FFFFFF;
    }

    static Drawable withRipple(Drawable content, float radius, int rippleColor) {
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, shape(Color.BLACK, radius));
    }

    public static Drawable createRoundedRect(int color, float radius, boolean ripple) {
        GradientDrawable drawable = shape(color, radius);
        return ripple ? withRipple(drawable, radius, rippleColorFor(color)) : drawable;
    }

    public static Drawable createBackground(int color, float radius, boolean ripple) {
        return createRoundedRect(color, radius, ripple);
    }

    public static Drawable createRoundedBackground(int color, float radius, boolean ripple) {
        return createRoundedRect(color, radius, ripple);
    }

    public static Drawable createRoundedDrawable(int color, float radius, boolean ripple) {
        return createRoundedRect(color, radius, ripple);
    }

    public static Drawable createRoundDrawable(int color, float radius, boolean ripple) {
        return createRoundedRect(color, radius, ripple);
    }

    /**
     * A rounded rectangle of color that shows pressedColor when touched: as a ripple when
     * ripple is set, else as the pressed state's fill. stroke draws a 1 px outline of
     * pressedColor as well.
     */
    public static Drawable createRoundRect(int color, int pressedColor, float radius, boolean stroke, boolean ripple) {
        GradientDrawable normal = shape(color, radius);
        if (stroke) {
            normal.setStroke(1, pressedColor);
        }
        if (ripple) {
            return withRipple(normal, radius, pressedColor);
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor, radius));
        states.addState(new int[0], normal);
        return states;
    }

    /**
     * A rounded rectangle with an outline: fill colour, outline colour and width, the ripple
     * colour (-1 for one chosen from the fill), the corner radius; filled draws the fill (else
     * only the outline), ripple adds the touch ripple.
     */
    public static Drawable createRoundBackground(int fillColor, int strokeColor, float strokeWidth, int rippleColor, float radius, boolean filled, boolean ripple) {
        GradientDrawable drawable = shape(filled ? fillColor : Color.TRANSPARENT, radius);
        drawable.setStroke(Math.round(strokeWidth), strokeColor);
        if (!ripple) {
            return drawable;
        }
        return withRipple(drawable, radius, rippleColor == -1 ? rippleColorFor(fillColor) : rippleColor);
    }
}
