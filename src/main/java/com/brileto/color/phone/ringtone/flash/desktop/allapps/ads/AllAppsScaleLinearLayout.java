/*
 * Measures a LinearLayout so that, when its width is exact, its height is forced to that width
 * times a factor read from XML (1 by default, which gives a square). With any other width mode the
 * incoming specs go to LinearLayout unchanged.
 */
package com.brileto.color.phone.ringtone.flash.desktop.allapps.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.R;

public class AllAppsScaleLinearLayout extends LinearLayout {

    /**
     * Height-to-width ratio applied in onMeasure.
     */
    private float scaleFactor;

    public AllAppsScaleLinearLayout(Context context) {

        this(context, null);
    }

    public AllAppsScaleLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsScaleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AllAppsScaleLinearLayout);
        scaleFactor = a.getFloat(0, 1f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Pass a proportional height depending on the current width to keep the
        // aspect ratio
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

        int desiredHeight;
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                desiredHeight = View.MeasureSpec.getSize(widthMeasureSpec);
                // For example, an exact width of 300 px with scaleFactor 0.5 gives an exact height
                // of 150 px; the int cast truncates any fraction. AT_MOST and UNSPECIFIED widths
                // skip this case and leave heightMeasureSpec as passed in.
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (desiredHeight * scaleFactor),
                        View.MeasureSpec.EXACTLY);
                break;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
