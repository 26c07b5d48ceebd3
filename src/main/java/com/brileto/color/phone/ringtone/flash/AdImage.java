package com.brileto.color.phone.ringtone.flash;

import android.graphics.Bitmap;

/**
 * An ad's image (or media) by its url and size; the loaded bitmap is its value.
 */
public final class AdImage extends AdProvider<Bitmap> {

    public static AdImage create(String url, int width, int height) {
        return new AdImage(url, width, height);
    }

    private AdImage(String url, int width, int height) {
        super(url);
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return key;
    }

    public Bitmap getBitmap() {
        return getValue();
    }
}
