/*
 * Turns accelerometer readings into edge events. Each sample's distance from Earth's gravity is
 * compared with a threshold, and the listener hears onDetected or onLost only when that result
 * differs from the previous sample. The moving flag is the only state kept between samples.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells when the device is shaken (the acceleration strays from gravity by more than a threshold)
 * and when it is still again, from the accelerometer, between start() and stop().
 */
public class MotionDetector implements SensorEventListener {
    private static final float THRESHOLD = 6f;
    private final SensorManager sensorManager;
    private MotionListener listener;
    private boolean moving;

    public MotionDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setListener(MotionListener listener) {
        this.listener = listener;
    }

    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // A device at rest reads a magnitude of about 9.81, so delta is near 0. A reading of (0,
        // 0, 17) gives a delta of about 7.19, which is above 6 and counts as moving.
        float delta = Math.abs((float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
        boolean nowMoving = delta > THRESHOLD;
        if (nowMoving != moving && listener != null) {
            if (nowMoving) {
                listener.onDetected();
            } else {
                listener.onLost();
            }
        }
        // The flag is updated even when no listener is set, so a listener set later only hears the
        // next change.
        moving = nowMoving;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface MotionListener {
        void onDetected();

        void onLost();
    }
}
