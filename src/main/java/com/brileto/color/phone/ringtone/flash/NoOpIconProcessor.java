/*
 * Processor that returns the given bitmap unchanged, as the same object.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Bitmap;

public class NoOpIconProcessor implements IconProcessor {
    @Override public Bitmap process(Bitmap src) {
        return src;
    }
}
