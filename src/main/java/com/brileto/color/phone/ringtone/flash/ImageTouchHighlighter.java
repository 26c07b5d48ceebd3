/*
 * Gives an ImageView press feedback from its touch stream: a down event applies a translucent
 * black highlight, and an up or cancel event removes it. The highlight is either a color filter
 * over the image or a temporary replacement of the drawable, which is saved and then restored.
 * onTouch always returns false, so the event still reaches the view's own click and touch
 * handling.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageTouchHighlighter implements View.OnTouchListener {
    private static final int HIGHLIGHT_COLOR = Color.argb(33, 0, 0, 0);

    private ImageView imageView;

    // 0: tint with a color filter, 1: replace the drawable while pressed
    private int mode;

    private Drawable originalDrawable;

    public ImageTouchHighlighter(ImageView view) {
        this(view, 0);
    }

    public ImageTouchHighlighter(ImageView view, int mode) {
        this.imageView = view;
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (imageView != null) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    applyHighlight();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    removeHighlight();
                    break;
                default:
                    break;

            }
        }

        return false;
    }

    private void applyHighlight() {
        switch (mode) {
            case 0:
                imageView.setColorFilter(HIGHLIGHT_COLOR);
                break;
            case 1:
                // Saved so removeHighlight can put the image back; in this mode the highlight
                // replaces the picture rather than overlaying it.
                originalDrawable = imageView.getDrawable();
                imageView.setImageDrawable(new ColorDrawable(HIGHLIGHT_COLOR));
                break;
        }
    }

    private void removeHighlight() {
        switch (mode) {
            case 0:
                // A transparent filter color leaves the image looking as drawn.
                imageView.setColorFilter(0x0);
                break;
            case 1:
                imageView.setImageDrawable(originalDrawable);
                originalDrawable = null;
                break;
        }
    }
}
