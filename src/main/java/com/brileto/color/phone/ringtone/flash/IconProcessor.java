/*
 * Contract for turning a source icon bitmap into a processed bitmap.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Bitmap;

public interface IconProcessor {
    Bitmap process(Bitmap src);
}
