/*
 * Keeps bitmaps in one static, process-wide SparseArray keyed by an int resource id; getBitmap
 * returns null for an id never put or removed by clear.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Bitmap;
import android.util.SparseArray;

/**
 * Picture cache
 */
public class BitmapCache {

    private static android.util.SparseArray<Bitmap> bitmaps = new android.util.SparseArray<Bitmap>(3);

    public static Bitmap getBitmap(int resId) {
        return bitmaps.get(resId);
    }

    public static void putBitmap(int resId, Bitmap bitmap) {
        bitmaps.put(resId, bitmap);
    }

    public static void clear() {
        bitmaps.clear();
    }
}
