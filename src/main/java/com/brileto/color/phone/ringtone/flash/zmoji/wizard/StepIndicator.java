/*
 * Draws a horizontal three-step progress indicator from three circles and two connectors defined
 * in its inflated layout. The constructor loads the active and inactive drawables and colors once.
 * onFinishInflate looks up the child views, so setStep only works after inflation. setStep
 * repaints all five views from the step number, so calls can come in any order, including going
 * backwards.
 */
package com.brileto.color.phone.ringtone.flash.zmoji.wizard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.R;

public class StepIndicator extends LinearLayout {

    /**
     * These are loaded once in the constructor, and the same Drawable instance becomes the
     * background of several circles.
     */
    private int activeColor;
    private int inactiveColor;
    private Drawable activeDrawable;
    private Drawable inactiveDrawable;
    /**
     * These stay null until onFinishInflate finds them by id in the inflated children.
     */
    private View firstCircle;
    private View firstConnector;
    private View secondCircle;
    private View secondConnector;
    private View thirdCircle;

    public StepIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);

        activeDrawable = ContextCompat.getDrawable(context, R.drawable.u6);
        inactiveDrawable = ContextCompat.getDrawable(context, R.drawable.u7);
        activeColor = ContextCompat.getColor(context, R.color.dn);
        inactiveColor = ContextCompat.getColor(context, R.color.j9);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstCircle = findViewById(R.id.b9a);
        secondCircle = findViewById(R.id.b9c);
        thirdCircle = findViewById(R.id.b9e);
        firstConnector = findViewById(R.id.b9b);
        secondConnector = findViewById(R.id.b9d);
    }

    /**
     * Circle k (0-based) is active when k is at most step. The first connector is active for every
     * handled step, and the second only from step 1 on. For example, step 1 gives active, active,
     * inactive circles and two active connectors. Values other than 0, 1 and 2 leave the views as
     * they were.
     */
    public void setStep(int step) {
        switch (step) {
            case 0:
                firstCircle.setBackground(activeDrawable);
                secondCircle.setBackground(inactiveDrawable);
                thirdCircle.setBackground(inactiveDrawable);
                firstConnector.setBackgroundColor(activeColor);
                secondConnector.setBackgroundColor(inactiveColor);
                break;
            case 1:
                firstCircle.setBackground(activeDrawable);
                secondCircle.setBackground(activeDrawable);
                thirdCircle.setBackground(inactiveDrawable);
                firstConnector.setBackgroundColor(activeColor);
                secondConnector.setBackgroundColor(activeColor);
                break;
            case 2:
                firstCircle.setBackground(activeDrawable);
                secondCircle.setBackground(activeDrawable);
                thirdCircle.setBackground(activeDrawable);
                firstConnector.setBackgroundColor(activeColor);
                secondConnector.setBackgroundColor(activeColor);
                break;
        }
    }
}
