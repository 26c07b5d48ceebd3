/*
 * A pager that jumps to its last page (count minus one) immediately whenever an adapter is set,
 * doing so before the parent attaches that adapter.
 */
package com.brileto.color.phone.ringtone.flash.view.flippablestackview;

import android.content.Context;
import android.util.AttributeSet;

import com.brileto.color.phone.ringtone.flash.BasePagerAdapter;

public class FlippableStackView extends OrientedViewPager {

  public FlippableStackView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public void setAdapter(BasePagerAdapter adapter) {

    /* Start from end */
    setCurrentItemImmediately(adapter.getCount() - 1);
    super.setAdapter(adapter);
  }
}
