/*
 * Shows a display ad inside a dialog or activity container and passes its lifecycle and events
 * along. show and showInActivity build a CardActionHandler view from the AdDisplayConfig, hold it
 * only through a weak reference, and send the playback-start and impression events. Pause, resume,
 * visibility changes, stop, release and destroy each reach that view only while it is still alive.
 * Every view gets an AdViewListener that routes clicks, progress, events, restarts and creative
 * requests back to this presenter. showCreative may replace the view with an MRAID, HTML or card
 * view, and viewRef then points to the new one.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.my.target.common.MyTargetActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class AdPresenter extends InterstitialAdBase {

    private final AdDisplayConfig slot;
    private final AdHolder statistics;
    /**
     * Weak so the presenter does not keep the view alive. Every use goes through getAdView(),
     * which returns null once the reference is cleared or collected, and each caller then skips
     * its view step.
     */
    private WeakReference<AdView2> viewRef;

    private AdPresenter(AdSession adSlot, AdDisplayConfig slot, AdHolder statistics) {
        super(adSlot);
        this.slot = slot;
        this.statistics = statistics;
    }

    public static AdPresenter create(AdSession adSlot, AdDisplayConfig slot, AdHolder statistics) {
        return new AdPresenter(adSlot, slot, statistics);
    }

    /**
     * Sends each progress point once, when the played part reaches it; sent holds the points
     * already sent. If the set is empty, nothing is sent. Example: total 30 and part 20. A point
     * with no position (-1) and percent 25 gets pos 30 / 100 * 25 = 7.5, which is below 20, so it
     * is sent. A point at position 25 is not sent yet.
     */
    static void trackProgressEvents(AdConfig adConfig, float part, float total, Set<ProgressPoint> sent, Context context) {
        Set<ProgressPoint> progressEvents = adConfig.getEventTracker().getProgressPoints();
        if (!progressEvents.isEmpty()) {
            ArrayList<KeyValue> trackersList = new ArrayList<>();
            for (ProgressPoint trackerPoint : progressEvents) {
                float pos = trackerPoint.getPosition();
                if (pos < 0 && trackerPoint.getPercent() >= 0) {
                    // A point with both a negative position and a negative percent stays below
                    // zero and is never sent.
                    pos = (total / 100f) * trackerPoint.getPercent();
                }
                // The sent.add check comes last so a point is marked as sent only when it is due.
                // Because add returns false for a point already in the set, a point passed again
                // by later progress calls is not sent twice.
                if (pos >= 0 && pos <= part && sent.add(trackerPoint)) {
                    trackersList.add(trackerPoint);
                }
            }
            // Runs even when no point was due, passing an empty list.
            AdEventSender.send(trackersList, context);
        }
    }

    static void trackEvent(AdConfig adConfig, String event, Context context) {
        AdEventSender.send(adConfig.getEventTracker().getEvent(event), context);
    }

    static void trackPlaybackStarted(AdConfig source, Context context) {
        AdEventSender.send(source.getEventTracker().getEvent("playbackStarted"), context);
    }

    private AdView2 getAdView() {
        return viewRef != null ? viewRef.get() : null;
    }

    @Override
    public final void show(AdDialog dialog, FrameLayout container) {
        super.show(dialog, container);
        // true starts the dialog view muted; showInActivity passes false instead.
        attachView(container, true);
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        AdView2 adView = getAdView();
        if (adView != null) {
            if (visible) {
                adView.onResume();
            } else {
                adView.onPause();
            }
        }
    }

    @Override
    public final void destroy() {
        super.destroy();
        AdView2 adView = getAdView();
        if (adView != null) {
            adView.onStop();
        }
        // Unlike release, destroy stops the view and drops the reference without removing the view
        // from its parent.
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public final void showInActivity(MyTargetActivity activity, Intent intent, FrameLayout container) {
        super.showInActivity(activity, intent, container);
        attachView(container, false);
    }

    @Override
    public final void pause() {
        super.pause();
        AdView2 adView = getAdView();
        if (adView != null) {
            adView.onPause();
        }
    }

    @Override
    public final void resume() {
        super.resume();
        AdView2 adView = getAdView();
        if (adView != null) {
            adView.onResume();
        }
    }

    @Override
    public final void stop() {
        super.stop();
        AdView2 adView = getAdView();
        if (adView != null) {
            adView.onDetach();
        }
    }

    @Override
    public final void release() {
        super.release();
        if (viewRef != null) {
            AdView2 adView = viewRef.get();
            if (adView != null) {
                View view = adView.getView();

                // The view is taken out of its ViewGroup parent so the container no longer holds
                // it. A parent that is not a ViewGroup is left as it is, and the view is stopped
                // either way.
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.removeView(view);
                }
                adView.onStop();
            }
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public final boolean canClose() {
        AdView2 adView = getAdView();
        if (adView instanceof CardActionHandler) {
            return ((CardActionHandler) adView).canClose();
        }
        return true;
    }

    private void attachView(ViewGroup destination, boolean mutedState) {
        // Each call builds a new view from the slot, the session type and the container's context,
        // then replaces viewRef with it.
        final CardActionHandler adView = CardActionHandler.create(slot, adSlot.getType(), destination.getContext());
        viewRef = new WeakReference<>(adView);
        adView.setMuted(mutedState);
        adView.setListener(new AdViewListener(this));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        destination.addView(adView.getView(), params);

        // The slot's playbackStarted event and the holder's impression entries are sent right
        // after the view is added, on each call of attachView.
        AdEventSender.send(slot.getEventTracker().getEvent("playbackStarted"), destination.getContext());
        AdEventSender.send(statistics.findEntries("impression"), destination.getContext());
    }

    /**
     * Does nothing once the view is gone. An empty or null url opens the destination's default
     * target, and any other url opens that url. Next, a ClickAction destination also sends the
     * slot's "click" event, and the session listener is told. Last, the ad closes only when the
     * slot has no tracker config and is clickable. Example: trackers null and clickable true means
     * close() runs after onClick.
     */
    final void handleClick(AdConfig destination, String url, Context context) {
        AdView2 adView = getAdView();
        if (adView != null) {
            AdNavigator navigator = AdNavigator.getInstance();
            if (TextUtils.isEmpty(url)) {
                navigator.openDefault(destination, context);
            } else {
                navigator.openUrl(destination, url, context);
            }

            if (destination instanceof ClickAction) {
                AdEventSender.send(slot.getEventTracker().getEvent("click"), context);
            }

            AdSession.Listener listener = adSlot.getListener();
            if (listener != null) {
                listener.onClick(adSlot);
            }

            boolean closeOnClick = slot.getTrackers() == null && slot.getClickable();
            if (closeOnClick) {
                close();
            }
        }
    }

    /**
     * The listener's onShow fires in every case. The view is swapped only when the slot has
     * content and the current view still sits in a ViewGroup. The old view is stopped first, then
     * an MraidAd or VastAd clears the container so the new view fills it alone.
     */
    final void showCreative() {
        AdSession.Listener listener = adSlot.getListener();
        if (listener != null) {
            listener.onShow(adSlot);
        }

        AdContent adContent = slot.getContent();
        ViewParent adContainer = null;
        AdView2 adView = getAdView();
        if (adView != null) {
            adContainer = adView.getView().getParent();
        }
        if (adContent != null && adContainer instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) adContainer;
            AdView2 oldInterstitialView = getAdView();
            if (oldInterstitialView != null) {
                oldInterstitialView.onStop();
            }

            if (adContent instanceof MraidAd) {
                container.removeAllViews();
                AdContentView adContentView;
                // A title of exactly "mraid" picks the MRAID view. Any other title, including
                // null, picks the HTML view.
                if ("mraid".equals(adContent.getTitle())) {
                    adContentView = MraidAdViewFactory.create(container.getContext());
                } else {
                    adContentView = HtmlAdViewFactory.create(container.getContext());
                }
                viewRef = new WeakReference<>(adContentView);
                adContentView.setListener(new AdViewListener(this));
                adContentView.setContent((MraidAd) adContent);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(adContentView.getView(), params);
            } else if (adContent instanceof VastAd) {
                container.removeAllViews();
                AdCardPresenter cardPresenter = AdCardPresenter.create(container.getContext());
                viewRef = new WeakReference<>(cardPresenter);
                cardPresenter.setListener(new AdViewListener(this));
                cardPresenter.bind((VastAd) adContent);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(cardPresenter.getView(), params);
            }
        }
    }

    /**
     * Only a CardActionHandler view restarts; after showCreative swaps in another view type this
     * does nothing.
     */
    final void restartPlayback() {
        AdView2 adView = getAdView();
        if (adView instanceof CardActionHandler) {
            CardActionHandler cardView = (CardActionHandler) adView;
            cardView.restart();
        }
    }

    /**
     * Bridges view callbacks to the presenter. One instance is made for each view, so sentPoints
     * starts empty for each new view, and a view made by showCreative can send the same progress
     * points again.
     */
    static final class AdViewListener implements CardActionHandler.Listener, AdContentView.Listener {
        private final AdPresenter presenter;
        private final Set<ProgressPoint> sentPoints = new HashSet<>();

        AdViewListener(AdPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onComplete() {
            // do nothing
        }

        @Override
        public void onClose() {
            presenter.close();
        }

        @Override
        public void onPlaybackStarted(AdConfig adConfig, Context context) {
            AdPresenter.trackPlaybackStarted(adConfig, context);
        }

        @Override
        public void onEvent(AdConfig adConfig, String event, Context context) {
            AdPresenter.trackEvent(adConfig, event, context);
        }

        @Override
        public void onProgress(AdConfig adConfig, float part, float total, Context context) {
            AdPresenter.trackProgressEvents(adConfig, part, total, sentPoints, context);
        }

        @Override
        public void onClick(AdConfig adConfig, String url, Context context) {
            // A null config is dropped here because handleClick uses it for navigation and for the
            // ClickAction check.
            if (adConfig != null) {
                presenter.handleClick(adConfig, url, context);
            }
        }

        @Override
        public void onRestart() {
            presenter.restartPlayback();
        }

        @Override
        public void onShowCreative() {
            presenter.showCreative();
        }
    }
}
