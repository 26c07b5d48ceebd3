/*
 * Keeps itself square by setting its height to the measured width, and once a positive width has
 * been measured it drops later requestLayout calls, so new images or frames redraw without another
 * layout pass.
 */
package com.brileto.color.phone.ringtone.flash.emoji;

import android.content.Context;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

public class SquareImageView extends GifImageView {

    private boolean measured;

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
        if (width > 0) {
            measured = true;
        }
    }

    @Override
    public void requestLayout() {
        if (!measured) {
            super.requestLayout();
        }
    }
}
