/*
 * Runs one bid request for a config: it creates an adapter, registers a bid listener and requests
 * a bid. A successful bid stores the price and calls onSuccess, while a failed bid calls onError.
 * If the adapter cannot be created, it logs an adapter_failed event and posts the error through
 * retryTimer, so onError runs after startTask has returned. stop cancels that post but leaves the
 * adapter in place for getAdapter.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

public class SingleBidTask extends AdTask {

    /**
     * The value is static and shared by all instances; -1 disables the delayed start, which
     * applies only while debugging and when the value is positive.
     */
    private static int debugStartDelay = -1;

    private final Context context;
    private final AdConfig2 config;
    private NativeExpressAdapter adapter;
    private DelayedRunner retryTimer;
    private String adUnitId;

    private double bidPrice;

    public SingleBidTask(Context context, AdConfig2 config, String adUnitId) {
        this.config = config;
        this.context = context;
        this.adUnitId = adUnitId;
    }

    protected void startBid() {
        adapter = NativeExpressAdapter.create(context, config);
        if (adapter == null) {
            // Checking for an existing timer means at most one failure is posted, even if startBid
            // runs again.
            if (null == retryTimer) {
                retryTimer = new DelayedRunner();
                retryTimer.post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> eventParams = AdAnalytics.buildAdParams(config);
                        eventParams.put("reason", "create_adapter_failed");
                        AdAnalytics.logEventRepeated("adapter_failed", eventParams, config.getLogRepeatCount());

                        AdError2 error = AdErrorFactory.create(11);
                        AdLogger.info("[SingleBidTask:onStop]  " + config.getVendorName() + ", failed:  " + error);
                        onError(error);
                    }
                });
            }
        } else {
            adapter.setWaterfallId(adUnitId);
            ((BidAdapter) adapter).setBidListener(new BidListener() {
                @Override
                public void onBidSuccess(double value) {
                    bidPrice = value;
                    AdLogger.info("[SingleBidTask:onStop]  " + config.getVendorName() + ", bidPrice = " + bidPrice);
                    onSuccess();
                }

                @Override
                public void onBidFailed(AdError2 error) {
                    AdLogger.info("[SingleBidTask:onStop]  " + config.getVendorName() + ", failed:  " + error);
                    onError(error);
                }
            });

            ((BidAdapter) adapter).requestBid();
        }
    }

    @Override
    protected void startTask() {
        AdLogger.info("[SingleBidTask:onStart]  " + config.getVendorName());
        if (AdLogger.isDebugging() && debugStartDelay > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A task cancelled during the debug delay never requests its bid.
                    if (getState() != TaskState.CANCELED) {
                        startBid();
                    }
                }
            }, debugStartDelay);

        } else {
            startBid();
        }
    }

    @Override
    public void stop() {
        // Cancelling retryTimer keeps a posted creation failure from calling onError after stop.
        super.stop();
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    public NativeExpressAdapter getAdapter() {
        return adapter;
    }
}
