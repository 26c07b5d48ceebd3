/*
 * Shows a 40 × 52 dp white rounded card centred in the frame and, while loading, turns it about
 * its left edge. startLoading clears any earlier animator before making a new one, so only one
 * runs; stopLoading cancels it and lays the card flat again.
 */
package com.brileto.color.phone.ringtone.flash.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.DrawableFactory;

/**
 * The flip-book loading animation of the exit interstitial's bridge screen: a page turns over and
 * over about its left edge until stopLoading.
 */
public class FlipBookAdLoadingView extends FrameLayout {
    private final View page;
    private ObjectAnimator flipAnimator;

    public FlipBookAdLoadingView(Context context) {
        this(context, null);
    }

    public FlipBookAdLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        page = new View(context);
        page.setBackground(DrawableFactory.createRoundedRect(Color.WHITE, DisplayUtils.dpToPx(2.0f), false));
        int width = DisplayUtils.dpToPx(40.0f);
        addView(page, new LayoutParams(width, DisplayUtils.dpToPx(52.0f), Gravity.CENTER));
    }

    public void startLoading() {
        stopLoading();
        // A pivot at x 0 hinges the card on its left edge like a page.
        page.setPivotX(0);
        flipAnimator = ObjectAnimator.ofFloat(page, View.ROTATION_Y, 0f, -180f);
        flipAnimator.setDuration(480);
        // Each 480 ms cycle turns the card from 0 to -180 degrees and then starts again at 0,
        // until stopLoading cancels it.
        flipAnimator.setRepeatCount(ValueAnimator.INFINITE);
        flipAnimator.start();
    }

    public void stopLoading() {
        if (flipAnimator != null) {
            flipAnimator.cancel();
            flipAnimator = null;
        }
        page.setRotationY(0f);
    }
}
