package com.brileto.color.phone.ringtone.flash;

/** The Smaato banner sizes the app asks for: the 320x50 banner and the 300x250 rectangle. */
public enum SmaatoAdSizeType {
    DEFAULT(320, 50),
    MEDIUMRECTANGLE(300, 250);

    private final int width;
    private final int height;

    SmaatoAdSizeType(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
