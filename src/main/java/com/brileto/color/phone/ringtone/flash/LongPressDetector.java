/*
 * Detects long presses by posting a delayed check on the view: startLongPress schedules it and
 * cancelLongPress removes it. When the check runs, it performs the long click and records that it
 * did, so callers can read isLongPressTriggered to skip a normal click.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

public class LongPressDetector {
    private int longPressTimeout = 300;
    View.OnLongClickListener longClickListener;
    private CheckForLongPress pendingCheck;
    View view;
    boolean longPressTriggered;

    public LongPressDetector(View view) {
        this.view = view;
    }

    public LongPressDetector(View view, View.OnLongClickListener listener) {
        this.view = view;
        this.longClickListener = listener;
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setLongPressTimeout(int timeout) {
        this.longPressTimeout = timeout;
    }

    public void startLongPress() {
        longPressTriggered = false;
        if (pendingCheck == null)
            pendingCheck = new CheckForLongPress();
        // The same runnable is reused, so calling start twice without cancel queues it twice; once
        // a long click is handled, the flag blocks another.
        view.postDelayed(pendingCheck, longPressTimeout);
    }

    public void cancelLongPress() {
        longPressTriggered = false;
        if (pendingCheck != null) {
            view.removeCallbacks(pendingCheck);
            pendingCheck = null;
        }
    }

    public boolean isLongPressTriggered() {
        return longPressTriggered;
    }

    class CheckForLongPress implements Runnable {
        public void run() {
            // Fires only while the view is attached and its window has focus. A listener, if set,
            // takes priority over the view's own long click, and the pressed state is cleared only
            // when the click is handled.
            if (view.getParent() != null && view.hasWindowFocus()) {
                if (!longPressTriggered) {
                    if (longClickListener != null ? longClickListener.onLongClick(view) : view.performLongClick()) {
                        view.setPressed(false);
                        longPressTriggered = true;
                    }
                }
            }
        }
    }
}
