package com.brileto.color.phone.ringtone.flash;

import android.graphics.Color;

/**
 * A button of a guide card or dialog: background colour, text colour, text and corner radius (the
 * dimension the callers pass). The pressed colour is the background darkened.
 */
public class ButtonSpec {
    public final int backgroundColor;
    public final int textColor;
    public final CharSequence text;
    public final int cornerRadius;

    public ButtonSpec(int backgroundColor, int textColor, CharSequence text, int cornerRadius) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.text = text;
        this.cornerRadius = cornerRadius;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getPressedColor() {
        float[] hsv = new float[3];
        Color.colorToHSV(backgroundColor, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(backgroundColor), hsv);
    }

    public int getTextColor() {
        return textColor;
    }

    public CharSequence getText() {
        return text;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }
}
