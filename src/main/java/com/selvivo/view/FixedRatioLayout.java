/*
 * Forces the layout's height from its measured width and an aspectRatio attribute. RelativeLayout
 * then measures its children with that exact height.
 */
package com.selvivo.view;

import com.brileto.color.phone.ringtone.flash.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;


public class FixedRatioLayout extends RelativeLayout {

    private float aspectRatio;

    public FixedRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.FixedRatioLayout);
        // The default of -1 means no ratio, and onMeasure then passes both specs through
        // unchanged.
        aspectRatio = styled.getFloat(R.styleable.FixedRatioLayout_aspectRatio, -1);
        styled.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size part of the width spec is used; its mode is not checked.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        if (aspectRatio > 0) {
            // The ratio is width / height: width 300 with ratio 1.5 gives 200, and 100 with 3
            // gives 34. With EXACTLY, the layout keeps this height.
            int height = (int) Math.ceil((float) width / aspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
