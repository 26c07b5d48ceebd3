package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the MoPub SDK's banner view (com.mopub.mobileads.MoPubView): loadAd shows a plain
 * purple 320x50 "Ad" banner and reports onBannerLoaded to the listener on the main thread; a view
 * without an ad unit id reports onBannerFailed(MISSING_AD_UNIT_ID). No MoPub server is contacted.
 */
public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BannerAdListener listener;
    private String adUnitId;
    private String keywords;
    private boolean autorefresh = true;

    public MoPubView(Context context) {
        super(context);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * This stub only stores the flag and nothing reads it, while MoPub's view reloads its banner
     * on a timer when auto-refresh is on.
     */
    public void setAutorefreshEnabled(boolean enabled) {
        autorefresh = enabled;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getKeywords() {
        return keywords;
    }

    /**
     * The keywords are never sent anywhere, unlike in MoPub's view, and this stub never calls
     * onBannerClicked, onBannerExpanded or onBannerCollapsed.
     */
    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (adUnitId == null || adUnitId.isEmpty()) {
                    listener.onBannerFailed(MoPubView.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                    return;
                }
                removeAllViews();
                TextView ad = new TextView(getContext());
                ad.setText("Ad");
                ad.setGravity(Gravity.CENTER);
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(Color.rgb(0x80, 0x30, 0xa0));
                float density = getResources().getDisplayMetrics().density;
                addView(ad, new LayoutParams((int) (320 * density), (int) (50 * density), Gravity.CENTER));
                listener.onBannerLoaded(MoPubView.this);
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
