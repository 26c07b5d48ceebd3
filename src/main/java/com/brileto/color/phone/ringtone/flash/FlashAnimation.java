/*
 * Animates a light beam on a DrawView. A one-second ValueAnimator passes its fraction to
 * BeamDrawer.update, which rebuilds the band geometry, and then invalidates the view so a redraw
 * can paint it through draw(Canvas). start() plays a first sweep from the center toward the left.
 * The end listener then clears the view and replays once toward the right after 200 ms. After that
 * second run it removes the view from its RelativeLayout parent. BeamDrawer holds all geometry and
 * paint state, while the outer class only sequences the runs.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.widget.RelativeLayout;

import com.brileto.color.phone.ringtone.flash.customize.DrawView;

/**
 * Light beam sweep animation drawn on a DrawView
 */
public class FlashAnimation {

    private DrawView view;
    private ValueAnimator animator;
    private BeamDrawer drawer;
    private boolean cancelRequested;
    /**
     * Counts finished runs since construction; start() leaves it as is, and onAnimationEnd uses it
     * to choose between replaying and removing the view.
     */
    private int loopCount;
    /**
     * Creates the light beam animation
     *
     * @param view DrawView
     * @param windowWidth width used to place the beam
     * @param windowHeight height used to place the beam
     */
    public FlashAnimation(final DrawView view, int windowWidth, int windowHeight) {
        this.view = view;
        drawer = new BeamDrawer(view,windowWidth,windowHeight);
        animator = AnimatorUtils.createFloatAnimator(view, 0.0f, 1.0f);
        animator.setDuration(1000);
        animator.setInterpolator(AnimatorUtils.DEFAULT_INTERPOLATOR);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Geometry is updated before invalidate so that the redraw requested next paints
                // this frame's band.
                drawer.update(animation.getAnimatedFraction());
                view.invalidate();
            }
        });
        animator.addListener(new FlashAnimationListener());
    }

    /**
     * The listener for animation, monitoring the beginning and end of each
     * animation effect
     */
    class FlashAnimationListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationStart(Animator animation) {
            // Resets the clear flag that the previous run's end set, so the view shows this run's
            // beam.
            cancelRequested = false;
            view.setClear(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (cancelRequested && loopCount >= 1) {
                animation.cancel();
                if (callback != null) {
                    callback.onFinished(FlashAnimation.this);
                }
                return;
            }
            loopCount++;
            // Animation exceed 2 times, stop including self
            if (loopCount < 2) {
                // After the first run loopCount is 1, so the view is cleared, the direction flips
                // to forward (1 % 2 == 1) and the same animator restarts after 200 ms; after the
                // second run loopCount is 2 and the else branch removes the view.
                view.setClear(true);
                view.invalidate();
                drawer.setForward(loopCount % 2 == 1);
                animation.setStartDelay(200);
                animation.start();
            } else {
                // The cast requires the parent to be a RelativeLayout or null; any other parent
                // type throws ClassCastException.
                RelativeLayout parent = (RelativeLayout) view.getParent();
                if (parent != null) {
                    parent.removeView(view); // remove itself
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            RelativeLayout parent = (RelativeLayout) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }

    /**
     * Starting animation, namely to play light beam
     */
    public void start() {
        // The first run sweeps backward, toward the left edge; the end listener switches to
        // forward for the replay.
        drawer.setForward(false);
        animator.start();
    }

    /**
     * Draw light beam
     *
     * @param canvas canvas object
     */
    public void draw(Canvas canvas) {
        drawer.draw(canvas);
    }

    static class BeamDrawer {

        private View host;

        private Path bandPath;
        private Paint highlightPaint;
        private Paint shadowPaint;

        private float centerY;
        private float bandX;
        private float originX;
        private boolean forward;
        /**
         * Half the band thickness and also the radius of the head circle and the tail cap.
         */
        private static final int bandHalfWidth = DimenUtils.dpToPx(12.0f);

        public BeamDrawer(View host, int windowWidth, int windowHeight) {
            this.host = host;

            highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            highlightPaint.setColor(0xffffffff);
            highlightPaint.setStyle(Paint.Style.FILL);

            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowPaint.setColor(0x77ffffff);
            shadowPaint.setStyle(Paint.Style.FILL);

            bandPath = new Path();
            bandPath.setFillType(Path.FillType.EVEN_ODD);

            // Integer division happens before widening, so a width of 1081 gives 540; originX
            // keeps this value while bandX moves.
            bandX = windowWidth / 2;
            centerY = windowHeight / 2;
            originX = bandX;
        }

        public void update(float fraction) {
            fraction *= forward ? 1 : -1;
            // Negating fraction when backward gives bandX = width*(1+f)/2 - f*half. For a 1080-px
            // view and a 36-px half width, f=0 gives 540, f=1 gives 1044 and f=-1 gives 36, so the
            // head stops one radius inside the edge.
            bandX = host.getWidth() * (1.0f + fraction) / 2 - fraction
                    * bandHalfWidth;

            // Rebuilds a rectangle from the fixed origin to the head, 2*half tall and centered on
            // centerY; the path stays empty until the first update.
            bandPath.reset();
            bandPath.moveTo(originX, centerY - bandHalfWidth);
            bandPath.lineTo(bandX, centerY - bandHalfWidth);
            bandPath.lineTo(bandX, centerY + bandHalfWidth);
            bandPath.lineTo(originX, centerY + bandHalfWidth);
            bandPath.close();

            shadowPaint.setAlpha(200);
        }

        public void draw(Canvas canvas) {
            // Shaders are rebuilt on each draw because bandX moves; the tail fades from
            // transparent at the origin to translucent white at the head.
            shadowPaint.setShader(new LinearGradient(originX, centerY, bandX,
                    centerY, 0x00000000, 0x77ffffff, Shader.TileMode.CLAMP));
            highlightPaint.setShader(new LinearGradient(bandX - bandHalfWidth,
                    centerY, bandX + bandHalfWidth, centerY, 0xffffffff,
                    0xffffffff, Shader.TileMode.CLAMP));

            canvas.drawPath(bandPath, shadowPaint);
            // A half-disk at the origin rounds the tail. Forward starts at 90° (bottom) and sweeps
            // clockwise through the left side, while backward starts at 270° (top) through the
            // right, so the cap faces away from the head.
            canvas.drawArc(new RectF(originX - bandHalfWidth, centerY
                    - bandHalfWidth, originX + bandHalfWidth, centerY
                    + bandHalfWidth), forward ? 90 : 270, 180, false,
                    shadowPaint);

            // The head is drawn last so the solid circle covers the band's end.
            canvas.drawCircle(bandX, centerY, bandHalfWidth, highlightPaint);
        }

        public void setForward(boolean forward) {
            this.forward = forward;
        }
    }

    private FlashAnimationCallback callback;

    public interface FlashAnimationCallback {
        public void onFinished(FlashAnimation flashAnimation);
    }

}
