package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Before API 19 an animator cannot be paused: pause and resume leave it running and no pause
 * listener is ever told.
 */
class AnimatorCompatImplBase implements AnimatorCompatImpl {

    @Override
    public void addPauseListener(Animator animator, AnimatorListenerAdapter listener) {
    }

    @Override
    public void pause(Animator animator) {
    }

    @Override
    public void resume(Animator animator) {
    }
}
