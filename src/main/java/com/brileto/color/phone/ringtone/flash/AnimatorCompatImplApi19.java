/*
 * Implementation chosen on API 19 and later. Each method passes straight to the matching Animator
 * method that appeared at that level.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;

/**
 * Marks these calls as API 19 only, so lint does not flag them; AnimatorCompat only creates this
 * class when SDK_INT is at least KITKAT.
 */
@TargetApi(19)
class AnimatorCompatImplApi19 implements AnimatorCompatImpl {
    @Override
    public void addPauseListener(Animator animator, AnimatorListenerAdapter listener) {
        animator.addPauseListener(listener);
    }

    @Override
    public void pause(Animator animator) {
        animator.pause();
    }

    @Override
    public void resume(Animator animator) {
        animator.resume();
    }
}
