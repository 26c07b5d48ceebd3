package com.brileto.color.phone.ringtone.flash;

import android.view.View;
import android.view.ViewGroup;

import java.util.PriorityQueue;
import java.util.Queue;

/**
 * Pager adapter whose pages are views created by {@link #createView(ViewGroup)} and bound by
 * {@link #bindView(Comparable, int)}.
 */
public abstract class RecyclingPagerAdapter<T extends Comparable> extends BasePagerAdapter {

  /**
   * Views released by {@link #destroyItem(ViewGroup, int, Object)}
   */
  protected Queue<T> scrapViews = new PriorityQueue<>(4);

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // createView returns null unless overridden, and T must be a View for the cast in addView.
    T v = createView(container);
    bindView(v, position);
    container.addView((View) v);
    return v;
  }

  protected T createView(ViewGroup container) {
    return null;
  }

  protected void bindView(T view, int position) {
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // Only Comparable pages go to the scrap queue; every page is removed from the container.
    if (object instanceof Comparable<?>) {
      T t = (T) object;
      scrapViews.offer(t);
    }
    container.removeView((View) object);
  }

}
