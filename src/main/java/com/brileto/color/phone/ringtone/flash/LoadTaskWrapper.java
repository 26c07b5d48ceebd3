/*
 * Wraps a SingleLoadTask and reports its ads or its error to a Callback at most once, clearing the
 * callback before calling into TaskWrapper. The wrapper is built either from a config, in which
 * case the task creates the adapter itself, or from an adapter already produced by a bid. In the
 * second case the bid price stands in as the eCPM that insertTask compares.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import java.util.List;

public class LoadTaskWrapper extends TaskWrapper {

    public interface Callback {
        void onResult(LoadTaskWrapper loadTask, List<LoadedAd> data, AdError2 error);
    }

    private Callback callback;
    private AdConfig2 config;
    private NativeExpressAdapter adapter;

    protected LoadTaskWrapper(Context context, AdConfig2 config, String adUnitId) {
        super(new SingleLoadTask(context, config, adUnitId));
        this.config = config;
    }

    protected LoadTaskWrapper(NativeExpressAdapter adapter) {
        super(new SingleLoadTask(adapter));
        this.config = adapter.getConfig();
        this.adapter = adapter;
    }

    /**
     * Example: a wrapper built from a BidAdapter with price 2.5 reports 2.5 even if its config
     * says 1.0; config-built wrappers report the config's eCPM.
     */
    public float getEcpm() {
        if (adapter != null && adapter instanceof BidAdapter) {
            return (float) ((BidAdapter)adapter).getBidPrice();
        }
        return config.getEcpm();
    }

    /**
     * Only a bid adapter receives the new config; the stored config field is not changed either
     * way.
     */
    public void updateConfig(AdConfig2 config) {
        if (adapter != null && adapter instanceof BidAdapter) {
            adapter.updateConfig(config);
        }
    }

    @Override
    protected void onError(AdError2 error) {
        if (callback != null) {
            callback.onResult(this, null, error);
            // set null after callback to make sure that callback will not be called
            // more than once, no matter what is going on;
            callback = null;
        }
        super.onError(error);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    protected void onSuccess() {
        if (callback != null) {
            // The ads come from the wrapped SingleLoadTask, which stores them just before it calls
            // onSuccess.
            callback.onResult(this, ((SingleLoadTask) super.getTask()).getAds(), null);
            callback = null;
        }
        super.onSuccess();
    }

    public AdConfig2 getConfig() {
        return config;
    }
}
