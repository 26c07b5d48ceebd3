/*
 * Defines a drawable animation: callers advance it with update, render it with draw, and get
 * onFrame notifications through a Callback.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Canvas;

public interface AnimatedImage {
    void draw(Canvas canvas, float x, float y);

    int getHeight();

    int getWidth();

    boolean isPlaying();

    void setCallback(Callback callback);

    void setPaused(boolean paused);

    void start();

    void update();

    interface Callback {
        void onFrame();
    }
}
