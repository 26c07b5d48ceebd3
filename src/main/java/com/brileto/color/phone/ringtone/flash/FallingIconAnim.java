/*
 * Moves twenty icons, each drawn from one of six cached bitmaps, along a shallow arch, and fades
 * some of them out and back in. The constructor scatters the icons over a 5-by-4 grid of cells. A
 * 40-second linear animator stores its value in progress and invalidates the view, and
 * drawAnimated turns progress into each icon's wrapping x, derives y from the arch and steps the
 * icon's fade state. start() marks the time the fade delays count from, draw() shows the icons at
 * their starting x, and drawPaused draws nothing.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.brileto.color.phone.ringtone.flash.weather.WeatherAnimView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FallingIconAnim extends BaseWeatherAnim {
    private static final int startY = DisplayUtils.dpToPx(100.0F);
    private static final int endY = DisplayUtils.dpToPx(300.0F);
    //column 列
    //row 行
    private int columns = 4;
    private int rows = 5;
    private int layers = 1;
    private int particleCount = columns * rows * layers;
    //particleCount 20
    private List<Particle> particles = new ArrayList<>(particleCount);
    private Bitmap[] bitmaps;
    private int screenHeight;
    private float accelerationCoef;
    private float linearCoef;
    private float baseY;
    private long startTime;
    /**
     * Holds the animator's latest value in boxed form. It stays null until the first update, and
     * drawAnimated reads it unboxed.
     */
    Float progress;

    public FallingIconAnim(WeatherAnimView view) {
        super(view);
        Bitmap bitmap1 = WeatherUtils.getCachedBitmap(R.drawable.ahv);
        Bitmap bitmap2 = WeatherUtils.getCachedBitmap(R.drawable.ahy);
        Bitmap bitmap3 = WeatherUtils.getCachedBitmap(R.drawable.ahw);
        Bitmap bitmap4 = WeatherUtils.getCachedBitmap(R.drawable.ahz);
        Bitmap bitmap5 = WeatherUtils.getCachedBitmap(R.drawable.ahx);
        Bitmap bitmap6 = WeatherUtils.getCachedBitmap(R.drawable.ai0);
        this.bitmaps = new Bitmap[]{bitmap1, bitmap2, bitmap3, bitmap4, bitmap5, bitmap6};
        this.screenHeight = DisplayUtils.getScreenHeight(view.getContext());
        // Coefficients of the parabola y = a*x^2 + b*x + c that the icons follow
        this.accelerationCoef = (float) (4 * DisplayUtils.dpToPx(100.0F)) / (float) (3 * this.screenHeight * this.screenHeight);
        // With b = −a·H (H being screenHeight), and with baseY cancelling the −(endY − startY)
        // term, y becomes a·x·(x − H) + startY. Each icon therefore sits on its start row at x = 0
        // and x = H and rises a·H²/4 = 100dp/3, about 33dp, at x = H/2.
        this.linearCoef = -this.accelerationCoef * (float) this.screenHeight;
        this.baseY = (float) endY;
        this.initParticles();
        this.animator.setDuration(40000L);
        this.animator.setRepeatMode(ValueAnimator.RESTART);
        this.animator.setInterpolator(AnimatorUtils.LINEAR_INTERPOLATOR);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                FallingIconAnim.this.progress = (Float) animation.getAnimatedValue();
                FallingIconAnim.this.view.invalidate();
            }
        });
        this.animator.addListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                for (Particle particle : FallingIconAnim.this.particles) {
                    particle.y = particle.startY;
                }

            }
        });
    }

    private void initParticles() {
        Random spaceRandom = new Random();
        // Horizontal cell width is the screenHeight span split into five slots. The vertical cell
        // height is the 200dp between startY and endY split into four.
        int spaceColumns = this.screenHeight / this.rows;
        int spaceRows = (endY - startY) / this.columns;

        for (int i = 0; i < this.particleCount; ++i) {
            // Index i maps to slot i % 5 across and band i / 5 down, so the 20 icons fill 5×4
            // cells. For example, i = 7 lands in slot 2 and band 1, with x in [2H/5, 3H/5) and y
            // in [startY+50dp, startY+100dp).
            int column = i / this.layers % this.rows;
            int row = i / this.layers / this.rows;
            int x = column * spaceColumns + spaceRandom.nextInt(spaceColumns);
            int y = spaceRandom.nextInt(spaceRows) + startY + row * spaceRows;
            // These fill Particle's state (4..6), delay in ms (0, 1000 or 2000) and fadeStep (4..6),
            // in that order.
            int time = spaceRandom.nextInt(3) + 4;
            int bitmapIndex = spaceRandom.nextInt(6);
            long startTime = 1000 * (long) spaceRandom.nextInt(3);
            int alpha = spaceRandom.nextInt(3) + 4;
            Particle particle = new Particle(x, y, bitmapIndex, time, startTime, alpha);
            this.particles.add(particle);
        }

    }

    @Override
    public void start() {
        super.start();
        // This is the clock origin that the per-icon fade delays in drawAnimated are measured
        // from.
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws a static frame: each icon sits at its starting x, with y taken from the arch at
        // that x.
        for (int i = 0; i < this.particleCount; ++i) {
            Particle particle = this.particles.get(i);
            particle.y = (this.accelerationCoef * particle.startX * particle.startX + this.linearCoef * particle.startX) + this.baseY - (endY - particle.startY);
            if (!this.bitmaps[particle.bitmapIndex].isRecycled()) {
                canvas.drawBitmap(this.bitmaps[particle.bitmapIndex], particle.startX, particle.y, this.paint);
            }
        }

    }

    @Override
    public void drawPaused(Canvas canvas) {
    }

    @Override
    public void drawAnimated(Canvas canvas) {
        long time = System.currentTimeMillis() - this.startTime;

        for (int i = 0; i < this.particleCount; ++i) {
            Particle particle = this.particles.get(i);
            // Shifts the icon left by H·progress and wraps it once. For example, H = 2000, startX
            // = 300 and progress 0.25 give −200, which moves to 1800.
            particle.x = particle.startX - (float) this.screenHeight * this.progress;
            if (particle.x < 0.0F) {
                particle.x += this.screenHeight;
            }

            // The fade cycle runs by state. State 5 fades out by fadeStep per frame down to 0,
            // state 4 then fades in to 255, and reset() then holds the icon for 20 frames before
            // it fades out again. State 6 matches no branch and stays opaque. Both fades wait
            // until delay ms have passed since start(); with fadeStep 5, each fade takes 51
            // frames.
            if (particle.state == 5 && time > particle.delay) {
                particle.alpha -= particle.fadeStep;
                if (particle.alpha <= 0) {
                    particle.alpha = 0;
                    particle.state = 4;
                }
            } else if (particle.state == 4 && time > particle.delay) {
                particle.alpha += particle.fadeStep;
                if (particle.alpha >= 255) {
                    particle.alpha = 255;
                    particle.reset();
                }
            }

            // This check runs in the same frame as a reset(), so that frame already counts as the
            // first of the 20 held frames.
            if (particle.state == 0 && particle.tick()) {
                particle.state = 5;
            }

            // The shared paint is set again before each icon, scaling that icon's 0–255 alpha by
            // the inherited alpha factor.
            this.paint.setAlpha((int) ((float) particle.alpha * this.alpha));
            particle.y = (this.accelerationCoef * particle.x * particle.x + this.linearCoef * particle.x) + this.baseY - (endY - particle.startY);
            if (!this.bitmaps[particle.bitmapIndex].isRecycled()) {
                canvas.drawBitmap(this.bitmaps[particle.bitmapIndex], particle.x, particle.y, this.paint);
            }
        }

    }

    /**
     * startX and startY stay fixed after construction, while x, y and alpha are rewritten during
     * drawing.
     */
    static class Particle {
        public int bitmapIndex;
        public int state;
        float startX;
        float startY;
        float y;
        float x;
        public int alpha;
        long delay;
        int fadeStep;
        private int framesLeft;

        public Particle(float startX, float startY, int bitmapIndex, int state, long delay, int fadeStep) {
            this.startX = startX;
            this.startY = startY;
            this.y = startY;
            this.x = startX;
            this.bitmapIndex = bitmapIndex;
            this.state = state;
            this.delay = delay;
            this.fadeStep = fadeStep;
            // Only state 5 begins transparent; the other states begin opaque. A state-4 icon
            // therefore passes 255 on its first fade step and goes straight to the hold.
            if (this.state == 5) {
                this.alpha = 0;
            } else {
                this.alpha = 255;
            }

        }

        void reset() {
            this.state = 0;
            this.framesLeft = 20;
        }

        /**
         * Counts down framesLeft and returns true only on the call that brings it to exactly 0.
         */
        boolean tick() {
            --this.framesLeft;
            return this.framesLeft == 0;
        }
    }
}
