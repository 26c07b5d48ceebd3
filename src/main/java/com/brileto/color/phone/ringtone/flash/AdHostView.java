/*
 * load() asks AdManager for one ad of the placement; when none comes back it asks for a preload of
 * one and tries again, failing with code 20 if it is still empty, or with code 15 when the
 * placement is empty. showAd releases the previous ad, hooks the new ad's listener to the view
 * listener, puts the ad's view in place of any children and posts to the main thread the loaded
 * callback and an impression check. An impression is reported at most once per ad, by whichever of
 * that posted check or onAttachedToWindow first finds the view attached and shown. release cancels
 * pending posts and frees the ad; destroy also drops both listeners.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The express ad view a screen puts where an ad goes. load() takes an ad of the placement from the
 * express manager (AdManager), shows its view and tells the listeners: loaded (with the height),
 * shown when it is on screen, clicked, or failed when the placement has no ad.
 */
public class AdHostView extends LinearLayout {
    /**
     * Fixed for the view's lifetime; every load asks for this placement.
     */
    private final String placement;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExpressAdViewListener viewListener;
    private ExpressAdLoadListener loadListener;
    private AdLayoutConfig customLayout;
    private int autoSwitchSeconds;
    private AdBaseView currentAd;
    private boolean shownReported;

    public AdHostView(Context context, String placement, String chance) {
        super(context);
        this.placement = placement;
        setOrientation(VERTICAL);
    }

    public String getPlacement() {
        return placement;
    }

    public void setExpressAdViewListener(ExpressAdViewListener listener) {
        this.viewListener = listener;
    }

    public void setLoadListener(ExpressAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void setCustomLayout(AdLayoutConfig layoutConfig) {
        this.customLayout = layoutConfig;
    }

    public AdLayoutConfig getCustomLayout() {
        return customLayout;
    }

    /** Seconds after which a shown ad is replaced by a new one; 0 keeps the first ad. */
    public void setAutoSwitchAd(int seconds) {
        this.autoSwitchSeconds = seconds;
    }

    public void loadAd(ExpressAdLoadListener listener) {
        setLoadListener(listener);
        load();
    }

    public void load() {
        if (TextUtils.isEmpty(placement)) {
            notifyFailed(AdErrorFactory.createError(15));
            return;
        }
        AdManager manager = AdManager.getInstance();
        List<AdBaseView> ads = manager.getAds(placement, 1);
        if (ads.isEmpty()) {
            // Only two tries are made; if the second getAds is also empty, the failure below
            // follows.
            manager.preload(1, placement);
            ads = manager.getAds(placement, 1);
        }
        if (ads.isEmpty()) {
            notifyFailed(AdErrorFactory.createError(20));
            return;
        }
        showAd(ads.get(0));
    }

    private void showAd(AdBaseView ad) {
        if (currentAd != null) {
            // The old ad is released before it is replaced, so it is handed back to the tracker
            // and its listener and view are cleared.
            currentAd.release();
        }
        currentAd = ad;
        // Reset so the new ad gets its own impression.
        shownReported = false;
        ad.setListener(new AdBaseView.Listener() {
            @Override
            public void onAdLoaded(AdBaseView ad) {
            }

            @Override
            public void onAdShown(AdBaseView ad) {
                if (viewListener != null) {
                    viewListener.onAdShown(AdHostView.this);
                }
            }

            @Override
            public void onAdClicked(AdBaseView ad) {
                if (viewListener != null) {
                    viewListener.onAdClicked(AdHostView.this);
                }
            }
        });
        // Removes the old ad's view, and anything else added to this layout.
        removeAllViews();
        View adView = ad.getAdView(getContext());
        addView(adView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ad.notifyAdLoaded();
        // Example: density 2.0 and an adSize height of 50 dp give 100 px; an order without adSize
        // gives 0.
        final float height = getResources().getDisplayMetrics().density * ad.getAdConfig().getAdSize().getHeight();
        // Posting means success, like failure in notifyFailed, reaches the load listener after
        // load() returns, and the impression check then runs with the ad view already added.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onAdLoaded(AdHostView.this, height);
                }
                reportShownIfVisible();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShownIfVisible();
    }

    private void reportShownIfVisible() {
        // Example: a view not yet attached skips here, and onAttachedToWindow runs the same check
        // again later.
        if (currentAd != null && !shownReported && isAttachedToWindow() && isShown()) {
            // Set before notifying, so the two callers cannot both report the same ad.
            shownReported = true;
            currentAd.notifyImpression();
        }
    }

    private void notifyFailed(final AdError2 error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onAdFailed(AdHostView.this, error);
                }
            }
        });
    }

    /** The user closed the ad. */
    public void closeAd() {
        if (viewListener != null) {
            viewListener.onAdClosed(this);
        }
        // The view listener hears the close before the ad is released.
        release();
    }

    public void release() {
        // Cancels any pending loaded, failed or impression runnable, so none fires after release.
        mainHandler.removeCallbacksAndMessages(null);
        if (currentAd != null) {
            currentAd.release();
            currentAd = null;
        }
        removeAllViews();
    }

    public void destroy() {
        release();
        // After destroy a new load still runs, but its results reach no listener.
        viewListener = null;
        loadListener = null;
    }

    /** What the ad shown in the view does; a screen overrides the events it needs. */
    public interface ExpressAdViewListener {
        default void onAdShown(AdHostView view) {
        }

        default void onAdClicked(AdHostView view) {
        }

        default void onAdClosed(AdHostView view) {
        }
    }

    public interface ExpressAdLoadListener {
        void onAdLoaded(AdHostView view, float height);

        void onAdFailed(AdHostView view, AdError2 error);
    }
}
