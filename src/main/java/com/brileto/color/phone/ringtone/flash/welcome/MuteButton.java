/*
 * Spins the image continuously and can pause and later resume the spin from the angle where it
 * stopped.
 */
package com.brileto.color.phone.ringtone.flash.welcome;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class MuteButton extends AppCompatImageView {

    /**
     * True while paused with an angle saved, not while turning; pauseSpin sets it and resumeSpin
     * clears it.
     */
    boolean spinning = false;
    /**
     * Set by startSpin and cleared by stopSpin; it is not read in this class.
     */
    boolean active = false;
    private float savedRotation = 0;

    public MuteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    void startSpin() {
        spinFrom(0);
        active = true;
    }

    void resumeSpin() {
        if (spinning) {
            spinFrom(savedRotation);
            spinning = false;
        }
    }

    void pauseSpin() {
        if (!spinning) {
            animate().cancel();
            savedRotation = getRotation();
            spinning = true;
        }
    }

    void stopSpin() {
        animate().cancel();
        active = false;
        spinning = false;
    }

    private void spinFrom(float fromDegree) {
        setRotation(fromDegree);
        // 100 turns at one turn per 2 seconds, so the spin lasts 200 seconds unless cancelled.
        animate().rotationBy(360 * 100).setDuration(200 * 1000).
                setInterpolator(new LinearInterpolator()).start();
    }

}
