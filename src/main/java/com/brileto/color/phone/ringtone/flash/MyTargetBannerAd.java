/*
 * Wraps a MyTargetView so the banner framework can show it. createView hands back the same view
 * instance that was passed in, and destroy tears that view down later on the main thread.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;

import com.my.target.ads.MyTargetView;

/**
 * Wraps a MyTargetView as a banner. Only the onClick callback is forwarded, as notifyAdLoaded. The
 * others are ignored.
 */
public class MyTargetBannerAd extends AdBaseView {
    private MyTargetView myTargetView;

    public MyTargetBannerAd(AdConfig2 adConfig, MyTargetView adview) {
        super(adConfig);
        this.myTargetView = adview;
        this.myTargetView.setListener(new MyTargetView.MyTargetViewListener() {
            @Override
            public void onClick(MyTargetView mytargetView) {
                notifyAdLoaded();
            }

            @Override
            public void onLoad(MyTargetView mytargetView) {
            }

            @Override
            public void onNoAd(String s, MyTargetView mytargetView) {
            }
        });
    }

    @Override
    public boolean canShow() {
        return super.canShow();
    }

    @Override
    protected void destroy() {
        super.destroy();
        // Teardown is posted to the main handler so the view is destroyed on the UI thread. The
        // null check and nulling of the field make a second posted teardown do nothing.
        AppExecutors2.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (myTargetView != null) {
                    myTargetView.destroy();
                    myTargetView.setListener(null);
                    myTargetView = null;
                }
            }
        });
    }

    @Override
    public View createView(Context context) {
        // Returns null once the posted teardown has run, since that clears the field.
        return this.myTargetView;
    }

    @Override
    public void notifyAdLoaded() {
        super.notifyAdLoaded();
    }
}
