package com.brileto.color.phone.ringtone.flash.welcome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.Pausable;

/**
 * A card of the welcome's like / dislike step (FiveStarsOverlay, FeedBackOverlay): it grows from
 * where the button was tapped; its own buttons and Back close it. The dismiss listener hears
 * pause() when the card starts to go and resume() when it is gone.
 */
abstract class WelcomeCardOverlay extends FrameLayout {
    private Pausable dismissListener;
    private int centerX;
    private int centerY;

    WelcomeCardOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Where the like or dislike button was tapped; the card grows from there. */
    void setPeriods(int x, int y) {
        centerX = x;
        centerY = y;
    }

    void setOnDismissListener(Pausable listener) {
        dismissListener = listener;
    }

    /** Shows the card; the step behind it (the desktop highlight) is hidden at once. */
    void show(Runnable hideBehind) {
        setVisibility(VISIBLE);
        setPivotX(centerX);
        setPivotY(centerY);
        bindButtons();
        if (hideBehind != null) {
            hideBehind.run();
        }
    }

    /** Logs the card's show and sets its buttons' actions (each ends with dismiss()). */
    abstract void bindButtons();

    boolean handleBackPress() {
        if (getVisibility() == VISIBLE) {
            dismiss();
            return true;
        }
        return false;
    }

    void dismiss() {
        if (dismissListener != null) {
            dismissListener.pause();
        }
        setVisibility(View.GONE);
        if (dismissListener != null) {
            dismissListener.resume();
        }
    }
}
