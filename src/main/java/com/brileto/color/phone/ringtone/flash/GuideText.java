package com.brileto.color.phone.ringtone.flash;

/**
 * A line of text of a guide card or dialog: the text, its colour and its size (a text size, or a
 * size relative to the card's default when below 2), drawn at the given alpha.
 */
public class GuideText {
    public final CharSequence text;
    public final int textColor;
    public final float textSize;
    public float alpha = 1f;

    public GuideText(CharSequence text, int textColor, float textSize) {
        this.text = text;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    public CharSequence getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getAlpha() {
        return alpha;
    }
}
