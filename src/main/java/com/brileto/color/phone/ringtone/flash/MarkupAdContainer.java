/*
 * Builds the ad view for a MarkupAd: inflate creates an AdViewInflater from the ad's context,
 * config and inflation data, stores the inflated view through setView and then calls
 * onAdViewInflated. clearView runs its body once, marking the current inflater inflated and
 * clearing the reference; afterwards inflate returns null.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

final class MarkupAdContainer extends AdContainer {
    private final MarkupAd ad;
    private boolean destroyed = false;

    MarkupAdContainer(MarkupAd ad) {
        super(ad);
        this.ad = ad;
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
        return this.ad.adConfig;
    }

    @Override
    public final void clearView() {
        if (!this.destroyed) {
            this.destroyed = true;
            if (this.inflater != null) {
                this.inflater.markInflated();
            }
            super.clearView();
        }
    }

    @Override
    public final View inflate(View reserved, ViewGroup parent, boolean attachToParent) {
        if (this.destroyed) {
            return null;
        }
        // A missing context returns null without creating an inflater or firing the callback.
        Context activeContext = this.ad.getContext();
        if (activeContext == null) {
            return null;
        }
        this.inflater = new AdViewInflater(activeContext, this.ad.adConfig, this.ad, this.ad.getInflationData());
        // The caller's attachToParent is ignored; false is passed instead, together with a null
        // web view.
        View v = this.inflater.inflate(reserved, parent, false, null);
        setView(v);
        this.ad.onAdViewInflated();
        return v;
    }
}
