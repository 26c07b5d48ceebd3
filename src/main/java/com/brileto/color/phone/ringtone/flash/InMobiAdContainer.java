/*
 * Builds the ad view for an AdSessionConfig by creating an AdViewInflater from the session's
 * context, config and inflation data, passing the held AdWebView into inflation, storing the
 * result as the weak view and then calling onAdViewInflated. clearView is a one-time teardown that
 * marks the inflater inflated, destroys and drops the web view and clears the reference; after it,
 * inflate always returns null.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

final class InMobiAdContainer extends AdContainer {
    private AdWebView adView;
    private boolean destroyed = false;
    private final AdSessionConfig inMobiAd;

    InMobiAdContainer(AdSessionConfig ad, AdWebView adView) {
        super(ad);
        this.inMobiAd = ad;
        this.adView = adView;
    }

    @Override
    public final void onContextChanged(Context context, int visibility) {
    }

    @Override
    public final void onVisibilityChanged(int visibility) {
    }

    @Override
    public final void registerViews(View... views) {
    }

    @Override
    public final void release() {
    }

    @Override
    public final AdOptions createConfig() {
        return this.inMobiAd.adConfig;
    }

    @Override
    public final void clearView() {
        if (!this.destroyed) {
            this.destroyed = true;
            if (this.inflater != null) {
                this.inflater.markInflated();
            }
            if (this.adView != null) {
                this.adView.destroy();
                this.adView = null;
            }
            super.clearView();
        }
    }

    @Override
    public final View inflate(View reserved, ViewGroup parent, boolean attachToParent) {
        if (this.destroyed) {
            return null;
        }
        // Without a context no inflater is made and no callback fires; destroyed stays false, so a
        // later call can still inflate.
        Context activeContext = this.inMobiAd.getContext();
        if (activeContext == null) {
            return null;
        }
        // Each call replaces any earlier inflater, so clearView marks only the latest one.
        this.inflater = new AdViewInflater(activeContext, this.inMobiAd.adConfig, this.inMobiAd, this.inMobiAd.getInflationData());
        Logger.log(Logger.Level.DEBUG, "InMobi", "Ad markup loaded into the container will be inflated into a View.");
        View v = this.inflater.inflate(reserved, parent, attachToParent, this.adView);
        setView(v);
        this.inMobiAd.onAdViewInflated();
        return v;
    }
}
