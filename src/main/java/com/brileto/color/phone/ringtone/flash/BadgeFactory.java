package com.brileto.color.phone.ringtone.flash;

/**
 * What an icon's badge shows: a count or a short text, or a drawable resource, with its look
 * (scale, style, colours). The static factories make the badges the code asks for.
 */
public class BadgeFactory {

    /** Style 2 draws the badge as an image (resource) rather than a bubble. */
    public static final int STYLE_BUBBLE = 1;
    public static final int STYLE_IMAGE = 2;

    private int count;
    private CharSequence text;
    private int resId;
    private float scale;
    private int style = STYLE_BUBBLE;
    private int backgroundColor = 0xFFF44336;
    private int borderColor;
    private int textMode;
    private boolean highlight;
    private boolean visible = true;
    private CharSequence pendingText;

    public BadgeFactory() {
    }

    public static BadgeFactory createDefault() {
        BadgeFactory b = new BadgeFactory();
        b.count = 3;
        return b;
    }

    public static BadgeFactory createBadge(int resId) {
        return fromResource(resId);
    }

    public static BadgeFactory fromResource(int resId) {
        BadgeFactory b = new BadgeFactory();
        b.resId = resId;
        b.style = STYLE_IMAGE;
        b.count = 1;
        return b;
    }

    /** A copy of info (a new empty badge for null). */
    public static BadgeFactory fromInfo(BadgeFactory info) {
        BadgeFactory b = new BadgeFactory();
        if (info != null) {
            b.count = info.count;
            b.text = info.text;
            b.resId = info.resId;
            b.scale = info.scale;
            b.style = info.style;
            b.backgroundColor = info.backgroundColor;
            b.borderColor = info.borderColor;
            b.textMode = info.textMode;
            b.highlight = info.highlight;
            b.visible = info.visible;
        }
        return b;
    }

    /** info showing text; an empty text means no badge. */
    public static BadgeFactory withText(BadgeFactory info, CharSequence text) {
        BadgeFactory b = fromInfo(info);
        b.text = text;
        b.resId = 0;
        b.style = STYLE_BUBBLE;
        b.count = text == null || text.length() == 0 ? 0 : 1;
        return b;
    }

    public int getCount() {
        return count;
    }

    public String getText() {
        return text == null ? "" : text.toString();
    }

    public int getResId() {
        return resId;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getStyle() {
        return style;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getTextMode() {
        return textMode;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public boolean isVisible() {
        return visible && count > 0;
    }

    /** Sets a text that applyPending shows later (after a hide animation). */
    public void setPending(CharSequence text) {
        pendingText = text;
    }

    public void applyPending() {
        if (pendingText != null) {
            text = pendingText;
            count = pendingText.length() == 0 ? 0 : 1;
            pendingText = null;
        }
    }
}
