package com.brileto.color.phone.ringtone.flash;

import android.graphics.Canvas;
import android.widget.Toast;

/**
 * The launcher's touch gesture session: which gesture transition (for example swiping down in a
 * folder for single-hand mode) is under way, and the guide that tells the user about a gesture.
 * The gesture transitions themselves are not in this build, so a session only becomes active
 * through start(type) and ends with cancel/stopAnimation.
 */
public class TouchSession {

    public enum TransitionType {
        TOUCH_UP, TOUCH_TWO_UP, TOUCH_RIGHT, TOUCH_DOWN_FOLDER
    }

    private TransitionType transitionType;
    private boolean active;
    private boolean animating;

    public void start(TransitionType type) {
        transitionType = type;
        active = true;
        animating = true;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAnimating() {
        return animating;
    }

    /** Ends the running animation; the session stays active unless finish is false. */
    public void stopAnimation(boolean finish) {
        animating = false;
        if (!finish) {
            active = false;
        }
    }

    /** Ends the session (immediately or not, nothing animates here). */
    public void cancel(boolean immediately) {
        animating = false;
        active = false;
        transitionType = null;
    }

    public TransitionType getTransitionType() {
        return transitionType;
    }

    /** Draws the transition over the host; an idle session draws nothing. */
    public void draw(Canvas canvas) {
    }

    /** Forgets the gesture being tracked. */
    public void reset() {
        cancel(true);
    }

    /** Tells the user how to use the gesture of type. */
    public void showGuide(TransitionType type) {
        if (type == TransitionType.TOUCH_DOWN_FOLDER) {
            Toast.makeText(AppContextHolder2.get(), R.string.folder_single_hand_guide, Toast.LENGTH_LONG).show();
        }
    }
}
