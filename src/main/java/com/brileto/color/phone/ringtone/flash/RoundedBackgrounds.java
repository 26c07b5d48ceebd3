package com.brileto.color.phone.ringtone.flash;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/** Rounded rectangle backgrounds of a colour, for buttons drawn in code. */
public class RoundedBackgrounds {

    /**
     * A rectangle of color with corners of radius px; with pressedState, a darker shade shows
     * while it is pressed.
     */
    public static Drawable create(int color, int radius, boolean pressedState) {
        GradientDrawable normal = shape(color, radius);
        if (!pressedState) {
            return normal;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed},
                shape(Color.HSVToColor(Color.alpha(color), hsv), radius));
        states.addState(new int[]{}, normal);
        return states;
    }

    private static GradientDrawable shape(int color, int radius) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }
}
