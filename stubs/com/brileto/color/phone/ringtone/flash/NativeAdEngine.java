package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for myTarget's native ad engine under the name the app's NativeAd4 uses: a registered
 * ad view reports its show, and a tap on one of its clickable views reports a click, to the ad's
 * listener; unregistering stops the clicks.
 */
public final class NativeAdEngine {
    private final NativeAd4 ad;
    private final List<View> clickableViews = new ArrayList<>();

    private NativeAdEngine(NativeAd4 ad) {
        this.ad = ad;
    }

    public static NativeAdEngine create(NativeAd4 ad, AdGroup group) {
        return new NativeAdEngine(ad);
    }

    public void registerView(View view, List<View> views, int index) {
        unregisterView();
        clickableViews.addAll(views != null && !views.isEmpty() ? views : Collections.singletonList(view));
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad.getListener() != null) {
                    ad.getListener().onClick(ad);
                }
            }
        };
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(click);
        }
        if (ad.getListener() != null) {
            ad.getListener().onShow(ad);
        }
    }

    public void unregisterView() {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(null);
        }
        clickableViews.clear();
    }
}
