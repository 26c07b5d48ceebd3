/*
 * Creates an ObjectAnimator that moves a target's PointF property along a Path. The static
 * initializer picks the implementation once, by the device's API level.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.util.Property;

public class AnimatorCompat2 {
  private static AnimatorImpl impl;

  static {
    // Lollipop and newer get the API 21 implementation; older devices get the factory.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      impl = new AnimatorImplApi21();
    } else {
      impl = new PathAnimatorFactory();
    }
  }

  public static <T> ObjectAnimator createPathAnimator(T target, Property<T, PointF> property, Path path) {
    return impl.createPathAnimator(target, property, path);
  }
}
