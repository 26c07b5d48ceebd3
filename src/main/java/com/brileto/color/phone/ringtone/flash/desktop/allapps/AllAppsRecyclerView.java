package com.brileto.color.phone.ringtone.flash.desktop.allapps;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brileto.color.phone.ringtone.flash.AppListBase;
import com.brileto.color.phone.ringtone.flash.DeviceProfile;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;

/**
 * The drawer's sectioned list of apps (vertical drawer). It tells its listener when scrolling
 * starts and settles, and hands touches to the drawer's gesture listener.
 */
public class AllAppsRecyclerView extends RecyclerView {

    /** Told when the user launches an app of the search results. */
    public interface OnLaunchSearchResultListener {
        default void showSearchResults() {
        }
    }

    /** Told how the list moves: it opened, a scroll started, the scroll settled. */
    public interface OnRecyclerStateChangeListener {
        default void onOpen() {
        }

        default void onScrollStarted() {
        }

        default void onScrollIdle() {
        }
    }

    private AppListBase apps;
    private int numColumns;
    private final Rect insets = new Rect();
    private OnLaunchSearchResultListener searchResultListener;
    private OnRecyclerStateChangeListener stateListener;
    private GestureDetector gestureDetector;

    public AllAppsRecyclerView(Context context) {
        this(context, null);
    }

    public AllAppsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (stateListener == null) {
                    return;
                }
                if (newState == SCROLL_STATE_DRAGGING) {
                    stateListener.onScrollStarted();
                } else if (newState == SCROLL_STATE_IDLE) {
                    stateListener.onScrollIdle();
                }
            }
        });
    }

    /** The apps the list shows (the sectioned list model). */
    public void setApps(AppListBase apps) {
        this.apps = apps;
    }

    public void applyDeviceProfile(DeviceProfile profile, int numColumns) {
        this.numColumns = numColumns;
        getRecycledViewPool().setMaxRecycledViews(1, numColumns * 6);
    }

    public void setInsets(Rect insets) {
        this.insets.set(insets);
    }

    /** The width the scroll bar takes at the list's side. */
    public int getMaxScrollbarWidth() {
        return DisplayUtils.dpToPx(4f);
    }

    public void resetScrollbar() {
        awakenScrollBars();
    }

    public void scrollToTop() {
        scrollToPosition(0);
    }

    /** Stops a fling and shows the top of the list. */
    public void reset() {
        stopScroll();
        scrollToTop();
    }

    /** The search results changed: the list shows them from the top. */
    public void onSearchResultsChanged() {
        scrollToTop();
    }

    /** Binds the rows again (icons, labels). */
    public void refresh() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setOnLaunchSearchResultListener(OnLaunchSearchResultListener listener) {
        searchResultListener = listener;
    }

    public void setOnRecyclerViewStateChangedListener(OnRecyclerStateChangeListener listener) {
        stateListener = listener;
    }

    public void setAllAppsGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        gestureDetector = new GestureDetector(getContext(), listener);
    }

    /** The list comes into sight (the drawer opened with it, or it replaced the pages). */
    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible && stateListener != null) {
            stateListener.onOpen();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(e);
        }
        return super.onInterceptTouchEvent(e);
    }
}
