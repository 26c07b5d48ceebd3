/*
 * Moves a point along one fixed cubic Bézier curve and reports its scaled position to a
 * PositionListener. prepare parses the curve, measures its length and builds a ValueAnimator from
 * 0 to 1. On each update, the animated fraction is combined with the number of finished repeats to
 * give overall progress. That progress is turned into a point on the curve through
 * PathMeasure.getPosTan, and the point is multiplied by scaleX and scaleY. start calls prepare
 * lazily, the first time it runs while the path is still null.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;

import java.text.ParseException;

public class PathAnimator {

    // Path coordinates are given in a 360x640 design space
    private static int DESIGN_WIDTH = 360, DESIGN_HEIGHT = 640;
    private ValueAnimator animator;
    private int duration = 150;
    private PositionListener listener;
    PathMeasure pathMeasure;
    /**
     * Counts repeats so that each run covers only its own 1/speed slice of the curve.
     */
    private int completedRepeats;
    private float pathLength;
    private float progress;
    private int speed = 1;
    private float scaleX = 1f, scaleY = 1f;
    Path path;
    float[] position = new float[2];
    float[] tangent = new float[2];

    public void prepare() throws ParseException {
        path = new PathParser().parse("M41,464.539062 C67.6985242,391.343454 173.881006,249.836262 328.578125,194.523438");
        pathMeasure = new PathMeasure(path, false);
        pathLength = pathMeasure.getLength();

        // duration and speed are read only here, so setDuration has effect only before the first
        // prepare. Integer division gives 150 / 1 = 150 ms per run, repeated speed - 1 more times.
        animator = ValueAnimator.ofFloat(0, 1).setDuration(duration / speed);
        animator.setRepeatCount(speed - 1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float anim = (float) animation.getAnimatedValue();
                // Spreads the speed runs over the whole curve: with speed 2, the second run at
                // fraction 0.5 gives 0.5 / 2 + 1 / 2 = 0.75 of the path length.
                anim = anim / speed + (float) completedRepeats / speed;
                updatePosition(anim);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Fires between runs only, so during run k (counting from 0) the offset added
                // above is k / speed.
                completedRepeats++;
            }
        });
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setScale(float scaleX, float scaleY) {
        // Stores target size divided by design size. For example, setScale(1080, 1920) gives 3 and
        // 3, so design point x 41 is reported as 123.
        this.scaleX = scaleX / DESIGN_WIDTH;
        this.scaleY = scaleY / DESIGN_HEIGHT;
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (path == null) {
            try {
                // Runs only while path is unset, so the curve is parsed and the animator built
                // once.
                prepare();
            } catch (ParseException exception) {
                exception.printStackTrace();
            }

        }
        animator.start();
    }

    public void addListener(Animator.AnimatorListener listener) {
        // Before prepare has run there is no animator, and the listener is dropped without effect.
        if (animator != null)
            animator.addListener(listener);
    }

    private void updatePosition(float value) {
        progress = value;
        // Converts the 0..1 progress into a distance along the measured curve, so 0.5 asks for the
        // point halfway along its length.
        final float point = pathLength * value;
        pathMeasure.getPosTan(point, position, tangent);
        if (listener != null) {
            // Reports design-space coordinates scaled to the target size; the tangent is filled in
            // but not passed on.
            listener.onPosition(position[0] * scaleX, position[1] * scaleY);
        }
    }

    public void stop() {
        // Cancels only an animator that exists and is running; otherwise the call does nothing.
        if (animator != null && animator.isRunning())
            animator.cancel();
    }

    public interface PositionListener {
        void onPosition(float x, float y);
    }
}
