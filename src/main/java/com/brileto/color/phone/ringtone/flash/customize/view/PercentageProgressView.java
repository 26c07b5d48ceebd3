/*
 * Pairs a PercentageProgressBar with a text label that shows the rounded percentage and floats
 * above the bar's thumb. onFinishInflate finds both children by id, and setProgress updates them
 * and requests layout. onLayout then moves the label by adjusting its margins before FrameLayout
 * positions its children, so the label follows the thumb.
 */
package com.brileto.color.phone.ringtone.flash.customize.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;

public class PercentageProgressView extends FrameLayout {

    private PercentageProgressBar progressBar;
    private TextView label;
    private final float labelOffset;
    /**
     * -1 matches no rounded percent, so the first setProgress always sets the text.
     */
    private int lastPercent = -1;

    public PercentageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // custom attributes
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PercentageProgressView);
        labelOffset = a.getDimension(0,
                context.getResources().getDimension(R.dimen.pu));
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        label = findViewById(R.id.axn);
        progressBar = findViewById(R.id.axp);
    }

    public void setProgress(float progress) {
        progressBar.setProgress(progress);
        // For example, 0.456 rounds to 46. The text changes only when this integer does, but
        // layout is requested on every call because the thumb moves even when the text stays the
        // same.
        final int percent = Math.round(progress * 100);
        if(percent != lastPercent){
            lastPercent = percent;
            label.setText(getContext().getString(R.string.bna, percent));
        }
        label.requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!isInEditMode()) {
            final LayoutParams p = (LayoutParams) label.getLayoutParams();
            // Skipped in the layout editor and while any size is zero, as on a first pass before
            // measurement, which leaves the margins unchanged.
            if (!hasZeroSize()) {
                if(DisplayUtils.isRightToLeft()){
                    LayoutParams pBar = (LayoutParams) progressBar.getLayoutParams();
                    float thumbCenterX = progressBar.getThumbCenterX();
                    p.rightMargin = Math.round(r - l - pBar.leftMargin - thumbCenterX - label.getWidth() / 2f);
                } else {
                    // Centres the label on the thumb: bar left 16, thumb centre 100 and label
                    // width 40 give a left margin of 96.
                    p.leftMargin = Math.round(progressBar.getLeft() + progressBar.getThumbCenterX() - label.getWidth() / 2f);
                }
                // Places the label's bottom edge labelOffset above the bar's top.
                p.topMargin = Math.round(progressBar.getTop() - labelOffset - label.getHeight());
            }
        }
        super.onLayout(changed, l, t, r, b);
    }


    private boolean hasZeroSize() {
        return progressBar.getWidth() == 0
                || progressBar.getHeight() == 0
                || label.getWidth() == 0
                || label.getHeight() == 0;
    }

}
