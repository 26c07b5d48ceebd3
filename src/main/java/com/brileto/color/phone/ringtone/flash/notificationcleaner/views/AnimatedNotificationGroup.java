/*
 * Builds ROWS rounded, mostly opaque white row views itself. startGroupAnimation() calls the
 * listener's start, then slides every row to the right in one AnimatorSet with staggered delays;
 * when the set ends it hides the rows and calls the listener's finish. attachHeader() stores the
 * header and starts its animateIn(). Whether a header is stored decides whether showGroup() stacks
 * the rows or leaves them in place, so attachHeader() has to come first to get the folded look.
 */
package com.brileto.color.phone.ringtone.flash.notificationcleaner.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of notification rows in the notification cleaner guide. startGroupAnimation sweeps the
 * rows away (the cleaner taking them), showGroup brings them back folded under the header.
 */
public class AnimatedNotificationGroup extends LinearLayout {

    /**
     * Both callbacks come from startGroupAnimation: one before any row moves, the other after the
     * whole set has ended.
     */
    public interface Listener {
        void onAnimationStart();

        void onAnimationFinish();
    }

    private static final int ROWS = 4;

    private final List<View> rows = new ArrayList<>();
    private Listener listener;
    private AnimatedNotificationHeader header;

    public AnimatedNotificationGroup(Context context) {
        this(context, null);
    }

    public AnimatedNotificationGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int height = (int) (28 * getResources().getDisplayMetrics().density);
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < ROWS; i++) {
            View row = new View(context);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.argb(0xE6, 0xFF, 0xFF, 0xFF));
            // The corner radius reuses the 4 dp margin in pixels.
            background.setCornerRadius(margin);
            row.setBackground(background);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            params.setMargins(margin, margin, margin, 0);
            addView(row, params);
            rows.add(row);
        }
    }

    public void setOnAnimationFinishListener(Listener listener) {
        this.listener = listener;
    }

    /** The rows slide out one after another; the listener hears when the last is gone. */
    public void startGroupAnimation() {
        if (listener != null) {
            listener.onAnimationStart();
        }
        AnimatorSet set = new AnimatorSet();
        List<Animator> parts = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            View row = rows.get(i);
            // Resets each row, so a repeated call starts again from the visible, unshifted
            // position.
            row.setAlpha(1f);
            row.setTranslationX(0f);
            // Each row travels the group's width; before layout the width is 0, so a fixed 600 px
            // is used instead.
            ObjectAnimator out = ObjectAnimator.ofFloat(row, View.TRANSLATION_X, 0f, getWidth() > 0 ? getWidth() : 600f);
            out.setStartDelay(i * 120L);
            parts.add(out);
        }
        set.playTogether(parts);
        // Each row moves for 350 ms; with 120 ms steps the fourth row starts at 360 ms, and the
        // end listener fires at 710 ms.
        set.setDuration(350);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (View row : rows) {
                    // The rows are hidden but keep their sideways offset; showGroup() clears it.
                    row.setAlpha(0f);
                }
                if (listener != null) {
                    listener.onAnimationFinish();
                }
            }
        });
        set.start();
    }

    /** Puts the header above the rows and lets it slide in. */
    public void attachHeader(AnimatedNotificationHeader header) {
        // The stored header is read only by showGroup(), to choose whether the rows fold.
        this.header = header;
        header.animateIn();
    }

    /** Shows the rows again, folded one over another under the header. */
    public void showGroup() {
        for (int i = 0; i < rows.size(); i++) {
            View row = rows.get(i);
            // Undoes the slide-out offset left by startGroupAnimation().
            row.setTranslationX(0f);
            // Each row shifts up by 0.6 of its height per index: with 84 px rows, row 2 moves
            // -100.8 px; without a header no row moves.
            row.setTranslationY(header != null ? -i * row.getHeight() * 0.6f : 0f);
            // Opacity drops by 0.2 per row, so the four rows end at 1.0, 0.8, 0.6 and 0.4.
            row.animate().alpha(1f - i * 0.2f).setDuration(300).start();
        }
    }
}
