/*
 * Spins a view about its center with a speed profile computed by the custom interpolator: a short
 * acceleration, then constant speed, then, after requestStop, constant deceleration until it ends.
 * The RotateAnimation spans 6000 turns over 100 minutes, and the interpolator maps elapsed
 * fraction to a fraction of those turns. The phase field, shared with the inner class, tracks
 * which of the three stages is running. The stop listener cancels the animation once deceleration
 * completes.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class SpinAnimation extends RotateAnimation {
    private boolean stopRequested;
    private DistanceInterpolator interpolator;
    private float finalAngle;

    // Phases of the animation movement:
    // 0: accelerating from zero velocity
    // 1: at full speed
    // 2: decelerating from current speed
    private int phase = 0;

    public SpinAnimation() {
        this(1.0f);
    }

    public SpinAnimation(final float rotations) {
        // Only the sign of rotations sets the direction here; its size goes to the interpolator as
        // the acceleration. A rotations value of 0 gives a zero sweep.
        super(0.0f, 360.0f * 6000 * Float.valueOf(Math.signum(rotations)).intValue(),
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        setDuration((int) (6000 * 1000f));

        // With rotations = 1 the acceleration is 10000, and the acceleration stage lasts 1/3750 of
        // the duration, 1600 ms. It reaches 2.67 turns per second. Stopping from that speed also
        // takes 1600 ms and covers about 768 degrees.
        interpolator = new DistanceInterpolator(Math.abs(rotations) * 100.0f * 100.0f,
                new StopListener() {
                    @Override
                    public void onValueCalculated(float value) {
                        if (stopRequested) {
                            finalAngle = 6000 * 360.0f * value * Float.valueOf(Math.signum(rotations)).intValue();
                            cancel();
                        }
                    }
                });
        setInterpolator(interpolator);

        setFillEnabled(true);
        setFillAfter(true);

        phase = 0;
    }

    @Override
    public void start() {
        super.start();
        phase = 0;
    }

    public void requestStop() {
        stopRequested = true;
        interpolator.startDeceleration();
    }

    class DistanceInterpolator extends AccelerateDecelerateInterpolator {
        private float maxSpeed = 100.0f;
        private float accelDuration = 1 / 3750.0f;

        private float lastInput = 0.0f;
        private float currentValue = 0.0f;
        private float phaseStartValue = 0.0f;
        private float lastValue = 0.0f;
        private float phaseVelocity = 0.0f;

        private boolean finished = false;
        private long startTime = System.currentTimeMillis();
        private StopListener endCallback;

        public DistanceInterpolator(final float distance, StopListener endCallback) {
            super();
            maxSpeed = Math.abs(distance);
            this.endCallback = endCallback;
        }

        @Override
        public float getInterpolation(float input) {
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
            if (phase == 2) {
                // Use constant decceleration in terms of distance
                float s = phaseVelocity * (input - lastInput) - maxSpeed * (input - lastInput) * (input - lastInput) / 2.0f;
                // Deceleration is measured from the last input seen before stopping, because
                // lastInput and lastValue are not updated in this branch. Once the remaining
                // speed, phaseVelocity minus maxSpeed times elapsed input, would reach zero, the
                // value stops changing and the listener receives the last computed value.
                if ((maxSpeed * (input - lastInput)) < phaseVelocity) {
                    currentValue = lastValue + s;
                } else {
                    finished = true;
                    if (endCallback != null) {
                        endCallback.onValueCalculated(currentValue);
                    }
                }
            } else {
                if (input < accelDuration) {
                    phase = 0;
                    currentValue = maxSpeed * input * input / 2.0f;
                    phaseStartValue = currentValue;
                    phaseVelocity = maxSpeed * input;
                } else {
                    // Constant speed
                    phase = 1;
                    currentValue = phaseStartValue + phaseVelocity * (input - accelDuration);
                }
                lastInput = input;
                lastValue = currentValue;
            }
            return (currentValue);
        }

        public void startDeceleration() { phase = 2; }
    }

    interface StopListener {
        void onValueCalculated(float value);
    }
}
