/*
 * Fires the view's long click when a stylus touches it with the secondary button held, instead of
 * waiting for a timed press. It tracks whether a long press has fired during the current gesture.
 * The press can fire on the first down or later on a move that stays near the view. Releasing the
 * button mid-gesture lets it fire again, and up or cancel clears it.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class LongPressDetector2 {
    private boolean longPressed;
    private View view;

    public LongPressDetector2(View view) {
        this.view = view;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        float touchSlop = (float) ViewConfiguration.get(this.view.getContext()).getScaledTouchSlop();
        // Views that are not long-clickable get no handling, and the stored flag is left as it
        // was.
        if (!this.view.isLongClickable()) {
            return false;
        }
        boolean secondaryButtonPress = isSecondaryButtonPress(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts with the flag cleared. It is set only if
                // performLongClick reports that a listener consumed the click.
                this.longPressed = false;
                if (secondaryButtonPress && this.view.performLongClick()) {
                    this.longPressed = true;
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.longPressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are used only while ViewUtils.isWithinBounds accepts the point with the
                // scaled touch slop as margin. Moves farther away leave the flag unchanged.
                if (ViewUtils.isWithinBounds(this.view, event.getX(), event.getY(), touchSlop)) {
                    if (!this.longPressed && secondaryButtonPress && this.view.performLongClick()) {
                        this.longPressed = true;
                        handled = true;
                        break;
                    } else if (this.longPressed && !secondaryButtonPress) {
                        this.longPressed = false;
                        break;
                    }
                }
                break;
        }
        return handled;
    }

    public boolean isLongPressed() {
        return this.longPressed;
    }

    // Stylus touch with the secondary stylus button held down.
    private static boolean isSecondaryButtonPress(MotionEvent event) {
        if (event.getToolType(0) != 2 || (event.getButtonState() & 2) != 2) {
            return false;
        }
        return true;
    }
}
