package com.brileto.color.phone.ringtone.flash;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmaps from drawables and resources.
 */
public class BitmapUtils {
    /** The drawable drawn into a bitmap of its intrinsic size (1 x 1 when it has none). */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The resource as a bitmap, also for XML drawables; null when it cannot be read. */
    public static Bitmap decodeResource(Resources resources, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            return toBitmap(resources.getDrawable(resId, null));
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static Bitmap decodeBitmap(Resources resources, int resId) {
        return decodeResource(resources, resId);
    }

    /** A 1 x 1 transparent bitmap for an image that is not there yet. */
    public static Bitmap getPlaceholderBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        return bitmap;
    }
}
