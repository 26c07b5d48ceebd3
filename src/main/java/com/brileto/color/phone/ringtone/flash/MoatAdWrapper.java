/*
 * Adds Moat web-view impression tracking to an ad container and passes every view, option and
 * lifecycle call straight to that container. startImpressionTracking creates a WebAdTracker from
 * the application and a web view, then starts it. stopImpressionTracking stops it. destroy drops
 * the tracker and the activity reference. The container always receives its own register, release
 * and clear calls, whether or not tracking ran.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.moat.analytics.mobile.inm.WebAdTracker;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Wraps an ad container and adds Moat impression tracking on top of it.
 */
public class MoatAdWrapper extends BaseAdWrapper {
    private static final String TAG = MoatAdWrapper.class.getSimpleName();

    private final Map<String, Object> config;
    /**
     * A weak reference lets the activity be collected; once it is gone, tracking is skipped.
     */
    private final WeakReference<Activity> activityRef;
    private final AdContainer adView;
    /**
     * Created lazily on the first successful start, reused by later starts, and dropped by
     * destroy.
     */
    private WebAdTracker adTracker;

    public MoatAdWrapper(AdContext2 adSession, Activity activity, AdContainer adView, Map<String, Object> config) {
        super(adSession);

        this.activityRef = new WeakReference<>(activity);
        this.adView = adView;
        this.config = config;
    }

    @Override
    public final View getAdView() {
        return adView.getRawView();
    }

    @Override
    public final View prepareView(View rootView, ViewGroup container, boolean attachToRoot) {
        return adView.inflate(rootView, container, attachToRoot);
    }

    @Override
    public final View getWebView() {
        return adView.getView();
    }

    @Override
    public final AdOptions getAdOptions() {
        return adView.createConfig();
    }

    @Override
    public final void startImpressionTracking(View... clickableViews) {
        try {
            Activity activity = activityRef.get();
            // Tracking needs three things: the container's settings must allow it, the activity
            // must still exist, and the config's "enabled" flag must be true.
            if (adView.createConfig().settings.trackingEnabled && activity != null) {
                // A missing "enabled" key makes this unboxing throw, which the catch below
                // reports.
                if ((Boolean) this.config.get("enabled")) {
                    if (this.adTracker == null) {
                        // A session of type AdSessionConfig supplies the web view; otherwise the
                        // container's own view is used. If neither has a view, no tracker is made.
                        if (adSession instanceof AdSessionConfig) {
                            AdSessionConfig sessionConfig = (AdSessionConfig)adSession;
                            if (sessionConfig.getWebView() != null)
                                this.adTracker = MoatTrackerFactory.createTracker(activity.getApplication(), sessionConfig.getWebView());
                        } else {
                            View webView = adView.getView();
                            if (webView != null)
                                this.adTracker = MoatTrackerFactory.createTracker(activity.getApplication(), (WebView)webView);
                        }
                    }
                    if (this.adTracker != null) {
                        this.adTracker.startTracking();
                    }
                }
            }
        } catch (Exception  ex) {
            new StringBuilder("Exception in startTrackingForImpression with message : ").append(ex.getMessage());

            ErrorReporter2.getInstance().reportError(new AdErrorEvent(ex));
        } finally {
            // Runs on every path, so clickable views are registered even when tracking is off or
            // throws.
            adView.registerViews(clickableViews);
        }
    }

    @Override
    public final void stopImpressionTracking() {
        try {
            if (this.adTracker != null)
                this.adTracker.stopTracking();
        } catch (Exception ex) {
            new StringBuilder("Exception in stopTrackingForImpression with message : ").append(ex.getMessage());

            ErrorReporter2.getInstance().reportError(new AdErrorEvent(ex));
        } finally {
            // The container is released even if stopping the tracker fails.
            adView.release();
        }
     }

    @Override
    public final void onVisibilityChanged(int visibility) {
        adView.onVisibilityChanged(visibility);
    }

    @Override
    public final void onContextChanged(Context context, int changeReason) {
        adView.onContextChanged(context,changeReason);
    }

    @Override
    public final void destroy() {
        // After this, a later start finds no activity and only registers views.
        adTracker = null;
        activityRef.clear();
        super.destroy();
        adView.clearView();
    }
}
