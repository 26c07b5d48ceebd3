/*
 * Loads a MoPub banner either directly or by delegating to a list of sub adapters. loadAd fails
 * fast when there is no ad id, loads only the first sub adapter when any are set, and otherwise
 * calls loadBanner. loadBanner creates the MoPubView on the main thread, then configures and loads
 * it from a Handler tied to the thread that called loadBanner. The moPubView field is shared by
 * these tasks, the listener and destroy. A success hands the view to a MopubBannerAdWrapper and
 * clears the field, so a later destroy leaves that view alone. notifyFailed and notifyAdsLoaded
 * make the protected notify methods public, and requestId links each load to a trace that both
 * listener outcomes stop.
 */
package net.vallara.ads.adadapter.MopubBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.brileto.color.phone.ringtone.flash.AdBase;
import com.brileto.color.phone.ringtone.flash.AdConfigUtil;
import com.brileto.color.phone.ringtone.flash.AdConfig2;
import com.brileto.color.phone.ringtone.flash.AdErrorFactory;
import com.brileto.color.phone.ringtone.flash.AdError2;
import com.brileto.color.phone.ringtone.flash.AdLogger;
import com.brileto.color.phone.ringtone.flash.AppExecutors2;
import com.brileto.color.phone.ringtone.flash.AppInstallChecker;
import com.brileto.color.phone.ringtone.flash.MopubAdSdk;
import com.brileto.color.phone.ringtone.flash.MopubBannerAdWrapper;
import com.brileto.color.phone.ringtone.flash.NativeExpressAdapter;
import com.brileto.color.phone.ringtone.flash.TraceManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AcbExpressAdapter;

public class MopubBannerAdapter extends AcbExpressAdapter {

    private static final String TAG = MopubBannerAdapter.class.getSimpleName();

    /**
     * Starts empty, so hasSubAdapters stays false until setSubAdapters supplies a non-empty list.
     */
    private List<NativeExpressAdapter> subAdapters = new ArrayList<>();

    /**
     * Volatile because it is written on the main thread and read from the task posted to the
     * loader handler and from the listener. Null means no view is in flight, or it was handed off
     * or destroyed.
     */
    private volatile MoPubView moPubView;

    /**
     * Holds the trace id of the latest load. Both the success and the failure callback stop it.
     */
    private String requestId;

    public MopubBannerAdapter(Context context, final AdConfig2 config) {
        super(context, config);
        // Registers this adapter with MopubAdSdk for its config as soon as it is constructed.
        MopubAdSdk.attach(context, config, this);
    }

    /**
     * Fails only below API 16, logging the reason. The context is unused.
     */
    public static boolean initSDK(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { // ICE_CREAM_SANDWICH = 14; JELLY_BEAN = 16
            AdLogger.logError(TAG, "Failed to Create Ad, The Android version wasn't supported! Mopub support " +
                    "version is 16");
            return false;
        }
        return true;
    }

    public static void initializeSDK(Application app, Runnable next) {
        MopubAdSdk.initialize(app, next, AppExecutors2.getInstance().getMainHandler());
    }

