/*
 * Loads ads through one adapter, which is either created from the config when the task starts or
 * handed in after a bid. The listener decides the outcome from the error alone: with an error it
 * calls onError; without one it stores the data and calls onSuccess. Either way it then drops its
 * adapter reference. If the adapter cannot be created, it logs adapter_failed and posts the error
 * through retryTimer. stop releases any adapter still held and cancels that post.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.Map;

public class SingleLoadTask extends AdTask {

    private static int debugStartDelay = -1;

    private final Context context;
    private final AdConfig2 config;
    private NativeExpressAdapter adapter;
    private DelayedRunner retryTimer;
    private String adUnitId;

    /**
     * Set only on a success, and then it is whatever list the adapter returned, which may be
     * empty.
     */
    protected List<LoadedAd> ads;

    public SingleLoadTask(Context context, AdConfig2 config, String adUnitId) {
        this.config = config;
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /**
     * The adapter is already built, so startLoad skips creation; context and config are taken from
     * the adapter, and adUnitId is not set.
     */
    public SingleLoadTask(NativeExpressAdapter adapter) {
        this.adapter = adapter;
        this.config = adapter.getConfig();
        this.context = adapter.getContext();
    }

    protected void startLoad() {
        if (adapter == null) {
            adapter = NativeExpressAdapter.create(context, config);
        }

        if (adapter == null) {
            // At most one failure post is scheduled, even if startLoad runs again.
            if (null == retryTimer) {
                retryTimer = new DelayedRunner();
                retryTimer.post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> eventParams = AdAnalytics.buildAdParams(config);
                        eventParams.put("reason", "create_adapter_failed");
                        AdAnalytics.logEventRepeated("adapter_failed", eventParams, config.getLogRepeatCount());

                        AdError2 error = AdErrorFactory.create(11);
                        AdLogger.info("[SingleLoadTask:onStop]  " + config.getVendorName() + ", failed:  " + error);

                        onError(AdErrorFactory.create(11));
                    }
                });
            }
        } else {
            adapter.setWaterfallId(adUnitId);
            adapter.setLoadListener(new NativeExpressAdapter.LoadListener() {
                @Override
                public void onLoadFinished(NativeExpressAdapter adapter, List<LoadedAd> data, AdError2 error) {
                    if (data != null && data.size() > 0) {
                        AdLogger.info("[SingleLoadTask:onStop]  " + config.getVendorName() + ") loaded " + data.size() + " ads");
                    } else {
                        AdLogger.info("[SingleLoadTask:onStop]  " + config.getVendorName() + ", failed:  " + error);
                    }
                    // Example: if the adapter returns two ads together with an error, the result
                    // is still onError; if it returns no error and an empty list, the result is
                    // onSuccess with an empty list.
                    if (error != null) {
                        onError(error);
                    } else {
                        ads = data;
                        onSuccess();
                    }

                    // Clearing the reference after the result means a later stop does not call
                    // release on this adapter.
                    SingleLoadTask.this.adapter = null;
                }
            });

            // The finally block ends the trace section even when load throws.
            PerfTrace.beginSection("Trace#2" + getClass().getSimpleName());
            try {
                adapter.load();
            } catch (Exception e) {
                try {
                    ErrorReporter.getInstance().report(e);
                } catch (Throwable ignore) {
                }
            } finally {
                PerfTrace.endSection();
            }
        }
    }

    @Override
    protected void startTask() {
        AdLogger.info("[SingleLoadTask:onStart]  " + config.getVendorName());
        if (AdLogger.isDebugging() && debugStartDelay > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getState() != TaskState.CANCELED) {
                        startLoad();
                    }
                }
            }, debugStartDelay);

        } else {
            startLoad();
        }
    }

    /**
     * An adapter is still held only before it has produced a result, so only an unfinished load is
     * released here.
     */
    @Override
    public void stop() {
        super.stop();
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    public List<LoadedAd> getAds() {
        return ads;
    }
}
