/*
 * When an animation ends and the launcher isn't destroyed, returns the view to zero rotationY and
 * translationX and to scale and alpha 1. translationY is reset only when not pulledDown, so a drag
 * in progress keeps its position.
 */
package com.brileto.color.phone.ringtone.flash.moment.chimes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FlipEndListener extends AnimatorListenerAdapter {
    final WindChimesView view;

    FlipEndListener(WindChimesView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (!view.getLauncher().isDestroyed()) {
            view.setRotationY(0f);
            view.setTranslationX(0f);

            if (!view.pulledDown) {
                view.setTranslationY(0f);
            }
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setAlpha(1f);
        }
    }
}
