/*
 * Wraps one ImageView in a FrameLayout so a bitmap shows at its own size, centered; setImageBitmap
 * forwards straight to that child, which the frame creates and owns.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Frame that shows a {@link Bitmap} centered inside it.
 */
public final class BitmapFrameLayout extends FrameLayout {
    private final ImageView imageView;

    public BitmapFrameLayout(Context context) {
        super(context);
        imageView = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Centering works because the child wraps its content, leaving space around a smaller
        // image.
        params.gravity = Gravity.CENTER;
        addView(imageView, params);
    }

    public final void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
