/*
 * Contract that AnimatorCompat calls, with one implementation chosen per SDK level.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

interface AnimatorCompatImpl {
    void addPauseListener(Animator animator, AnimatorListenerAdapter listener);

    void pause(Animator animator);

    void resume(Animator animator);
}
