/*
 * Wraps a platform AnimatedImageDrawable decoded from a file path so it fits the AnimatedImage
 * interface, loops playback and is drawn at a given offset. The constructor decodes the file.
 * Start registers a callback that restarts the drawable whenever it ends, then starts it. Pausing
 * and updating do nothing here, and size and play state come straight from the drawable.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;

public final class AnimatedImageContent implements AnimatedImage {

    AnimatedImageDrawable drawable;

    private AnimatedImage.Callback callback;

    /**
     * Decoding throws IOException for unreadable files, and the cast holds only when the decoder
     * returns an animated drawable.
     */
    @SuppressLint("NewApi")
    public AnimatedImageContent(String path) throws IOException {
        drawable = (AnimatedImageDrawable) ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(path)));
    }

    @Override
    @SuppressLint("NewApi")
    public final void start() {
        // Restart the animation each time it ends so it loops.
        drawable.registerAnimationCallback(new Animatable2.AnimationCallback() {
            @Override
            public final void onAnimationStart(Drawable drawable) {
                super.onAnimationStart(drawable);
            }

            @Override
            public final void onAnimationEnd(Drawable drawable) {
                super.onAnimationEnd(drawable);
                AnimatedImageContent.this.drawable.start();
            }
        });

        drawable.start();
    }

    @Override
    public final void setPaused(boolean paused) {
    }

    @Override
    public final int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public final int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    /**
     * The canvas is translated and not restored, so the offset stays in effect for later drawing
     * unless the caller saves and restores around this call.
     */
    @Override
    public final void draw(Canvas canvas, float x, float y) {
        canvas.translate(x, y);
        drawable.draw(canvas);
    }

    @Override
    public final boolean isPlaying() {
        return drawable.isRunning();
    }

    @Override
    public final void update() {
    }

    @Override
    public final void setCallback(AnimatedImage.Callback callback) {
        this.callback = callback;
    }

}
