/*
 * Start listener for a fade-in. It resets the child views, then sets the rope and chimes
 * transparent while the container itself becomes visible and opaque, so that later animators can
 * bring those two views in.
 */
package com.brileto.color.phone.ringtone.flash.moment.chimes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class WindChimesContainer$2 extends AnimatorListenerAdapter {
    final WindChimesContainer container;

    WindChimesContainer$2(WindChimesContainer container) {
        super();
        this.container = container;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        container.resetViews();
        container.ropeView.setAlpha(0F);
        container.getChimesView().setAlpha(0F);
        container.setVisibility(View.VISIBLE);
        container.setAlpha(1F);
    }
}
