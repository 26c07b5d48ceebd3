/*
 * Shows VAST video content as an interstitial by placing a VideoAdCardPresenter view into
 * whichever container the base class's host supplies, dialog or activity. Card events come back
 * through CardListener. A click opens the banner, reports onClick to the session listener and
 * closes the ad, the close button only closes it, and playback start sends the playbackStarted
 * trackers.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.my.target.common.MyTargetActivity;

public final class VideoInterstitialAd extends InterstitialAdBase {

    private final VastAd videoConfig;

    static VideoInterstitialAd create(AdSession adSlot, VastAd videoConfig) {
        return new VideoInterstitialAd(adSlot, videoConfig);
    }

    private VideoInterstitialAd(AdSession adSlot, VastAd videoConfig) {
        super(adSlot);
        this.videoConfig = videoConfig;
    }

    @Override
    public final void show(AdDialog dialog, FrameLayout container) {
        super.show(dialog, container);
        attachView(container);
    }

    @Override
    public final void onActivityCreate(MyTargetActivity activity, Intent intent, FrameLayout container) {
        super.onActivityCreate(activity, intent, container);
        attachView(container);
    }

    /**
     * A new presenter is built on every call and fills the whole container; each show path calls
     * this once whenever its host is created.
     */
    private void attachView(ViewGroup root) {
        VideoAdCardPresenter adCardPresenter = VideoAdCardPresenter.create(root.getContext());
        adCardPresenter.setListener(new CardListener(this));
        adCardPresenter.setBanner(videoConfig);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(adCardPresenter.getView(), layoutParams);
    }

    /**
     * Navigation and the onClick report happen before close(), so both run while the host is still
     * open.
     */
    final void finishAndNotify(Context context) {
        AdNavigator.getInstance().openBanner(videoConfig, context);
        AdSession.Listener listener = adSlot.getListener();
        if (listener != null) {
            listener.onClick(adSlot);
        }
        close();
    }

    static void sendPlaybackStarted(AdConfig adConfig, Context context) {
        AdEventSender.send(adConfig.getEventTracker().getTrackers("playbackStarted"), context);
    }

    /**
     * A static nested class with an explicit owner reference, routing each card callback to the
     * owning ad.
     */
    static final class CardListener implements AdCardView.Listener {

        private final VideoInterstitialAd owner;

        CardListener(VideoInterstitialAd owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(AdConfig adConfig, String url, Context context) {
            owner.finishAndNotify(context);
        }

        @Override
        public final void onCloseClick() {
            owner.close();
        }

        @Override
        public final void onPlaybackStarted(AdConfig adConfig, Context context) {
            sendPlaybackStarted(adConfig, context);
        }

    }

}
