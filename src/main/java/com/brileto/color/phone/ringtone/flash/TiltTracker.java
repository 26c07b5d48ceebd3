/*
 * Turns ShakeAnimator angles into simulated gravity and blends it into accelerometer readings that
 * the caller passes in. Roll sets the x component and pitch sets y, each as 9.8 × sin(angle).
 * onFinished zeroes both and clears active. applySmoothing changes the caller's array in place,
 * and only while a shake is active.
 */
package com.brileto.color.phone.ringtone.flash;

public class TiltTracker implements ShakeAnimator.Listener {
    private final float[] acceleration;
    /**
     * Volatile so that a write in an animation callback is seen by a caller of applySmoothing on
     * another thread.
     */
    public volatile boolean active;

    public TiltTracker() {
        this.acceleration = new float[] {
                0.0f,
                0.0f,
                0.0f
        };
        this.active = false;
    }

    @Override
    public void onPitch(float pitch) {
        this.active = true;
        this.acceleration[1] = this.toAcceleration(pitch);
    }

    @Override
    public void onRoll(float roll) {
        this.active = true;
        this.acceleration[0] = this.toAcceleration(roll);
    }

    @Override
    public void onFinished() {
        this.acceleration[1] = this.acceleration[0] = 0f;
        this.active = false;
    }

    // Gravity component along an axis tilted by the given angle in degrees
    private float toAcceleration(float angle) {
        // Example: 30° gives 9.8 × 0.5 = 4.9; 0° gives 0.
        return (float) (9.8f * Math.sin(angle * Math.PI / 180.0));
    }

    public void applySmoothing(float[] acceleration) {
        if (!this.active) {
            return;
        }

        // Simplifies to a + 0.1 × s: during a 30° roll, s = 4.9, so x grows by 0.49 on each call;
        // z is left untouched.
        acceleration[0] = 0.9f * acceleration[0] + 0.1f * (acceleration[0] + this.acceleration[0]);
        acceleration[1] = 0.9f * acceleration[1] + 0.1f * (acceleration[1] + this.acceleration[1]);
    }
}
