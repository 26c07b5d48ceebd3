/*
 * Static facade for pausing, resuming and listening for pauses on animators. The static
 * initializer picks the implementation once from the running SDK level, and every call goes
 * through it.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;

public class AnimatorCompat {

    private static final AnimatorCompatImpl impl;

    static {
        // KITKAT is API 19, where Animator itself has pause, resume and pause listeners, so the
        // Api19 implementation forwards to them; older devices get AnimatorCompatImplBase.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            impl = new AnimatorCompatImplApi19();
        } else {
            impl = new AnimatorCompatImplBase();
        }
    }

    public static void addPauseListener(Animator animator, AnimatorListenerAdapter listener) {
        impl.addPauseListener(animator, listener);
    }

    public static void pause(Animator animator) {
        impl.pause(animator);
    }

    public static void resume(Animator animator) {
        impl.resume(animator);
    }
}
