package com.brileto.color.phone.ringtone.flash;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the MoPub SDK once for the MoPub adapters (initialize, from the adapter's initializeSDK at
 * the ad SDK's start); an adapter made before that (attach) starts it itself. isReady tells whether
 * it has started; the callbacks given to initialize run once it has.
 */
public final class MopubAdSdk {
    private static volatile boolean ready;
    private static boolean starting;
    private static final List<Runnable> pending = new ArrayList<>();

    private MopubAdSdk() {
    }

    public static void initialize(Application application, Runnable next, Handler handler) {
        synchronized (MopubAdSdk.class) {
            if (ready) {
                if (next != null) {
                    handler.post(next);
                }
                return;
            }
            if (next != null) {
                pending.add(next);
            }
            if (starting) {
                return;
            }
            starting = true;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Runnable> callbacks;
                synchronized (MopubAdSdk.class) {
                    ready = true;
                    callbacks = new ArrayList<>(pending);
                    pending.clear();
                }
                AdLogger.d("MopubAdSdk", "MoPub SDK initialized");
                for (Runnable callback : callbacks) {
                    callback.run();
                }
            }
        });
    }

    /** An adapter for the order was made: the SDK is started if nothing started it yet. */
    public static void attach(Context context, AdConfig2 adConfig, NativeExpressAdapter adapter) {
        if (!ready && context.getApplicationContext() instanceof Application) {
            initialize((Application) context.getApplicationContext(), null,
                    AppExecutors2.getInstance().getMainHandler());
        }
    }

    public static boolean isReady() {
        return ready;
    }
}
