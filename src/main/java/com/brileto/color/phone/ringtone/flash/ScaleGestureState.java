/*
 * Turns a pinch span into gesture states. A span ratio held at or above 1.0 keeps state 23, and a
 * lower one drops to 0. When the gesture ends above 1.2, for example at 1.3, it sets state 42 and
 * reports 2 to the listener. An end at 1.1 returns to 0.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

public class ScaleGestureState extends ScaleGestureHandler {
    public ScaleGestureState(Activity launcher) {
        super(launcher);
    }

    @Override
    protected void onScaleBegin(float currentSpan) {
        this.state = 23;
    }

    @Override
    protected void onScaleChange(float currentSpanAdj) {
        if (currentSpanAdj >= 1.0f) {
            this.state = 23;
        } else {
            this.state = 0;
        }
    }

    @Override
    protected void onScaleEnd(float currentSpanAdj) {
        if (currentSpanAdj > 1.2f) {
            this.state = 42;
            if (this.listener != null) {
                this.listener.onResult(2);
            }
        } else {
            this.state = 0;
        }
    }
}
