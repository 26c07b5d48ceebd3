/*
 * Spins a view continuously: start posts a message every 16 ms on the main looper, and each tick
 * turns the view in the direction held by code. Any speed above 11 decays toward 11. applyScroll
 * speeds the spin up, slows it down or reverses it. setView must come before start, and stop needs
 * the handler that start creates.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

public class RotationAnimator {
    private View view;

    private float deceleration = 50;
    private float speed = 11;
    private Handler handler;
    private boolean code = true;

    public void setView(View view) {
        this.view = view;
    }


    public void start() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                float rotation = view.getRotation();
                float newRotation;
                if (code) {
                    // speed / 60 * 360 / 60 equals speed/10 degrees per tick, so the base speed of
                    // 11 turns the view 1.1° per tick.
                    newRotation = rotation + (speed / 60 * 360 / 60);
                } else {
                    newRotation = rotation - (speed / 60 * 360 / 60);
                }
                view.setRotation(newRotation);

                if (speed > 11) {
                    // Speed drops by 50/60 ≈ 0.83 per tick and stops at 11; a speed at or below 11
                    // stays unchanged.
                    speed -= deceleration / 60;
                    speed = Math.max(speed, 11);

                } else {
                    speed = speed;
                }
                handler.sendEmptyMessageDelayed(1, 16);
            }
        };
        handler.sendEmptyMessageDelayed(1, 16);
    }

    public void applyScroll(float rotation) {
        // A negative scroll sets code to true, meaning rotation increases. At base speed a scroll
        // sets both direction and speed (-100 gives 20). When faster, a scroll adds |r|/100 in the
        // same direction or subtracts |r|/500 against it.
        boolean orientation = rotation < 0;
        if (speed > 11) {
            if (code == orientation) {
                speed += Math.abs(rotation / 100);
            } else {
                speed -= Math.abs(rotation / 500);
            }
        } else {
            code = orientation;
            speed = Math.abs(rotation / 5);
        }
        speed = Math.max(speed, 0);
    }


    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
