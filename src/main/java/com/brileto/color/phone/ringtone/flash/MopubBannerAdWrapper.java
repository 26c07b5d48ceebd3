package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;

import com.mopub.mobileads.MoPubView;

/**
 * A loaded MoPub banner as an express ad: its view is the MoPubView; a click on the banner is the
 * ad's click; releasing the ad destroys the view on the main thread.
 */
public class MopubBannerAdWrapper extends AdBaseView {
    private MoPubView moPubView;

    public MopubBannerAdWrapper(AdConfig2 adConfig, MoPubView moPubView) {
        super(adConfig);
        this.moPubView = moPubView;
        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
            }

            @Override
            public void onBannerFailed(MoPubView banner, com.mopub.mobileads.MoPubErrorCode errorCode) {
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                onClickAd();
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        });
    }

    @Override
    public View createView(Context context) {
        return moPubView;
    }

    @Override
    protected void destroy() {
        super.destroy();
        AppExecutors2.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (moPubView != null) {
                    moPubView.destroy();
                    moPubView = null;
                }
            }
        });
    }
}
