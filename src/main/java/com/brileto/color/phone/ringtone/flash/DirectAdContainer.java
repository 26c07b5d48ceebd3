/*
 * Uses an already built AdWebView as the ad view directly: inflate ignores its arguments and
 * returns that web view, recording it through setView, while createConfig returns the web view's
 * own AdOptions. The lifecycle callbacks do nothing.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class DirectAdContainer extends AdContainer {
    private final AdWebView ad;

    public DirectAdContainer(AdWebView ad) {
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
    public final View getRawView() {
        setView(this.ad);
        return this.ad;
    }

    @Override
    public final View inflate(View reserved, ViewGroup parent, boolean attachToParent) {
        return getRawView();
    }

    @Override
    public final AdOptions createConfig() {
        return this.ad.getAdConfig();
    }
}
