/*
 * Single-method contract that builds a PropertyValuesHolder animating a PointF property along a
 * Path.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

interface PropertyValuesHolderFactory {
    PropertyValuesHolder createHolder(Property<?, PointF> property, Path path);
}
