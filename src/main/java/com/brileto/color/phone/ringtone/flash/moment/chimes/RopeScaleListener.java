/*
 * On each frame, offsets the rope by half the view's height times the scale change and keeps
 * scaleY equal to scaleX.
 */
package com.brileto.color.phone.ringtone.flash.moment.chimes;

import android.animation.ValueAnimator;

final class RopeScaleListener implements ValueAnimator.AnimatorUpdateListener {
    final WindChimesView view;

    RopeScaleListener(WindChimesView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // Offset is (value - 1) * height / 2: a value of 0.8 with height 200 gives -20.
        view.ropeView.setScaleOffset(((Float) animator.getAnimatedValue() - 1f) * view.getHeight() / 2);
        view.setScaleY(view.getScaleX());
        view.ropeView.invalidate();
    }
}
