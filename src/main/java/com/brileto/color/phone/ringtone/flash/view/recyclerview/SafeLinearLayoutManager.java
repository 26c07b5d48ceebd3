package com.brileto.color.phone.ringtone.flash.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class SafeLinearLayoutManager extends LinearLayoutManager {

  public SafeLinearLayoutManager(Context context) {
    super(context);
  }

  /**
   * With predictive item animations off, adapter changes skip RecyclerView's pre-layout pass.
   */
  @Override
  public boolean supportsPredictiveItemAnimations() {
    return false;
  }
}
