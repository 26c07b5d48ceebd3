/*
 * A RecyclerView that holds lists of header and footer views. If either list is non-empty when an
 * adapter is set, the adapter is wrapped together with both lists in a HeaderFooterAdapter before
 * being attached.
 */
package com.brileto.color.phone.ringtone.flash.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.HeaderFooterAdapter;

import java.util.ArrayList;

public class WrapRecyclerView extends RecyclerView {

  private ArrayList<View> headers = new ArrayList<>();
  private ArrayList<View> footers = new ArrayList<>();

  public WrapRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Wrapping is decided only here, so the header and footer lists need their views in them before
   * this call for those views to take part.
   */
  @Override public void setAdapter(Adapter adapter) {
    if (!headers.isEmpty() || !footers.isEmpty()) adapter =
        new HeaderFooterAdapter(headers, footers, adapter);
    super.setAdapter(adapter);
  }

  /**
   * Measures each header with spec 0 (unspecified, no size limit) and adds up the measured
   * heights; with no headers it returns 0.
   */
  public int getHeaderHeight() {
    int headerHeight = 0;
    if (!headers.isEmpty()) {
      for (int headerIndex = 0; headerIndex < headers.size(); headerIndex++) {
        headers.get(headerIndex).measure(0, 0);
        headerHeight += headers.get(headerIndex).getMeasuredHeight();
      }
    }
    return headerHeight;
  }
}
