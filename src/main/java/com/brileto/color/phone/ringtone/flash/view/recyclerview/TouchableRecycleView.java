/*
 * A RecyclerView whose touch handling can be switched off; while it is off, every touch is
 * intercepted and consumed, so neither the list nor its items react.
 */
package com.brileto.color.phone.ringtone.flash.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchableRecycleView extends RecyclerView {

  private boolean touchable = true;

  public TouchableRecycleView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setTouchable(boolean touchable) {
    this.touchable = touchable;
  }

  // When not touchable, events are consumed here so they do not reach the list.
  @Override public boolean onTouchEvent(MotionEvent e) {
    return !touchable || super.onTouchEvent(e);
  }

  /**
   * Returning true here while disabled takes each gesture away from the child item views before
   * they receive it.
   */
  @Override public boolean onInterceptTouchEvent(MotionEvent e) {
    return !touchable || super.onInterceptTouchEvent(e);
  }
}
