/*
 * Loads one Smaato banner, taking the publisher id from remote config and the adspace id from the
 * first ad id. The shared adListener field is attached to each new BannerView. When the SDK
 * reports an event, the listener stops the trace and handles the result on the main handler. On a
 * non-error status with a view still held, the listener wraps the view in a SmaatoBannerAd,
 * detaches itself, clears the field and reports success. destroy releases a view that is still
 * held.
 */
package net.vallara.ads.adadapter.SmaatoBannerAdapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.AdConfig2;
import com.brileto.color.phone.ringtone.flash.AdErrorFactory;
import com.brileto.color.phone.ringtone.flash.AdEvent2;
import com.brileto.color.phone.ringtone.flash.AdLogger;
import com.brileto.color.phone.ringtone.flash.AdStatus;
import com.brileto.color.phone.ringtone.flash.AdStatusCode;
import com.brileto.color.phone.ringtone.flash.AppExecutors2;
import com.brileto.color.phone.ringtone.flash.AppInstallChecker;
import com.brileto.color.phone.ringtone.flash.EventCallback;
import com.brileto.color.phone.ringtone.flash.RemoteConfig;
import com.brileto.color.phone.ringtone.flash.SmaatoAdSizeType;
import com.brileto.color.phone.ringtone.flash.SmaatoBannerAd;
import com.brileto.color.phone.ringtone.flash.TraceManager;
import com.smaato.soma.BannerView;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AcbExpressAdapter;

public class SmaatoBannerAdapter extends AcbExpressAdapter {
    private static boolean initialized = false;

    private BannerView bannerView;
    private String trackingId;

    /**
     * The same listener instance is added before loading and removed on success, so a delivered
     * view stops sending events here.
     */
    EventCallback adListener = new  EventCallback() {
        @Override
        public void onEvent(AdEvent2 event, final AdStatus status) {
            // The trace is stopped on the thread that delivered the event, before the result is
            // handled on the main thread.
            TraceManager.stopTrace(trackingId);
            AppExecutors2.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Any status other than ERROR counts as success, provided the adapter still
                    // holds a view.
                    if (status.getCode() != AdStatusCode.ERROR) {
                        if (bannerView != null) {
                            List list = new ArrayList<>();
                            list.add(new SmaatoBannerAd(adConfig, bannerView));
                            // The listener is detached before the field is cleared, so later
                            // events from the delivered view cannot reach this adapter again.
                            bannerView.removeAdListener(adListener);
                            bannerView = null;
                            SmaatoBannerAdapter.this.notifyLoadSucceeded(list);
                        } else {
                            // The view is null only after an earlier success has handed it off, so
                            // this event is reported as a cancelled load.
                            SmaatoBannerAdapter.this.notifyLoadFailed(AdErrorFactory.createError(
                                    adConfig.getVendorConfig().getName(),
                                    "Smaato Load Fail : Cancel"
                            ));
                        }
                    } else {
                        SmaatoBannerAdapter.this.notifyLoadFailed(AdErrorFactory.createError(
                                adConfig.getVendorConfig().getName(),
                                "Smaato Load getStatus ==Error"
                        ));
                    }
                }
            });
        }
    };

    public SmaatoBannerAdapter(Context context, AdConfig2 placementConfig) {
        super(context, placementConfig);
    }

    /**
     * Initialize the SDK.
     */
    public static boolean initSDK(Context applicationContext) {
        // Returns false below API 14 and true on every later version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AdLogger.logError("Failed to Create Ad, The Android version wasn't supported! Smaato support version is 14");
            return false;
        }

        return true;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void loadAd() {
        if (!AppInstallChecker.isSupported(this.context, adConfig.getRequirements())) {
            this.notifyLoadFailed(AdErrorFactory.createError(14));
            return;
        }
        AppExecutors2.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {

                // A missing or empty publisher id fails the load before any view is created.
                String appId = RemoteConfig.getString("", "adAdapter", "smaatobanner", "appid");

                if (TextUtils.isEmpty(appId)) {
                    SmaatoBannerAdapter.this.notifyLoadFailed(AdErrorFactory.createError(
                            adConfig.getVendorConfig().getName(),
                            "publisher id is empty"
                    ));
                    return;
                }

                bannerView = new BannerView(SmaatoBannerAdapter.this.context);

                // A height of 50 selects DEFAULT; any other height, for example 250 or 90, selects
                // MEDIUMRECTANGLE.
                if (adConfig.getAdSize().getHeight() == 50) {
                    bannerView.getAdSettings().setAdDimension(SmaatoAdSizeType.DEFAULT);
                } else {
                    bannerView.getAdSettings().setAdDimension(SmaatoAdSizeType.MEDIUMRECTANGLE);
                }
                // The listener is attached before the request is sent, so the result event is not
                // missed.
                bannerView.addAdListener(adListener);
                // Long.parseLong throws on non-numeric ids. At that point the view exists and
                // already has the listener attached.
                bannerView.getAdSettings().setPublisherId(Long.parseLong(appId));
                bannerView.getAdSettings().setAdspaceId(Long.parseLong(adConfig.getAdIds()[0]));

                // Auto reload is turned off, so each request yields one banner and the SDK does
                // not reload into a view that has been handed off.
                bannerView.setAutoReloadEnabled(false);

                // Called once the view is fully configured, right before the traced request.
                markRequestStart();

                trackingId = TraceManager.startTraceWithAttribute("adapter_request_async",
                        "vendor",
                        "SMAATOBANNER");
                // The call returns immediately, and the outcome arrives through adListener.
                bannerView.asyncLoadNewBanner();
            }
        });
    }

    @Override
    public void configureCache() {
        // These cache values differ from the myTarget adapters: 240, 4 and 1.
        adConfig.setCacheConfig(240, 4, 1);
    }

    @Override
    public void destroy() {
        // destroy is called only on a view the adapter still holds, never on one that was already
        // delivered.
        if (bannerView != null) {
            bannerView.destroy();
        }
        super.destroy();
    }
}
