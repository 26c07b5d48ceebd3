/*
 * Sizes a RoundImageView from one side and a ratio. In base mode 0 the width drives the height,
 * and in any other mode the height drives the width; without a positive ratio it measures as
 * RoundImageView does.
 */
package com.selvivo.view;

import com.brileto.color.phone.ringtone.flash.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;


public class RatioRoundImageView extends RoundImageView {

    private float ratio;
    private int baseMode;

    public RatioRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.RatioRoundAttr);
        // The mode defaults to 0, which is width-based, and the ratio defaults to 0, which turns
        // the ratio sizing off.
        baseMode = styled.getInt(R.styleable.RatioRoundAttr_super_apps_base, 0x00);
        ratio = styled.getFloat(R.styleable.RatioRoundAttr_super_apps_ratio, 0);
        styled.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // applyAspectRatio sets the measured dimension itself when it applies, so super.onMeasure
        // runs only when it returns false.
        if (!applyAspectRatio(baseMode, ratio, width, height)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private boolean applyAspectRatio(int mode, float ratio, int width, int height) {
        if (ratio > 0) {
            switch (mode) {
                case 0:
                    // The ratio is width / height: a width of 300 with a ratio of 1.5 gives a
                    // height of 200.
                    height = (int) Math.ceil(width / ratio);
                    setMeasuredDimension(exactSpec(width), exactSpec(height));
                    break;
                default:
                    // A height of 100 with a ratio of 1.5 gives a width of 150, and a height of 67
                    // gives 100.5, which ceil rounds up to 101.
                    width = (int) Math.ceil(height * ratio);
                    setMeasuredDimension(exactSpec(width), exactSpec(height));
                    break;
            }
            return true;
        }
        return false;
    }

    private int exactSpec(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
