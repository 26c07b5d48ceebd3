/*
 * Adds to AdBase a view built lazily and a single listener. getAdView calls createView on its
 * first call and returns that same view until destroy clears it. notifyAdLoaded, notifyImpression
 * and onClickAd pass the ad to the listener when one is set; destroy, run from AdBase.release,
 * drops both.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;

/**
 * An ad that is a view (the express kind): subclasses build the view once, the host is told of
 * loading, impressions and clicks.
 */
public abstract class AdBaseView extends AdBase {
    private View adView;
    private Listener listener;

    public AdBaseView(AdConfig2 adConfig) {
        super(adConfig);
    }

    public abstract View createView(Context context);

    public View getAdView(Context context) {
        // The context is used only on the first call; later calls return the cached view whatever
        // context they pass.
        if (adView == null) {
            adView = createView(context);
        }
        return adView;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void notifyAdLoaded() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    @Override
    public void notifyImpression() {
        // The base log line is written before the listener hears of the impression.
        super.notifyImpression();
        if (listener != null) {
            listener.onAdShown(this);
        }
    }

    protected void onClickAd() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    public boolean canShow() {
        // Does not look at the showing or finished flags, only at release and expiry.
        return !isReleased() && !isExpired();
    }

    @Override
    protected void destroy() {
        listener = null;
        adView = null;
    }

    public interface Listener {
        void onAdLoaded(AdBaseView ad);

        void onAdShown(AdBaseView ad);

        void onAdClicked(AdBaseView ad);
    }
}
