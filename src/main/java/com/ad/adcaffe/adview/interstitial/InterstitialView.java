package com.ad.adcaffe.adview.interstitial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ad.adcaffe.network.AdCaffeManager;
import com.brileto.color.phone.ringtone.flash.EventTracker;

/**
 * AdCaffe's full-screen ad view. load(placement) gets the placement's ad - a plain placeholder
 * ad, as no AdCaffe server is contacted (see the AdCaffeManager stand-in) - and reports onAdLoaded
 * on the main thread. showAd opens InterstitialActivity, which hosts this view and calls
 * showPreloadedAd: the ad shows and onAdShown is reported; a tap on the ad reports onAdClicked;
 * the screen's close reports onAdClosed. onAdFailed reports a failure.
 */
public class InterstitialView extends FrameLayout {

    /** The ad view's listener. */
    public interface InterstitialAdListener {
        /** Clicked. */
        void onAdClicked(InterstitialView view);

        /** Loaded. */
        void onAdLoaded(InterstitialView view);

        /** Shown. */
        void onAdShown(InterstitialView view);

        /** The ad's page was opened after a click. */
        void onAdPageOpened(InterstitialView view);

        /** Failed to load or show. */
        void onAdFailed(Exception e);

        /** Closed. */
        void onAdClosed(InterstitialView view);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler redirectHandler = new InterstitialActivity.RedirectTimeoutHandler();
    private final TextView adView;
    private final TextView closeButton;
    private final EventTracker tracker;
    private InterstitialAdListener listener;
    private String placementId = "";
    private boolean loaded;
    private boolean displayed;
    private boolean adChoiceClicked;
    private int clickCount;

    public InterstitialView(Context context) {
        super(context);
        tracker = new EventTracker(context);
        setBackgroundColor(Color.WHITE);
        adView = new TextView(context);
        adView.setText("AdCaffe Ad");
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.rgb(0x7b, 0x3f, 0x00));
        adView.setGravity(Gravity.CENTER);
        adView.setTextSize(24);
        addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                if (listener != null) {
                    listener.onAdClicked(InterstitialView.this);
                }
            }
        });
        closeButton = new TextView(context);
        closeButton.setText("Close");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setPadding(24, 24, 24, 24);
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public InterstitialAdListener getInterstitialAdListener() {
        return listener;
    }

    /** Loads the placement's ad; the result is reported to the listener on the main thread. */
    public void load(String placementId) {
        this.placementId = placementId == null ? "" : placementId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(InterstitialView.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Opens the full-screen ad screen with this view. */
    public void showAd() {
        if (!loaded) {
            if (listener != null) {
                listener.onAdFailed(new IllegalStateException("ad not loaded"));
            }
            return;
        }
        InterstitialActivity.interstitialView = this;
        Intent intent = new Intent(getContext(), InterstitialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /** Shows the loaded ad of the placement inside its screen. */
    public void showPreloadedAd(String placementId) {
        if (!loaded || !this.placementId.equals(placementId == null ? "" : placementId)) {
            setVisibility(View.GONE);
            if (listener != null) {
                listener.onAdFailed(new IllegalStateException("no ad for " + placementId));
            }
            return;
        }
        setVisibility(View.VISIBLE);
        displayed = true;
        if (listener != null) {
            listener.onAdShown(this);
        }
    }

    public boolean getAdDisplayed() {
        return displayed;
    }

    public String getmPlacementID() {
        return placementId;
    }

    public TextView getCloseButton() {
        return closeButton;
    }

    public TextView getImageView() {
        return adView;
    }

    public AdCaffeManager getHelper() {
        return AdCaffeManager.getInstance(getContext());
    }

    public EventTracker getTracker() {
        return tracker;
    }

    public boolean isAdChoiceClicked() {
        return adChoiceClicked;
    }

    public void setAdChoiceClicked(boolean clicked) {
        adChoiceClicked = clicked;
    }

    public void setClickCount(int count) {
        clickCount = count;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setRedirectHint(String hint) {
        adView.setText(hint);
    }

    public void hideProgressSpinner() {
    }

    public void stopRedirectLoading() {
    }

    public void cancelHandlerCallback() {
        redirectHandler.removeCallbacksAndMessages(null);
    }

    public void release() {
        loaded = false;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
