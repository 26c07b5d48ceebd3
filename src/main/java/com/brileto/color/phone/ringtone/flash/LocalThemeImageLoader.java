/*
 * Image binder for drawables already in hand: it shows them directly and rejects loading by URL.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brileto.color.phone.ringtone.flash.view.ThemeViewPager;

public class LocalThemeImageLoader extends ThemeViewPager.ImageBinder {

    @Override
    public void showDrawable(ImageView imageView, int index, Drawable drawable) {
        imageView.setImageDrawable(drawable);

        // Only the first page reports readiness, and only when its drawable is bitmap-backed,
        // because the callback takes a Bitmap; other drawable types never fire it.
        if (index == 0) {
            if (drawable instanceof BitmapDrawable) {
                callback.onFirstImageReady(((BitmapDrawable) drawable).getBitmap());
            }
        }
    }

    @Override
    public void loadUrl(ImageView imageView, int index, String url) {
        throw new IllegalStateException("Should load local drawable");
    }
}
