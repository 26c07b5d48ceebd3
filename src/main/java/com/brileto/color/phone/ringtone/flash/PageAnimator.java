/*
 * Builds one AnimatorSet that animates the alpha of every given page view to the same target
 * together. Opening fades them to 0 and closing fades them back to 1. Callers start the returned
 * set, which is null when there is nothing to animate.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Fades the desktop pages and dock out while a panel (a folder) opens over them and back in when
 * it closes.
 */
public class PageAnimator {

    private final View[] pages;

    public PageAnimator(View... pages) {
        this.pages = pages;
    }

    public Animator createOpenAnimator(int duration) {
        return create(0f, duration);
    }

    public Animator createCloseAnimator(int duration) {
        return create(1f, duration);
    }

    /**
     * Null pages are skipped. If every page is null the result is null, so callers must check
     * before starting it.
     */
    private Animator create(float alpha, int duration) {
        android.animation.AnimatorSet set = new android.animation.AnimatorSet();
        java.util.List<Animator> list = new java.util.ArrayList<>();
        for (View v : pages) {
            if (v != null) {
                // Only the end value is given, so each view animates from its current alpha. A
                // close started mid-open continues from where the fade had reached.
                list.add(ObjectAnimator.ofPropertyValuesHolder(v,
                        PropertyValuesHolder.ofFloat("alpha", alpha)));
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        set.playTogether(list);
        set.setDuration(duration);
        return set;
    }
}
