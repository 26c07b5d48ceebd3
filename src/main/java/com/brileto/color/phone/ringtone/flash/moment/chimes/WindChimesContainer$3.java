/*
 * Start listener that makes the container's rope view transparent when the animation starts, if it
 * was built with hideRope true. When built with false, it does nothing.
 */
package com.brileto.color.phone.ringtone.flash.moment.chimes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class WindChimesContainer$3 extends AnimatorListenerAdapter {
    final WindChimesContainer container;
    final boolean hideRope;

    WindChimesContainer$3(WindChimesContainer container, boolean hideRope) {
        super();
        this.container = container;
        this.hideRope = hideRope;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        if (hideRope) {
            container.ropeView.setAlpha(0F);
        }
    }
}
