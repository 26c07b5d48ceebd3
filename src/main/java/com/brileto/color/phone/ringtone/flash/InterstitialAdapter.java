package com.brileto.color.phone.ringtone.flash;

import android.app.Application;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A vendor's ad manager, one per vendor SDK and process (ApplovinInterstitialManager,
 * InmobiInterstitialSdk, ...): it starts the SDK once, loads an ad of a placement id (the key)
 * for each adapter that asks (an AdapterRequest, which makes the app's ad of a loaded one, newAd),
 * and hands the vendor's display, click and close of the key's ad to the ad being shown.
 */
public abstract class InterstitialAdapter {

    /** An adapter asking for ads of a key; the manager reports to it as its load listener would. */
    public interface AdapterRequest {
        Ad newAd(AdConfig2 config);

        AdConfig2 getConfig();
    }

    /** The app's ad of a loaded vendor ad: told when the vendor shows it, it is tapped, it closes. */
    public interface Ad {
        void onAdDisplayed();

        void onAdClicked();

        void onAdClosed();
    }

    private volatile boolean initialized;
    private boolean initializing;
    private final List<Runnable> initCallbacks = new ArrayList<>();
    private final Map<String, List<AdapterRequest>> requests = new HashMap<>();
    private final Map<String, Ad> showing = new HashMap<>();

    /** Starts the vendor SDK on workHandler (once); callback runs on callbackHandler when it has. */
    public void initialize(final Application application, Handler workHandler, final Handler callbackHandler,
                           final Runnable callback) {
        synchronized (this) {
            if (initialized) {
                if (callback != null) {
                    callbackHandler.post(callback);
                }
                return;
            }
            if (callback != null) {
                initCallbacks.add(callback);
            }
            if (initializing) {
                return;
            }
            initializing = true;
        }
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                init(application);
                List<Runnable> callbacks;
                synchronized (InterstitialAdapter.this) {
                    initialized = true;
                    callbacks = new ArrayList<>(initCallbacks);
                    initCallbacks.clear();
                }
                for (Runnable callback : callbacks) {
                    callbackHandler.post(callback);
                }
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Asks the vendor for an ad of the key for this adapter. */
    public void load(String key, AdapterRequest request) {
        synchronized (this) {
            List<AdapterRequest> waiting = requests.get(key);
            if (waiting == null) {
                waiting = new ArrayList<>();
                requests.put(key, waiting);
            }
            if (!waiting.contains(request)) {
                waiting.add(request);
            }
        }
        requestAd(key);
    }

    /** The adapter no longer waits for ads of the key. */
    public synchronized void unregister(String key, AdapterRequest request) {
        List<AdapterRequest> waiting = requests.get(key);
        if (waiting != null) {
            waiting.remove(request);
        }
    }

    /** Shows the key's loaded ad as this ad. */
    public void show(String key, Ad ad) {
        synchronized (this) {
            showing.put(key, ad);
        }
        showAd(key);
    }

    /** Starts the vendor SDK (on the work handler). */
    protected abstract void init(Application application);

    /** Asks the vendor SDK for an ad of the key; it answers with notifyLoaded or notifyLoadFailed. */
    protected abstract void requestAd(String key);

    /** Shows the key's loaded ad through the vendor SDK, or reports notifyShowFailed. */
    protected abstract void showAd(String key);

    private synchronized List<AdapterRequest> takeRequests(String key) {
        List<AdapterRequest> waiting = requests.remove(key);
        return waiting == null ? new ArrayList<AdapterRequest>() : waiting;
    }

    protected void notifyLoaded(String key) {
        for (AdapterRequest request : takeRequests(key)) {
            List<AdBase> ads = new ArrayList<>();
            ads.add((AdBase) request.newAd(request.getConfig()));
            ((NativeExpressAdapter) request).notifyLoadSucceeded(ads);
        }
    }

    protected void notifyLoadFailed(String key, AdError2 error) {
        for (AdapterRequest request : takeRequests(key)) {
            ((NativeExpressAdapter) request).notifyLoadFailed(error);
        }
    }

    private synchronized Ad showingAd(String key, boolean remove) {
        return remove ? showing.remove(key) : showing.get(key);
    }

    protected void notifyAdDisplayed(String key) {
        Ad ad = showingAd(key, false);
        if (ad != null) {
            ad.onAdDisplayed();
        }
    }

    protected void notifyAdClicked(String key) {
        Ad ad = showingAd(key, false);
        if (ad != null) {
            ad.onAdClicked();
        }
    }

    protected void notifyAdClosed(String key) {
        Ad ad = showingAd(key, true);
        if (ad != null) {
            ad.onAdClosed();
        }
    }
}
