package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/**
 * Stand-in for Google Ad Manager's banner view: loadAd shows a plain placeholder banner ("Ad")
 * of the requested size and reports onAdLoaded to the listener on the main thread; a view
 * without an ad unit id reports onAdFailedToLoad(1) (invalid request).
 */
public class PublisherAdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize[] adSizes;
    private AdListener adListener;
    private PublisherAdRequest lastRequest;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public PublisherAdRequest getLastRequest() {
        return lastRequest;
    }

    /**
     * Unlike Google's view, which sends the request to the ad server, this stub only keeps the
     * request for getLastRequest, a member the public class lacks, and shows its placeholder at
     * the first set size in pixels (320x50 dp at density 2 gives 640x100).
     */
    public void loadAd(PublisherAdRequest request) {
        lastRequest = request;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(1);
                    }
                    return;
                }
                removeAllViews();
                TextView banner = new TextView(getContext());
                banner.setText("Ad");
                banner.setGravity(Gravity.CENTER);
                banner.setTextColor(Color.WHITE);
                banner.setBackgroundColor(Color.parseColor("#FF2E7D32"));
                float density = getResources().getDisplayMetrics().density;
                int width = adSizes != null && adSizes.length > 0 ? (int) (adSizes[0].getWidth() * density) : LayoutParams.MATCH_PARENT;
                int height = adSizes != null && adSizes.length > 0 ? (int) (adSizes[0].getHeight() * density) : LayoutParams.WRAP_CONTENT;
                addView(banner, new LayoutParams(width, height, Gravity.CENTER));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
        adListener = null;
    }
}
