/*
 * Start listener that restores the container's child views to their resting transform and opacity,
 * then makes the container visible. The constructor fixes skipAlphaReset to false, so the
 * container's alpha is always reset to 1 as well.
 */
package com.brileto.color.phone.ringtone.flash.moment.chimes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class WindChimesContainer$1 extends AnimatorListenerAdapter {
    final WindChimesContainer container;
    final boolean skipAlphaReset;

    WindChimesContainer$1(WindChimesContainer container) {
        super();
        this.container = container;
        this.skipAlphaReset = false;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        container.resetViews();
        container.setVisibility(View.VISIBLE);
        if (!skipAlphaReset) container.setAlpha(1F);
    }
}
