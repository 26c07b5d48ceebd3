/*
 * Loads one myTarget banner for a placement and reports it through the base adapter's success or
 * failure callbacks. loadAd checks on the calling thread that an ad id exists and that the app
 * requirements are met, then posts all SDK work to the main handler. There the view is created,
 * sized, given a listener and loaded. The listener runs later, reading the bannerView and
 * trackingId fields that run() set. On success the view is wrapped in a MyTargetBannerAd and the
 * field is cleared, so the adapter stops holding a view it has handed off.
 */
package net.vallara.ads.adadapter.MytargetBannerAdapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brileto.color.phone.ringtone.flash.AdConfig2;
import com.brileto.color.phone.ringtone.flash.AdErrorFactory;
import com.brileto.color.phone.ringtone.flash.AdLogger;
import com.brileto.color.phone.ringtone.flash.AppExecutors2;
import com.brileto.color.phone.ringtone.flash.AppInstallChecker;
import com.brileto.color.phone.ringtone.flash.MyTargetBannerAd;
import com.brileto.color.phone.ringtone.flash.TraceManager;
import com.my.target.ads.MyTargetView;

import java.util.ArrayList;

import net.vallara.ads.base.AcbExpressAdapter;

public class MytargetBannerAdapter extends AcbExpressAdapter {
    private static final String TAG = MytargetBannerAdapter.class.getSimpleName();
    /**
     * Set inside the posted run() and kept only until onLoad delivers it; the success branch sets
     * it back to null.
     */
    private MyTargetView bannerView;
    /**
     * Started just before load() and stopped by whichever of onLoad or onNoAd fires.
     */
    private String trackingId;

    public MytargetBannerAdapter(Context context, AdConfig2 placementConfig) {
        super(context, placementConfig);
    }

    /**
     * Initialize the SDK.
     */
    public static boolean initSDK(Context applicationContext) {
        // Always returns true; this adapter does no SDK setup here.
        return true;
    }


    @Override
    public boolean isReady() {

        // Always true, whether or not a banner has been loaded.
        return true;
    }

    @Override
    public void loadAd() {
        // Only the first id is used later; with an empty array the load fails here and nothing is
        // posted to the main thread.
        if (adConfig.getAdIds().length <= 0) {
            AdLogger.logError("Mytarget Banner Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorFactory.createError(15));
            return;
        }
        if (!AppInstallChecker.isSupported(this.context, adConfig.getRequirements())) {
            this.notifyLoadFailed(AdErrorFactory.createError(14));
            return;
        }
        // loadAd returns before this runs, so every result from here on reaches the caller through
        // the notify methods.
        AppExecutors2.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AdConfig2.AdSize adSize = adConfig.getAdSize();
                bannerView = new MyTargetView(MytargetBannerAdapter.this.context);

                AdLogger.logDebug(TAG, "onAdLoaded(), getWidth"
                        + adSize.getWidth() + "\n getHeight" + adSize.getHeight());

                // myTarget size codes: 1 for 300x250, 0 for 320x50
                int bannerSize;
                // Only these two exact sizes are accepted: 300x250 gives code 1 and 320x50 gives
                // code 0. Any other size, for example 728x90, fails with error 16 before tracing
                // starts or init is called.
                if (adSize.getWidth() == 300 && adSize.getHeight() == 250) {
                    bannerSize = 1;
                } else if (adSize.getWidth() == 320 && adSize.getHeight() == 50) {
                    bannerSize = 0;
                } else {
                    notifyLoadFailed(AdErrorFactory.createError(16));
                    return;
                }

                String initTrack = TraceManager.startTraceWithAttribute(
                        "adapter_init",
                        "vendor",
                        "MYTARGETBANNER");
                try {
                    // A non-numeric id makes Integer.parseInt throw; the finally block still stops
                    // the init trace, and the exception leaves run().
                    bannerView.init(Integer.parseInt(adConfig.getAdIds()[0]), bannerSize, false);
                } finally {
                    TraceManager.stopTrace(initTrack);
                }

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Full width and content height, pinned to the bottom when the parent is a
                // RelativeLayout.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bannerView.setLayoutParams(layoutParams);

                bannerView.setListener(new MyTargetView.MyTargetViewListener() {
                    @Override
                    public void onLoad(MyTargetView myTargetView) {
                        TraceManager.stopTrace(trackingId);

                        // Only the success branch below sets the field to null. A null here means
                        // the view was already delivered, so the load is reported as failed
                        // instead of wrapping nothing.
                        if (bannerView == null) {
                            AdLogger.logDebug(TAG, "onAdLoaded(), Load Success, But The ad is Null, Return!");

                            MytargetBannerAdapter.this.notifyLoadFailed(
                                    AdErrorFactory.createError(20)
                            );
                        } else {
                            AdLogger.logDebug(TAG, "onAdLoaded(), Load Success, Mytarget!");

                            MyTargetBannerAd bannerAd = new MyTargetBannerAd(adConfig, bannerView);
                            ArrayList list = new ArrayList<>();
                            list.add(bannerAd);
                            // Cleared before notifying, so ownership of the view passes entirely
                            // to the wrapper.
                            bannerView = null;
                            MytargetBannerAdapter.this.notifyLoadSucceeded(list);
                        }
                    }

                    @Override
                    public void onNoAd(String string, MyTargetView myTargetView) {
                        TraceManager.stopTrace(trackingId);

                        AdLogger.logDebug(TAG, "onAdLoaded(), Load Success, But The ad is Null, Return! Reason + "
                                + string);

                        // The reason is only logged; every no-ad result fails with code 20.
                        MytargetBannerAdapter.this.notifyLoadFailed(AdErrorFactory.createError(20));
                    }

                    @Override
                    public void onClick(MyTargetView myTargetView) {
                    }
                });

                // Started after the listener is attached so that the callbacks can stop it.
                trackingId = TraceManager.startTraceWithAttribute("adapter_request_async",
                        "vendor",
                        "MYTARGETBANNER");
                bannerView.load();
            }
        });
    }

    @Override
    public void configureCache() {
        // Fixed cache settings, the same values that the other myTarget adapters here use.
        adConfig.setCacheConfig(3600, 0, 5);
    }
}
