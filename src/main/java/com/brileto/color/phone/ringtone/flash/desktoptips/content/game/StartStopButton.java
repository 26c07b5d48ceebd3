/*
 * A text view that works as a two-state start/stop toggle. A click starts it. A touch-down while
 * it is started stops it and consumes the touch, so no click follows. Both gestures go through
 * setStarted, which calls the listener only when the state really changes and then refreshes the
 * text and background. Changes to the pressed state refresh the background too. allowUserAction
 * gates both gestures, and reset returns the button to the stopped, enabled state without
 * notifying the listener.
 */
package com.brileto.color.phone.ringtone.flash.desktoptips.content.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brileto.color.phone.ringtone.flash.R;
import com.selvivo.view.TypefacedTextView;

public class StartStopButton extends TypefacedTextView {

    /**
     * When false, both the click and touch handlers ignore input; reset sets it back to true.
     */
    private boolean allowUserAction = true;
    private boolean started;
    private boolean pressed;
    private StartStopListener listener;

    public StartStopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStartStopListener(StartStopListener listener) {
        this.listener = listener;
    }

    public void setAllowUserAction(boolean allowUserAction) {
        this.allowUserAction = allowUserAction;
    }

    public void reset() {
        setAllowUserAction(true);
        // callListener is false, so resetting a running button changes its look without calling
        // onStop.
        setStarted(false, false);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only starts from the stopped state; a click that arrives while started is ignored here.
        setOnClickListener(v -> {
            if (allowUserAction && !started) {
                setStarted(true, true);
            }
        });
        // While started, ACTION_DOWN stops the button and returns true, consuming the gesture so
        // the click listener never fires; stopping therefore happens on press, not release. While
        // stopped it returns false, so the normal press and click handling continues.
        setOnTouchListener((v, event) -> {
            boolean handled = false;
            if (allowUserAction && event.getAction() == MotionEvent.ACTION_DOWN) {
                if (started) {
                    setStarted(false, true);
                    handled = true;
                }
            }
            return handled;
        });
        // Draws the initial stopped look, since setStarted only redraws when the state changes.
        updateAppearance();
    }

    private void setStarted(boolean started, boolean callListener) {
        // Calls with the current value do nothing: there is no listener call and no redraw.
        if (this.started != started) {
            this.started = started;
            if (callListener && listener != null) {
                if (started) {
                    listener.onStart();
                } else {
                    listener.onStop();
                }
            }
            updateAppearance();
        }
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // Records the pressed state that updateAppearance reads, and redraws only when it flips.
        if (this.pressed != pressed) {
            this.pressed = pressed;
            updateAppearance();
        }
    }

    private void updateAppearance() {
        // Four combinations: stopped shows R.string.w_ with aff when pressed and afe otherwise,
        // while started shows R.string.wa with afh or afg.
        boolean showStart = !started;
        boolean pressed = this.pressed;
        if (showStart) {
            setText(R.string.w_);
            if (pressed) {
                setBackgroundResource(R.drawable.aff);
            } else {
                setBackgroundResource(R.drawable.afe);
            }
        } else {
            setText(R.string.wa);
            if (pressed) {
                setBackgroundResource(R.drawable.afh);
            } else {
                setBackgroundResource(R.drawable.afg);
            }
        }
    }

    public interface StartStopListener {
        void onStart();

        void onStop();
    }

}
