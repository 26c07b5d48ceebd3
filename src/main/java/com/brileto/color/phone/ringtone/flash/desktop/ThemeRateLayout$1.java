/*
 * Animation listener bound to one ThemeRateLayout; when the animation starts it sets that layout's
 * rateContainer to VISIBLE, so the container shows from the first animated frame.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.animation.Animator;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.AnimationEndListener;

public final class ThemeRateLayout$1 extends AnimationEndListener {
    final ThemeRateLayout layout;
    public ThemeRateLayout$1(ThemeRateLayout themeRateLayout) {
        super();
        this.layout = themeRateLayout;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        this.layout.rateContainer.setVisibility(View.VISIBLE);
    }
}
