/*
 * Keeps views in a weak map and polls them on the main thread at the interval the subclass gives,
 * asking VisibilityCheck whether each meets its stored percentage and passing visible and
 * invisible lists to the listener. Polling resumes when the map goes from empty to one view and
 * pauses when the last view is removed. The runnable never posts itself again, so continued
 * polling depends on something calling scheduleVisibilityCheck, such as an
 * onVisibilityCheckComplete implementation. isVisibilityScheduled keeps at most one poll pending.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Polls the provided Views at a specified interval, performing a comparison of
 * the View's visibility results with the supplied VisibilityCheck. After
 * checking all the Views, it dispatches the results to the VisibilityListener.
 */
abstract class ViewVisibilityTracker {
    private static final String TAG = ViewVisibilityTracker.class.getSimpleName();

    /**
     * Reusable scratch list for trimming, so eviction does not allocate a new list every 50
     * insertions.
     */
    private final ArrayList<View> trimmedViews;

    /**
     * With the default WeakHashMap, a view referenced nowhere else drops out without removeView,
     * so no pause is triggered for it.
     */
    final Map<View, TrackedView> trackedViews;

    private final VisibilityCheck visibilityCheck;

    private final Handler visibilityHandler;

    /**
     * Grows only when a new view is inserted; re-adding a known view does not advance it.
     */
    private long accessCounter;

    /**
     * Starts true, so nothing is posted until resume is called.
     */
    boolean isPaused;

    private boolean isVisibilityScheduled;

    private final VisibilityRunnable visibilityRunnable;

    VisibilityListener visibilityListener;

    interface VisibilityCheck {
        boolean isVisible(View rootView, View view, int maxPercentageViewable, Object token);
    }

    interface VisibilityListener {
        void onVisibilityResults(List<View> visibleViews, List<View> invisibleViews);
    }

    protected abstract int getPollingInterval();

    protected abstract void onVisibilityCheckComplete();

    static final class TrackedView {
        long accessOrder;

        View rootView;

        Object token;

        /**
         * The percentage threshold given to addView, not an Android visibility constant.
         */
        int visibility;
    }

    private ViewVisibilityTracker(Map<View, TrackedView> visibilityMap, VisibilityCheck visibilityCheck, Handler uiHandler) {
        this.accessCounter = 0L;
        this.isPaused = true;
        this.trackedViews = visibilityMap;
        this.visibilityCheck = visibilityCheck;
        this.visibilityHandler = uiHandler;
        this.visibilityRunnable = new VisibilityRunnable(this);
        this.trimmedViews = new ArrayList<>(50);
    }

    ViewVisibilityTracker(VisibilityCheck visibilityCheck) {
        this(new WeakHashMap(10), visibilityCheck, new Handler(Looper.getMainLooper()));
    }

    /**
     * Runs one final check synchronously so the listener sees current results; removing callbacks
     * afterwards also cancels any post made by onVisibilityCheckComplete during that run, since
     * isPaused is still false then.
     */
    public void pause() {
        this.visibilityRunnable.run();
        this.visibilityHandler.removeCallbacksAndMessages(null);
        this.isVisibilityScheduled = false;
        this.isPaused = true;
    }

    public void resume() {
        this.isPaused = false;
        scheduleVisibilityCheck();
    }

    protected final void addView(View view, Object messageToken, int maxPercentageViewable) {
        TrackedView trackedView = this.trackedViews.get(view);
        if (trackedView == null) {
            trackedView = new TrackedView();
            this.trackedViews.put(view, trackedView);
            this.accessCounter += 1;
        }
        trackedView.visibility = maxPercentageViewable;
        // A re-added view gets the current counter, which protects it from the next trim.
        trackedView.accessOrder = this.accessCounter;
        trackedView.rootView = view;
        trackedView.token = messageToken;
        // Every 50 additions, drop the views that were not added again within the last 50.
        if (this.accessCounter % 50 == 0) {
            // Example: at the 100th insertion minAccessOrder is 50, so views last stamped 49 or
            // lower are removed, while the view just added carries 100.
            long minAccessOrder = this.accessCounter - 50;
            for (Map.Entry<View, TrackedView> entry : this.trackedViews.entrySet()) {
                if (entry.getValue().accessOrder < minAccessOrder) {
                    // Keys are collected first because removeView changes the map, which cannot be
                    // done while iterating its entry set.
                    this.trimmedViews.add(entry.getKey());
                }
            }
            Iterator<View> it = this.trimmedViews.iterator();
            while (it.hasNext()) {
                // The view just added always survives the trim, so the map cannot empty and pause
                // here.
                removeView(it.next());
            }
            this.trimmedViews.clear();
        }
        // Size one means the first view after an empty map; resume is harmless on a re-add, since
        // scheduling checks its flag.
        if (1 == this.trackedViews.size()) {
            resume();
        }
    }

