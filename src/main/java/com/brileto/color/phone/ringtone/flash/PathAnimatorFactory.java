/*
 * Builds an ObjectAnimator that animates a fraction from 0 to 1 through a PathProperty wrapping
 * the given PointF property and Path.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

class PathAnimatorFactory implements AnimatorImpl {
    PathAnimatorFactory() {
    }

    @Override
    public <T> ObjectAnimator ofPointF(T obj, Property<T, PointF> pointFProperty, Path path) {
        return ObjectAnimator.ofFloat(obj, new PathProperty(pointFProperty, path), new float[]{0.0F, 1.0F});
    }
}
