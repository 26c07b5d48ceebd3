package com.brileto.color.phone.ringtone.flash;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Redraws a view on each animation frame; the static form redraws a view on the next frame.
 */
public class ViewInvalidator implements ValueAnimator.AnimatorUpdateListener {

    private final View view;

    public ViewInvalidator(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.invalidate();
    }

    public static void invalidateView(View view) {
        view.postInvalidateOnAnimation();
    }
}