    protected final void removeView(View view) {
        // Removing the last view pauses, which still delivers one final run with empty lists.
        if (this.trackedViews.remove(view) != null) {
            if (this.trackedViews.size() == 0) {
                pause();
            }
        }
    }

    protected final void clearTrackedViews() {
        // Unlike removing views one at a time, this neither pauses nor calls the listener.
        this.trackedViews.clear();
        this.visibilityHandler.removeMessages(0);
        this.isVisibilityScheduled = false;
    }

    /**
     * Linear scan that removes only the first matching view the map yields; a null token returns
     * null without scanning.
     */
    final View removeViewByToken(Object messageToken) {
        View view = null;
        if (messageToken != null) {
            Iterator<Map.Entry<View, TrackedView>> it = this.trackedViews.entrySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Map.Entry<View, TrackedView> next = it.next();
                if (next.getValue().token.equals(messageToken)) {
                    view = next.getKey();
                    break;
                }
            }
            if (view != null) {
                removeView(view);
            }
        }
        return view;
    }

    protected void destroy() {
        clearTrackedViews();
        // With the listener gone, any run that still happens computes results and discards them.
        this.visibilityListener = null;
        this.isPaused = true;
    }

    final void scheduleVisibilityCheck() {
        // The flag stops repeated calls from stacking posts, and isPaused blocks scheduling until
        // resume.
        if (!this.isVisibilityScheduled && !this.isPaused) {
            this.isVisibilityScheduled = true;
            this.visibilityHandler.postDelayed(this.visibilityRunnable, getPollingInterval());
        }
    }

    /**
     * Holds the tracker weakly, so a pending post does not keep it alive. Both lists are reused
     * and cleared after the listener returns, so a listener must copy them if it keeps them.
     */
    static final class VisibilityRunnable implements Runnable {

        private WeakReference<ViewVisibilityTracker> trackerRef;

        private final ArrayList<View> invisibleViews;

        private final ArrayList<View> visibleViews;

        VisibilityRunnable(ViewVisibilityTracker visibilityTracker) {
            this.trackerRef = new WeakReference<>(visibilityTracker);
            this.invisibleViews = new ArrayList<>();
            this.visibleViews = new ArrayList<>();
        }

        @Override
        public final void run() {
            ViewVisibilityTracker viewVisibilityTracker = this.trackerRef.get();
            if (viewVisibilityTracker != null) {
                // Cleared before the checks, so a schedule call from the listener or from
                // onVisibilityCheckComplete can post the next poll.
                viewVisibilityTracker.isVisibilityScheduled = false;
                Map<View, TrackedView> map = viewVisibilityTracker.trackedViews;
                for (Map.Entry<View, TrackedView> entry : map.entrySet()) {
                    View key = entry.getKey();
                    int visibility = entry.getValue().visibility;
                    View rootView = entry.getValue().rootView;
                    Object token = entry.getValue().token;
                    if (viewVisibilityTracker.visibilityCheck.isVisible(rootView, key, visibility, token)) {
                        this.visibleViews.add(key);
                    } else {
                        this.invisibleViews.add(key);
                    }
                }
            }
            if (viewVisibilityTracker != null && viewVisibilityTracker.visibilityListener != null) {
                viewVisibilityTracker.visibilityListener.onVisibilityResults(this.visibleViews, this.invisibleViews);
            }
            this.visibleViews.clear();
            this.invisibleViews.clear();
            if (viewVisibilityTracker != null) {
                viewVisibilityTracker.onVisibilityCheckComplete();
            }
        }
    }
}
