/*
 * Sizes an image view from a ratio type and an aspect ratio read from attributes. The size
 * calculation is handed to ViewUtils.applyAspectRatio, and normal ImageView measuring is used when
 * that helper reports it did not set the size.
 */
package com.brileto.color.phone.ringtone.flash.view;

import com.brileto.color.phone.ringtone.flash.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.ViewUtils;

/**
 * An ImageView that sizes itself from an aspect ratio attribute.
 */
public class RatioImageView extends AppCompatImageView {

    private int ratioType;
    private float aspectRatio;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioAttr);
        // Attribute index 0 is the ratio type and index 1 the ratio, both 0 when absent.
        ratioType = a.getInt(0, 0);
        aspectRatio = a.getFloat(1, 0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // Only the sizes from the specs reach the helper; their modes are not passed.
        int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // setMeasuredDimension is passed as the callback, so the helper sets the size itself when
        // it can.
        boolean wasMeasured = ViewUtils.applyAspectRatio(ratioType, aspectRatio,
                parentWidth, parentHeight, this::setMeasuredDimension);
        if (!wasMeasured) {
            // onMeasure must always end with a measured size, so the superclass measures whenever
            // the helper did not.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setAspectRatioAndInvalidate(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // The new ratio changes the size, so a new measure pass is requested as well as a redraw.
        requestLayout();
        invalidate();
    }
}
