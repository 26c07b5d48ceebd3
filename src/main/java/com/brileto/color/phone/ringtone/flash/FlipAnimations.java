/*
 * Two view animations turn a view from 0 to 90 degrees about a pivot set in the constructor, one
 * around the y-axis and one around the x-axis. Each creates its Camera in initialize, which the
 * framework calls before applyTransformation. On each frame it computes the angle, applies a z
 * translation scaled by time, rotates, and copies the camera matrix into the transformation. With
 * these constructors depth is zero and forward is true, so the z translation has no effect.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimations {

    public static final class FlipYAnimation extends Animation {

        private final float startAngle;
        private final float endAngle;
        private final float pivotX;
        private final float pivotY;
        private final boolean forward;
        private final float depth;
        private Camera camera;

        /**
         * Pivot values shift the matrix directly, so they are in the view's own pixels; for a 200
         * by 100 view, pass 100 and 50 to turn about its centre.
         */
        public FlipYAnimation(float centreX, float centreY) {

            startAngle = 0f;
            endAngle = 90f;
            pivotX = centreX;
            pivotY = centreY;
            depth = 0f;
            forward = true;
        }

        @Override
        public final void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
        }

        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Angle around the y-axis of the rotation at the current point in time
            // within the animation.
            final float currentAngle = startAngle + (endAngle - startAngle) * interpolatedTime;

            final float centreX = pivotX;
            final float centreY = pivotY;

            final Camera camera = this.camera;

            final Matrix matrix = transformation.getMatrix();

            // Saving before and restoring after keeps rotations from building up on the shared
            // camera from one frame to the next.
            camera.save();

            if (forward) {
                camera.translate(0.0f, 0.0f, depth * interpolatedTime);
            } else {
                camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
            }

            // At interpolatedTime 0.5 the angle is 0 + 90 * 0.5 = 45 degrees; at 1 the view is
            // edge-on.
            camera.rotateY(currentAngle);
            camera.getMatrix(matrix);
            camera.restore();

            // This does the magic, by centering the rotation within our view.
            matrix.preTranslate(-centreX, -centreY);
            // preTranslate moves the pivot to the origin before the rotation and postTranslate
            // moves it back afterwards, so the view turns about the pivot and not its top-left
            // corner.
            matrix.postTranslate(centreX, centreY);
        }
    }

    public static final class FlipXAnimation extends Animation {

        private final float startAngle;
        private final float endAngle;
        private final float pivotX;
        private final float pivotY;
        private final boolean forward;
        private final float depth;
        private Camera camera;

        public FlipXAnimation(float centreX, float centreY) {

            startAngle = 0f;
            endAngle = 90f;
            pivotX = centreX;
            pivotY = centreY;
            depth = 0f;
            forward = true;
        }

        @Override
        public final void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
        }

        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Angle around the x-axis of the rotation at the current point in time
            // within the animation.
            final float currentAngle = startAngle + (endAngle - startAngle) * interpolatedTime;

            final float centreX = pivotX;
            final float centreY = pivotY;

            final Camera camera = this.camera;

            final Matrix matrix = transformation.getMatrix();

            camera.save();

            if (forward) {
                camera.translate(0.0f, 0.0f, depth * interpolatedTime);
            } else {
                camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
            }

            // Same steps as the y flip, but rotating about the x-axis tilts the top and bottom
            // edges toward or away from the viewer.
            camera.rotateX(currentAngle);
            camera.getMatrix(matrix);
            camera.restore();

            // This does the magic, by centering the rotation within our view.
            matrix.preTranslate(-centreX, -centreY);
            matrix.postTranslate(centreX, centreY);
        }
    }
}