    private void loadBanner() {
        // The requirement check runs before any view exists and fails with code 14.
        if (!AppInstallChecker.isSupported(context, adConfig.getRequirements())) {
            notifyLoadFailed(AdErrorFactory.createError(14));
            return;
        }

        // Created on the calling thread, so the configuration step below runs on that thread's
        // Looper. A thread without a Looper throws here.
        final Handler handler = new Handler();
        AppExecutors2.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The view is stored in the field before the second post so the next task can pick
                // it up.
                moPubView = new MoPubView(context);
                moPubView.setBannerAdListener(createBannerAdListener());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field once into a local. destroy may clear it between the two
                        // posts, and that case fails with code 0 rather than loading a destroyed
                        // view.
                        MoPubView v = moPubView;
                        if (v == null) {
                            notifyLoadFailed(AdErrorFactory.createError(0, "Already cancelled, MoPubView is null"));
                            return;
                        }
                        try {
                            v.setAdUnitId(adConfig.getAdIds()[0]);
                            // With autorefresh off, each load yields a single ad.
                            v.setAutorefreshEnabled(false);

                            // Keywords are applied only when the joined string is non-empty.
                            String keywords = AdConfigUtil.getConfigString(adConfig.getKeywords());
                            if (!TextUtils.isEmpty(keywords)) {
                                AdLogger.logInfo("MopubBanner", "keywords" + keywords);
                                v.setKeywords(keywords);
                            }

                            // Request start and trace begin just before v.loadAd, so they cover
                            // the load rather than the setup above.
                            markRequestStart();
                            requestId = TraceManager.startTraceWithAttribute("adapter_request_async", "vendor", "MOPUBBANNER");
                            v.loadAd();
                        } catch (Throwable e) {
                            notifyLoadFailed(AdErrorFactory.createError(9, "Unexpected exception " + Log.getStackTraceString(e)));
                        }
                    }
                });
            }
        });
    }

    protected MoPubView.BannerAdListener createBannerAdListener() {
        return new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(final MoPubView banner) {
                // The trace stops on the callback's thread, before success is handed to the main
                // thread.
                TraceManager.stopTrace(requestId);
                AppExecutors2.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // If destroy has already nulled the field, the load reports failure code 0
                        // instead of delivering a destroyed banner.
                        if (moPubView != null) {
                            List<AdBase> adList = new ArrayList<AdBase>();
                            adList.add(new MopubBannerAdWrapper(adConfig, moPubView));
                            // Clearing the field passes ownership of the view to the wrapper, so a
                            // later destroy does not tear down the banner the wrapper holds.
                            MopubBannerAdapter.this.moPubView = null;
                            notifyLoadSucceeded(adList);
                        } else {
                            notifyLoadFailed(AdErrorFactory.createError(0, "Already cancelled, MoPubView is null"));
                        }
                    }
                });
            }

            @Override
            public void onBannerFailed(final MoPubView banner, MoPubErrorCode errorCode) {
                TraceManager.stopTrace(requestId);
                // The failure message combines the vendor name from the config with the MoPub
                // error code's string form.
                notifyLoadFailed(AdErrorFactory.createError(adConfig.getVendorConfig().getName(), errorCode.toString()));
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        };
    }

    public void notifyFailed(AdError2 error) {
        notifyLoadFailed(error);
    }

    public void setSubAdapters(List<NativeExpressAdapter> adapters) {
        this.subAdapters = adapters;
    }

    @Override
    public boolean isReady() {
        return MopubAdSdk.isReady();
    }

    @Override
    public void loadAd() {
        if (adConfig.getAdIds().length <= 0) {
            AdLogger.logError(TAG, "onLoad() must have plamentId");
            notifyLoadFailed(AdErrorFactory.createError(15));
            return;
        }

        // When sub adapters exist, only the first one is started, with this adapter's
        // parentConfig, and this adapter never loads its own banner.
        if (hasSubAdapters()) {
            if (subAdapters.size() > 0) {
                NativeExpressAdapter subAdapter = subAdapters.get(0);
                subAdapter.setParentConfig(parentConfig);
                subAdapter.startLoad();
            } else {
                notifyLoadFailed(AdErrorFactory.createError(17));
            }
            return;
        }

        loadBanner();
    }

    public void notifyAdsLoaded(List<AdBase> ads) {
        notifyLoadSucceeded(ads);
    }

    @Override
    public void destroy() {
        // Sub adapters are destroyed synchronously, while the view is released later on the main
        // thread.
        for (int i = 0; i < subAdapters.size(); i++) {
            subAdapters.get(i).destroy();
        }
        AppExecutors2.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (moPubView != null) {
                    // Detaching the listener first keeps any callback from this view from reaching
                    // the adapter after teardown.
                    moPubView.setBannerAdListener(null);
                    moPubView.destroy();
                    moPubView = null;
                }
            }
        });
        super.destroy();
    }

    @Override
    public void configureCache() {
        // Uses 3600, 20 and 5 where the Inmobi adapters use 9000, 100 and 5.
        adConfig.setCacheConfig(3600, 20, 5);
    }

    public boolean hasSubAdapters() {
        // True only for a non-null, non-empty list.
        return subAdapters != null && !subAdapters.isEmpty();
    }
}
