package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.horoscope.HoroscopeLottieAnimationView;

/**
 * Posted by HoroscopeLottieAnimationView.playPulse just before the first pulse (0~25%) ends: keeps
 * the pulse going by looping the same segment with the view's repeating loop animator.
 */
public class PulseRestarter implements Runnable {
    private final HoroscopeLottieAnimationView view;

    public PulseRestarter(HoroscopeLottieAnimationView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.loopAnimator == null) {
            view.loopAnimator = view.createAnimator(0F, 0.25F, true);
        }
        view.loopAnimator.start();
    }
}
