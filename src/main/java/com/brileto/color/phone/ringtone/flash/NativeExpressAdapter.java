package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import java.util.List;

/**
 * Base of the vendor adapters (net.vallara.ads.adadapter.*, found by AdapterClassResolver): an
 * adapter loads ads of one ad order from its vendor's SDK and reports them, or the failure, to
 * its load listener.
 */
public abstract class NativeExpressAdapter {
    protected final Context context;
    protected final AdConfig2 adConfig;
    protected LoadListener loadListener;
    /** The order of the adapter that started this one as its sub adapter, if any. */
    protected AdConfig2 parentConfig;
    private long requestStartTime = -1;

    public NativeExpressAdapter(Context context, AdConfig2 adConfig) {
        this.context = context;
        this.adConfig = adConfig;
    }

    /** Asks the vendor for ads; the result comes back through notifyLoadSucceeded/Failed. */
    public abstract void loadAd();

    /** Whether the vendor SDK is ready to load. */
    public boolean isReady() {
        return true;
    }

    /** Sets how long and how many loaded ads of this order may be kept. */
    public void configureCache() {
    }

    public void setLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    public AdConfig2 getConfig() {
        return adConfig;
    }

    public void setParentConfig(AdConfig2 parentConfig) {
        this.parentConfig = parentConfig;
    }

    public void startLoad() {
        configureCache();
        if (!isReady()) {
            notifyLoadFailed(AdErrorFactory.createError(0, "vendor SDK not ready"));
            return;
        }
        loadAd();
    }

    protected void markRequestStart() {
        requestStartTime = System.currentTimeMillis();
    }

    public long getRequestStartTime() {
        return requestStartTime;
    }

    protected void notifyLoadFailed(AdError2 error) {
        if (loadListener != null) {
            loadListener.onLoadFailed(this, error);
        }
    }

    protected void notifyLoadSucceeded(List<AdBase> ads) {
        if (loadListener != null) {
            loadListener.onLoaded(this, ads);
        }
    }

    public void destroy() {
        loadListener = null;
    }

    public interface LoadListener {
        void onLoaded(NativeExpressAdapter adapter, List<AdBase> ads);

        void onLoadFailed(NativeExpressAdapter adapter, AdError2 error);
    }
}
