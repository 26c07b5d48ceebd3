/*
 * Wraps a SingleBidTask so that its outcome reaches the Callback at most once: an error arrives
 * with a null adapter, and a success arrives with the adapter the bid produced. Each path clears
 * the callback before passing on to the TaskWrapper base. The config is kept so that callers can
 * read it for logging and analytics.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

public class BidTaskWrapper extends TaskWrapper {

    public interface Callback {
        void onResult(BidTaskWrapper bidTask, AdError2 error, NativeExpressAdapter adapter);
    }

    private Callback callback;
    private AdConfig2 config;

    /**
     * The third argument receives the strategy's waterfall id and is forwarded to the bid task.
     */
    protected BidTaskWrapper(Context context, AdConfig2 config, String adUnitId) {
        super(new SingleBidTask(context, config, adUnitId));
        this.config = config;
    }

    @Override
    protected void onError(AdError2 error) {
        if (callback != null) {
            callback.onResult(this, error, null);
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
            // The cast holds because the constructor always wraps a SingleBidTask.
            callback.onResult(this, null, ((SingleBidTask) super.getTask()).getAdapter());
            callback = null;
        }
        super.onSuccess();
    }

    public AdConfig2 getConfig() {
        return config;
    }
}
