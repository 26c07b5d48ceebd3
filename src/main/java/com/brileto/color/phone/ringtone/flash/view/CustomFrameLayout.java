/*
 * A FrameLayout that, when its width is fixed exactly, forces its height to that width times a
 * ratio taken from its XML attributes. The ratio is read once during construction, defaulting to
 * 1, and applied in onMeasure before normal FrameLayout measuring.
 */
package com.brileto.color.phone.ringtone.flash.view;

import com.brileto.color.phone.ringtone.flash.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;


public class CustomFrameLayout extends FrameLayout {
    private float scale;

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFrameLayout);
        // index 1 of the CustomFrameLayout styleable holds the height/width ratio
        scale = a.getFloat(1, 1f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Only an exact width is scaled; other width modes pass the parent's height spec through
        // unchanged. Example: width 300 px with ratio 1.5 gives an exact height of 450 px, with
        // the cast truncating fractions.
        if (widthMode == MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) (scale * width), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
