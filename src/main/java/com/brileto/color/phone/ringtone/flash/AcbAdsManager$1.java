/*
 * Runs the ad manager's one-time startup and hands the slow part to a background handler. If the
 * manager is already initialized it returns at once. Otherwise it records the start time, sets up
 * lifecycle and trace config, and refreshes remote config when the switch allows it. It then posts
 * config loading and SDK init to the background thread. When that work has set the initialized
 * flag, a task posted back to this thread stops the async trace, calls the optional callback and
 * flushes queued loads. All three fields must be set before run is called.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebSettings;

class AcbAdsManager$1 implements Runnable {
    Application application;
    AcbAdsManager manager;

    //初始化回调
    AcbAdsManager.InitCallback callback;

    @Override
    public void run() {

        String triggerParam = TraceManager.startTrace("acbads_init");

        try {

            if (manager.initialized) {
                return;
            }

            /** Record init start time. */
            manager.initStartTime = System.currentTimeMillis();

            AppLifecycle.init(application);

            manager.initTraceConfig(application);

            // new Handler() binds to the Looper of the thread running run(), so the completion
            // step comes back to this thread rather than the background one.
            final Handler handler = new Handler();

            final String initAsyncTrace = TraceManager.startTrace("acbads_init_async");

            if (ConfigSwitch.isEnabled()) {
                RemoteConfig.refresh();
            }

            AppExecutors.getInstance().getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    // If the config fails to load, initialized stays false, the completion task is
                    // never posted and the queued tasks are not flushed.
                    if (!manager.loadAdConfig(application)) {// Cannot find correct or required configuration, only throw exception in debug mode
                        if (AdLogger.isDebug()) {
                            throw new RuntimeException("GoldenEye Init AdConfig Error");
                        }
                        return;
                    } else {
                        //初始化webview的默认userAgent
                        try {
                            if (("Huawei".equalsIgnoreCase(Build.BRAND)
                                    || !"Google".equalsIgnoreCase(Build.BRAND) && "Huawei".equalsIgnoreCase(Build.MANUFACTURER))
                                    && Build.VERSION.SDK_INT > 17) {
                                WebSettings.getDefaultUserAgent(application);
                            }
                        } catch (Throwable ex) {

                        }
                    }


                    manager.initSdk(application);

                    // The flag is set only after initSdk returns, so load requests keep being
                    // queued until the SDKs are up.
                    manager.initialized = true;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TraceManager.stopTrace(initAsyncTrace);

                            if (callback != null) {
                                callback.onComplete();
                            }

                            manager.pendingTasks.executePendingTasks();
                        }
                    });

                }
            });
        } finally {
            // The outer trace is stopped here, so it covers only the synchronous setup; the
            // background work has merely been posted when this runs.
            TraceManager.stopTrace(triggerParam);
        }
    }

}
