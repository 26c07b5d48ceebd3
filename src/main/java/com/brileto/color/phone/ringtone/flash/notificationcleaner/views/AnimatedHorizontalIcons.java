/*
 * Builds its own children: one circular view for each entry of COLORS, stored in icons in
 * left-to-right order. reset() shrinks them to zero scale and alpha. playAnimation() grows them
 * back with a staggered ViewPropertyAnimator. startAnimation() forces full size, then bounces each
 * icon through one AnimatorSet. Calling reset() before playAnimation() is what makes the pop-in
 * visible.
 */
package com.brileto.color.phone.ringtone.flash.notificationcleaner.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of app icons of the notification cleaner guide: playAnimation drops them in one by one,
 * startAnimation gives them a short bounce once the cleaned notifications are grouped.
 */
public class AnimatedHorizontalIcons extends LinearLayout {

    /**
     * The number of icons equals this array's length: five.
     */
    private static final int[] COLORS = {
            Color.rgb(0x42, 0xA5, 0xF5), Color.rgb(0x66, 0xBB, 0x6A),
            Color.rgb(0xFF, 0xA7, 0x26), Color.rgb(0xEF, 0x53, 0x50), Color.rgb(0xAB, 0x47, 0xBC)};

    private final List<View> icons = new ArrayList<>();

    public AnimatedHorizontalIcons(Context context) {
        this(context, null);
    }

    public AnimatedHorizontalIcons(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Converts dp to pixels: at density 2.0 each icon is 48 px wide, with 8 px of margin on
        // either side.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int color : COLORS) {
            View icon = new View(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            icon.setBackground(circle);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(icon, params);
            icons.add(icon);
        }
    }

    /** Hides the icons, ready for playAnimation. */
    public void reset() {
        for (View icon : icons) {
            icon.setAlpha(0f);
            icon.setScaleX(0f);
            icon.setScaleY(0f);
        }
    }

    /** The icons pop in from left to right. */
    public void playAnimation() {
        for (int i = 0; i < icons.size(); i++) {
            // Each icon starts 100 ms after the one to its left, so the fifth starts at 400 ms and
            // finishes at 650 ms.
            icons.get(i).animate().alpha(1f).scaleX(1f).scaleY(1f)
                    .setStartDelay(i * 100L).setDuration(250).start();
        }
    }

    /** Each icon jumps once, left to right. */
    public void startAnimation() {
        List<Animator> parts = new ArrayList<>();
        for (int i = 0; i < icons.size(); i++) {
            View icon = icons.get(i);
            // Full size is set first, so the bounce looks the same whether or not reset() or
            // playAnimation() ran before it.
            icon.setAlpha(1f);
            icon.setScaleX(1f);
            icon.setScaleY(1f);
            // The icon rises by half its own height and comes back; before layout getHeight() is
            // 0, so the icon does not move.
            ObjectAnimator jump = ObjectAnimator.ofFloat(icon, View.TRANSLATION_Y, 0f, -icon.getHeight() / 2f, 0f);
            jump.setStartDelay(i * 80L);
            parts.add(jump);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(parts);
        // AnimatorSet.setDuration overrides every child's duration while the start delays stay, so
        // the last icon lands at 320 + 400 = 720 ms.
        set.setDuration(400);
        set.start();
    }
}
