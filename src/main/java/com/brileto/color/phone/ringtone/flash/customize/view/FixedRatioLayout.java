package com.brileto.color.phone.ringtone.flash.customize.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brileto.color.phone.ringtone.flash.StyleableAttrs;

/**
 * Keeps the height at width / ratio, where the ratio comes from the layout attribute. For example,
 * width 300 with ratio 1.5 gives 200. A missing or non-positive ratio (the default is -1)
 * leaves the height spec unchanged.
 */
public class FixedRatioLayout extends RelativeLayout {
    private float ratio;

    public FixedRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.FixedRatioLayout);
        ratio = ta.getFloat(0, -1);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        final int width = MeasureSpec.getSize(widthSpec);
        if (ratio > 0) {
            // EXACTLY keeps this height, and ceil rounds up. For example, 100 / 3 gives 34.
            heightSpec = MeasureSpec.makeMeasureSpec((int) Math.ceil(width / ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

}
