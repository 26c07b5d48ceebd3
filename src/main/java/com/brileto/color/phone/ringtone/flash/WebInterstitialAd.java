/*
 * Shows MRAID or plain HTML content as an interstitial by creating an AdContentView in the
 * container supplied by the base class's dialog or activity host. The view is held only through a
 * weak reference and is paused, resumed and destroyed along with the host. Activity pause and
 * resume and dialog visibility changes are forwarded to it, and either destroy path destroys it
 * and drops the reference. AdViewListener turns view callbacks into navigation, tracker requests,
 * session onClick reports and close() calls.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.my.target.common.MyTargetActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class WebInterstitialAd extends InterstitialAdBase {

    /**
     * Set by attachView; it is null before the first attach and after destroy. Every use checks
     * both for null and for a collected view.
     */
    private WeakReference<AdContentView> contentRef;

    private final MraidAd adConfig;
    private final AdHolder adCallbacks;

    static WebInterstitialAd create(AdSession adSlot, MraidAd adConfig, AdHolder adCallbacks) {
        return new WebInterstitialAd(adSlot, adConfig, adCallbacks);
    }

    private WebInterstitialAd(AdSession adSlot, MraidAd adConfig, AdHolder adCallbacks) {
        super(adSlot);
        this.adConfig = adConfig;
        this.adCallbacks = adCallbacks;
    }

    @Override
    public final void show(AdDialog dialog, FrameLayout container) {
        super.show(dialog, container);
        attachView(container);
    }

    @Override
    public final void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);

        // For the dialog host, visibility changes drive pause and resume, as onActivityPause and
        // onActivityResume do for the activity host.
        WeakReference<AdContentView> contentRef = this.contentRef;
        if (contentRef != null) {
            AdContentView adView = contentRef.get();
            if (adView != null) {
                if (isVisibleToUser) {
                    adView.resume();
                } else {
                    adView.pause();
                }
            }
        }
    }

    @Override
    public final void destroy() {
        super.destroy();

        WeakReference<AdContentView> contentRef = this.contentRef;
        if (contentRef != null) {
            AdContentView adView = contentRef.get();
            if (adView != null) {
                adView.destroy();
            }
        }
        // The reference is cleared even when the view was already collected, so later visibility
        // and lifecycle calls do nothing.
        this.contentRef = null;
    }

    @Override
    public final void onActivityCreate(MyTargetActivity activity, Intent intent, FrameLayout container) {
        super.onActivityCreate(activity, intent, container);
        attachView(container);
    }

    @Override
    public final void onActivityPause() {
        super.onActivityPause();
        WeakReference<AdContentView> contentRef = this.contentRef;
        if (contentRef != null) {
            AdContentView adView = contentRef.get();
            if (adView != null) {
                adView.pause();
            }
        }
    }

    @Override
    public final void onActivityResume() {
        super.onActivityResume();
        WeakReference<AdContentView> contentRef = this.contentRef;
        if (contentRef != null) {
            AdContentView adView = contentRef.get();
            if (adView != null) {
                adView.resume();
            }
        }
    }

    @Override
    public final void onActivityDestroy() {
        super.onActivityDestroy();

        WeakReference<AdContentView> contentRef = this.contentRef;
        if (contentRef != null) {
            AdContentView adView = contentRef.get();
            if (adView != null) {
                adView.destroy();
            }
        }
        this.contentRef = null;
    }

    private void attachView(ViewGroup container) {
        final AdContentView adView;
        // Only the exact type string mraid selects the MRAID view; any other type, including null,
        // falls back to the HTML view.
        if ("mraid".equals(adConfig.getType())) {
            adView = MraidAdViewFactory.create(container.getContext());
        } else {
            adView = HtmlAdViewFactory.create(container.getContext());
        }
        // A fresh view and listener are created on each attach, so firedPoints starts empty for
        // every host that is shown.
        contentRef = new WeakReference<>(adView);
        adView.setListener(new AdViewListener(this, adSlot, adConfig));
        adView.setBanner(adConfig);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(adView.getView(), layoutParams);
    }

    public static final class AdViewListener implements AdContentView.Listener {

        private final InterstitialAdBase owner;
        private final AdSession adSlot;
        private final MraidAd adConfig;
        /**
         * Progress points this listener has already sent; HashSet.add returning false keeps a
         * point from being sent twice.
         */
        private final Set<ProgressPoint> firedPoints = new HashSet<>();

        AdViewListener(InterstitialAdBase owner, AdSession adSlot, MraidAd adConfig) {
            this.owner = owner;
            this.adSlot = adSlot;
            this.adConfig = adConfig;
        }

        @Override
        public final void onClick(AdConfig adConfig, String url, Context context) {
            // Navigation uses the MraidAd given at construction, not the adConfig parameter; an
            // empty or null url calls openBanner, otherwise openUrl is called with that url.
            AdNavigator navigator = AdNavigator.getInstance();
            if (TextUtils.isEmpty(url)) {
                navigator.openBanner(this.adConfig, context);
            } else {
                navigator.openUrl(this.adConfig, url, context);
            }

            AdSession.Listener listener = adSlot.getListener();
            if (listener != null) {
                listener.onClick(adSlot);
            }
        }

        /**
         * A close request from the ad content and a tap on the close button both end the ad
         * through close().
         */
        @Override
        public final void onCloseRequested() {
            owner.close();
        }

        @Override
        public final void onCloseClick() {
            owner.close();
        }

        @Override
        public final void onPlaybackStarted(AdConfig adConfig, Context context) {
            AdEventSender.send(adConfig.getEventTracker().getTrackers("playbackStarted"), context);
        }

        @Override
        public final void onEvent(AdConfig adConfig, String url, Context context) {
            // The url argument is used as the event name for looking up which trackers to send.
            AdEventSender.send(adConfig.getEventTracker().getTrackers(url), context);
        }

        @Override
        public final void onProgress(AdConfig adConfig, float currentTime, float duration, Context context) {
            Set<ProgressPoint> points = adConfig.getEventTracker().getProgressTrackers();
            if (points.isEmpty()) {
                return;
            }

            ArrayList<KeyValue> keyValueList = new ArrayList<>();
            for (ProgressPoint point : points) {
                float timeToEnd = duration - currentTime;

                // A negative time means the point is defined by a percent instead; for duration 30
                // and percent 25 the checkpoint becomes 30 / 100 * 25 = 7.5 seconds.
                float checkPoint = point.getTime();
                if (checkPoint < 0 && point.getPercent() >= 0) {
                    checkPoint = duration / 100f * point.getPercent();
                }

                // A point fires once playback reaches its checkpoint, and a point with neither a
                // non-negative time nor a non-negative percent keeps a negative checkpoint and
                // never fires. For the 7.5 s point, currentTime 7.0 skips it, 8.0 adds it, and
                // later calls find it already in firedPoints.
                if (checkPoint >= 0 && checkPoint <= currentTime && firedPoints.add(point)) {
                    keyValueList.add(point);
                }
            }

            // All newly reached points are sent together in one call, and the list may be empty.
            AdEventSender.send(keyValueList, context);
        }
    }

}
