/*
 * Copies each frame's animated Float value into the rope's alpha, so the rope fades in step with
 * whatever animator carries this listener.
 */
package com.brileto.color.phone.ringtone.flash.moment.chimes;

import android.animation.ValueAnimator;

final class RopeAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    final WindChimesView view;

    RopeAlphaListener(WindChimesView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        view.ropeView.setAlpha((Float) animation.getAnimatedValue());
    }
}
