/*
 * Shows one bitmap as a frame sprite: createView puts it in a new ImageView each call, and the
 * reported size is the bitmap's own, or 0 x 0 when the bitmap is null, in which case the view
 * stays empty.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * A sprite drawn from one bitmap frame (a missing frame draws nothing).
 */
public class BitmapFrame extends FrameSprite {

    private final Bitmap bitmap;

    public BitmapFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public View createView(Context context) {
        ImageView view = new ImageView(context);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
        return view;
    }

    @Override
    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
