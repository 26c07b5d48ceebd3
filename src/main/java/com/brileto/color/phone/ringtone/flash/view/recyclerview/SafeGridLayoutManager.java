/*
 * A grid layout manager that declines predictive item animations, so RecyclerView skips the
 * predictive pre-layout pass for it.
 */
package com.brileto.color.phone.ringtone.flash.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class SafeGridLayoutManager extends GridLayoutManager {

  public SafeGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  @Override
  public boolean supportsPredictiveItemAnimations() {
    return false;
  }
}
