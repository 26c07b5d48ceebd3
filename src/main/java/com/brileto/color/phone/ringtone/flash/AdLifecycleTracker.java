/*
 * Records timing and metric events for one ad through the SDK context's event service, covering
 * display, fullscreen, video playback, postback and dismissal. The constructor logs the ad source
 * only when the ad is an AppLovinAdBase; otherwise ad stays null and createdAtMillis stays 0.
 * trackDisplayed must run before the elapsed-time events can record anything, because it is the
 * only method that sets displayTimeMillis, and it does so only when createdAtMillis is positive.
 * The static helpers report fetch, cache and event-time values without needing an instance. The
 * timestamp fields and postbackSent share one lock, and a zero timestamp marks a step not yet
 * seen, so first-only events record once.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import com.applovin.impl.sdk.AppLovinAdBase;
import com.applovin.sdk.AppLovinAd;

public class AdLifecycleTracker {

    private final AppLovinAdBase ad;
    private final AdContext sdk;
    private final MetricsSource metricsSource;
    private final AdEventService eventService;

    private final Object lock = new Object();

    private final long createdAtMillis;
    /**
     * Set by trackDisplayed. While it is 0, every elapsed-time event is skipped.
     */
    private long displayTimeMillis;
    private long fullscreenTimeMillis;
    private long pauseTimeMillis;
    private long firstProgressTimeMillis;

    /**
     * Latches on the first trackPostbackSent, so later calls record nothing.
     */
    private boolean postbackSent;

    public AdLifecycleTracker(AppLovinAd appLovinAd, AdContext sdk) {
        // Both arguments are required, and either one being null throws before any field is set.
        if (appLovinAd == null) throw new IllegalArgumentException("No ad specified");
        if (sdk == null) throw new IllegalArgumentException("No sdk specified");

        eventService = sdk.getEventService();
        metricsSource = sdk.getMetricsSource();
        this.sdk = sdk;

        if (appLovinAd instanceof AppLovinAdBase) {
            this.ad = (AppLovinAdBase) appLovinAd;
            createdAtMillis = this.ad.getCreatedAtMillis();
            eventService.trackEvent(AdEvent.AD_SOURCE, this.ad.getSource().ordinal(), this.ad);
        } else {
            ad = null;
            createdAtMillis = 0;
        }
    }

    /**
     * Tracks the given time for the given ad.
     */
    public static void trackEventTime(long timeMillis, AppLovinAdBase ad, AdContext sdk) {
        if (ad != null && sdk != null) {
            sdk.getEventService().trackEvent(AdEvent.EVENT_TIME, timeMillis, ad);
        }
    }

    /**
     * Sends two events read from the ad: fetch latency first, then response size. A null ad or sdk
     * sends nothing.
     */
    public static void trackFetchStats(AppLovinAdBase ad, AdContext sdk) {
        if (ad != null && sdk != null) {
            final long fetchLatencyMillis = ad.getFetchLatencyMillis();
            sdk.getEventService().trackEvent(AdEvent.FETCH_LATENCY, fetchLatencyMillis, ad);

            final long fetchResponseSize = ad.getFetchResponseSize();
            sdk.getEventService().trackEvent(AdEvent.FETCH_RESPONSE_SIZE, fetchResponseSize, ad);
        }
    }

    /**
     * Records the milliseconds since display under the given event; for example, displayed at 1000
     * and called at 4000 gives 3000. Close tap, dismiss, interrupt and long play all route through
     * here, and it does nothing until a display time exists.
     */
    private void trackElapsedSince(AdEvent event) {
        synchronized (lock) {
            if (displayTimeMillis > 0) {
                long timeMillis = System.currentTimeMillis() - displayTimeMillis;
                eventService.trackEvent(event, timeMillis, ad);
            }
        }
    }

    /**
     * Sends the tracker's five values as separate events, with the cancelled flag as 1 or 0. If
     * any argument is null, nothing is sent.
     */
    public static void trackCacheStats(CacheStatsTracker statsTracker, AppLovinAdBase ad, AdContext sdk) {
        if (ad == null || sdk == null || statsTracker == null) return;

        sdk.getEventService().trackEvent(AdEvent.TOTAL_DOWNLOADED_BYTES, statsTracker.getTotalDownloadedBytes(), ad);
        sdk.getEventService().trackEvent(AdEvent.TOTAL_CACHED_BYTES, statsTracker.getTotalCachedBytes(), ad);

        sdk.getEventService().trackEvent(AdEvent.HTML_RESOURCE_CACHE_SUCCESS_COUNT, statsTracker.getHtmlResourceCacheSuccessCount(), ad);
        sdk.getEventService().trackEvent(AdEvent.HTML_RESOURCE_CACHE_FAILURE_COUNT, statsTracker.getHtmlResourceCacheFailureCount(), ad);
        sdk.getEventService().trackEvent(AdEvent.HTML_CACHING_CANCELLED, statsTracker.isHtmlCachingCancelled() ? 1 : 0, ad);
    }

    /**
     * Records a count of 1 on every call, with no repeat guard.
     */
    public void trackImpression() {
        eventService.trackEvent(AdEvent.IMPRESSION, 1, ad);
    }

    /**
     * Only the first call stores a timestamp; for example, display at 1000 and fullscreen at 1500
     * gives 500. If fullscreen comes before display, the timestamp is still stored, so
     * TIME_TO_FULLSCREEN is never sent for this tracker.
     */
    public void trackFullscreenEntered() {
        synchronized (lock) {
            if (fullscreenTimeMillis < 1) {
                final long currentTimeMillis = System.currentTimeMillis();
                fullscreenTimeMillis = currentTimeMillis;
                if (displayTimeMillis > 0) {
                    long timeMillis = fullscreenTimeMillis - displayTimeMillis;
                    eventService.trackEvent(AdEvent.TIME_TO_FULLSCREEN, timeMillis, ad);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void trackDisplayed()
    {
        // These two metrics are sent on every call, even when createdAtMillis is 0.
        long numOfWebviewReloads = metricsSource.getValue(AnalyticsEvent.WEBVIEW_RELOAD_COUNT);
        eventService.trackEvent(AdEvent.WEBVIEW_RELOAD_COUNT, numOfWebviewReloads, ad);

        long applicationStartTimeMills = metricsSource.getValue(AnalyticsEvent.APPLICATION_START_TIME);
        eventService.trackEvent(AdEvent.APPLICATION_START_TIME, applicationStartTimeMills, ad);

        synchronized (lock) {
            if (createdAtMillis > 0) {
                // Each call overwrites the display time, so later elapsed-time events measure from
                // the most recent display.
                displayTimeMillis = System.currentTimeMillis();

                // For example, SDK init at 10000 and display at 12500 gives 2500.
                long startupTimeMills = displayTimeMillis - sdk.getInitTimeMillis();
                eventService.trackEvent(AdEvent.TIME_SINCE_SDK_INIT, startupTimeMills, ad);

                long applicationTimeMills = displayTimeMillis - createdAtMillis;
                eventService.trackEvent(AdEvent.TIME_SINCE_AD_CREATED, applicationTimeMills, ad);

                long inAppMessageEnabled = AdUtils.isInAppMessageEnabled(sdk.getContext(), sdk) ? 1 : 0;
                eventService.trackEvent(AdEvent.IN_APP_MESSAGE_ENABLED, inAppMessageEnabled, ad);

                Activity activity = sdk.getActivityTracker().getCurrentActivity();

                // Multi-window mode is only queried on Android N (API level 24) and later
                long multiWindowModeEnabled = AndroidVersion.isNougat() && activity != null && activity.isInMultiWindowMode() ? 1 : 0;
                eventService.trackEvent(AdEvent.MULTI_WINDOW_MODE, multiWindowModeEnabled, ad);
            }
        }
    }

    public void trackPlaybackDuration(long durationMillis) {
        eventService.trackEvent(AdEvent.PLAYBACK_DURATION, durationMillis, ad);
    }

    public void trackCloseTapped() {
        trackElapsedSince(AdEvent.TIME_TO_CLOSE_TAP);
    }

    public void trackLastProgress(long playTimeMillis) {
        eventService.trackEvent(AdEvent.LAST_PROGRESS, playTimeMillis, ad);
    }

    /**
     * Follows the same first-call-only rule as fullscreen, with pauseTimeMillis as the marker;
     * display at 1000 and end at 31000 gives 30000.
     */
    public void trackVideoEnded() {
        synchronized (lock) {
            if (pauseTimeMillis < 1) {
                pauseTimeMillis = System.currentTimeMillis();
                if (displayTimeMillis > 0) {
                    long timeMillis = pauseTimeMillis - displayTimeMillis;
                    eventService.trackEvent(AdEvent.TIME_TO_VIDEO_END, timeMillis, ad);
                }
            }
        }
    }

    public void trackPercentViewed(long percentViewed) {
        eventService.trackEvent(AdEvent.PERCENT_VIEWED, percentViewed, ad);
    }

    public void trackDismissed() {
        trackElapsedSince(AdEvent.TIME_TO_DISMISS);
    }

    /**
     * Stores the reported play time, not the wall clock. A play time of 0 leaves the marker at 0,
     * so a later call records again.
     */
    public void trackFirstProgress(long playTimeMillis) {
        synchronized (lock) {
            if (firstProgressTimeMillis < 1) {
                firstProgressTimeMillis = playTimeMillis;
                eventService.trackEvent(AdEvent.FIRST_PROGRESS, playTimeMillis, ad);
            }
        }
    }

    public void trackInterrupted() {
        trackElapsedSince(AdEvent.TIME_TO_INTERRUPT);
    }

    /**
     * The millis value is forwarded as given, and only the first call records it.
     */
    public void trackPostbackSent(long millis) {
        synchronized (lock) {
            if (!postbackSent) {
                postbackSent = true;
                eventService.trackEvent(AdEvent.POSTBACK_SENT, millis, ad);
            }
        }
    }

    public void trackLongPlay() {
        trackElapsedSince(AdEvent.TIME_TO_LONG_PLAY);
    }
}
