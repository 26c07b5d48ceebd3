/*
 * Sets a view's camera distance, printing the stack trace instead of failing where the platform
 * method is missing.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class CameraDistanceHelper {

  public static void setCameraDistance(View view, float distance) {
    try {
      view.setCameraDistance(distance);
    } catch (NoSuchMethodError e) {
      ThrowableExtension.printStackTrace(e);
    }
  }
}
