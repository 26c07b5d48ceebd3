/*
 * A list that can report whether its content is scrolled to the very top or bottom, and that calls
 * a listener as the last visible item moves away from where it was last reported. Position lookups
 * go through the layout manager type: grid, linear or staggered grid. isAtStart and isAtEnd also
 * store the positions they read in public fields, which the plain getters return. The values in
 * those fields are only as fresh as the most recent of those two calls.
 */
package com.brileto.color.phone.ringtone.flash.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.HorizontalEdges;

public class PullableRecyclerView extends WrapRecyclerView
    implements HorizontalEdges {

  public static final String TAG = PullableRecyclerView.class.getSimpleName();

  /**
   * Filled by isAtStart or isAtEnd; stays -1 until one of them has run.
   */
  public int firstVisiblePosition = -1;
  public int lastVisiblePosition = -1;
  private PullableRecyclerView.OnScrollUpListener onScrollUpListener;
  /**
   * Last position handed to the scroll-up listener; -1 means nothing has been reported yet.
   */
  private int lastScrollPosition = -1;

  public PullableRecyclerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PullableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // No report is made while the adapter's final item is the last visible one.
        if (null != onScrollUpListener && getAdapter().getItemCount() - 1 != getLastVisibleItemPosition()) {
          // Fires when the last visible position has moved down past the stored one, or up by at
          // least the current child count. Example: stored -1 and last visible 5 fires with 5.
          // With 4 children, scrolling back to 2 gives 5-2=3, so nothing fires; scrolling to 0
          // gives 5, so it fires with 0.
          if (lastScrollPosition < getLastVisibleItemPosition() || lastScrollPosition - getLastVisibleItemPosition() >= getChildCount()) {
            lastScrollPosition = getLastVisibleItemPosition();
            onScrollUpListener.onScrollUp(lastScrollPosition);
          }
        }
      }
    });
  }

  /**
   * True for an empty adapter, or when position 0 is the first completely visible item and its
   * view is attached; a partly hidden first item does not count.
   */
  @Override public boolean isAtStart() {
    RecyclerView.LayoutManager layoutManager = getLayoutManager();
    firstVisiblePosition = getFirstCompletelyVisibleItemPosition();
    View firstChild = layoutManager.findViewByPosition(firstVisiblePosition);
    return 0 == getAdapter().getItemCount() || null != firstChild && firstVisiblePosition == 0;
  }

  /**
   * An empty adapter counts as at the end. Otherwise the adapter's last item must be the last
   * visible one and its bottom edge must fit within the measured height.
   */
  @Override public boolean isAtEnd() {
    boolean end = true;
    RecyclerView.LayoutManager layoutManager = getLayoutManager();
    firstVisiblePosition = getFirstVisibleItemPosition();
    lastVisiblePosition = getLastVisibleItemPosition();
    int itemNum = getAdapter().getItemCount();
    if (0 != itemNum) {
      end = false;
      if (lastVisiblePosition == itemNum - 1) {
        View lastChild = layoutManager.findViewByPosition(lastVisiblePosition);
        if (lastChild.getBottom() <= getMeasuredHeight()) end = true;
      }
    }
    return end;
  }

  /**
   * GridLayoutManager is tested before LinearLayoutManager because it is a subclass of it. A
   * staggered grid reports only the first span's entry, and any other layout manager yields 0.
   */
  public int getFirstVisibleItemPosition() {
    int firstVisiblePosition = 0;
    RecyclerView.LayoutManager layoutManager = getLayoutManager();
    if (layoutManager instanceof GridLayoutManager) {
      firstVisiblePosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
    } else if (layoutManager instanceof LinearLayoutManager) {
      firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      int[] positions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
      ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(positions);
      firstVisiblePosition = positions[0];
    }
    return firstVisiblePosition;
  }

  public int getFirstCompletelyVisibleItemPosition() {
    int firstCompletelyVisibleItemPosition = 0;
    RecyclerView.LayoutManager layoutManager = getLayoutManager();
    if (layoutManager instanceof GridLayoutManager) {
      firstCompletelyVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
    } else if (layoutManager instanceof LinearLayoutManager) {
      firstCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      int[] positions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
      ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(positions);
      firstCompletelyVisibleItemPosition = positions[0];
    }
    return firstCompletelyVisibleItemPosition;
  }

  public int getLastVisibleItemPosition() {
    int lastVisiblePosition = 0;
    RecyclerView.LayoutManager layoutManager = getLayoutManager();
    if (layoutManager instanceof GridLayoutManager) {
      lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
    } else if (layoutManager instanceof LinearLayoutManager) {
      lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      int[] positions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
      ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(positions);
      lastVisiblePosition = positions[0];
    }
    return lastVisiblePosition;
  }

  /**
   * Returns the value cached by the latest isAtStart or isAtEnd call, not a fresh lookup.
   */
  public int getFirstVisiblePosition() {
    return firstVisiblePosition;
  }

  public int getLastVisiblePosition() {
    return lastVisiblePosition;
  }

  public void setOnScrollUpListener(PullableRecyclerView.OnScrollUpListener onScrollUpListener) {
    this.onScrollUpListener = onScrollUpListener;
  }

  public interface OnScrollUpListener {
    void onScrollUp(int lastItemPosition);
  }
}
