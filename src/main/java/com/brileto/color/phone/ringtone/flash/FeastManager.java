/*
 * Singleton that starts the feast feature. init records the application context and registers the
 * feast activities. When the init check passes, init also enables the feature and starts a worker
 * thread that sets up logging, preferences and the advertising id. The id callback sends message
 * 1, the worker then loads the feast list, and each list outcome posts a result to the main
 * handler and message 2 to the worker, which logs the active and new user events. The listener,
 * both handlers and the config singleton are shared state across these steps, and the web client
 * is registered on both branches of init.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import net.vallara.feast.model.request.FeastListResponse;
import net.vallara.feast.ui.FeastActivity;
import net.vallara.feast.ui.result.ResultActivity;

public class FeastManager {

    /**
     * volatile, so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile FeastManager instance = null;

    /**
     * Static and set only when init's check passes. Both handlers drop every message while it is
     * null, so passing a null callback to init stops the chain after the id fetch: message 1 is
     * ignored and no list load happens.
     */
    private static FeastCallback listener;
    private Context appContext;

    public Context getAppContext() {
        return appContext;
    }

    private FeastManager() {
    }

    public static FeastManager getInstance() {
        if (instance == null) {
            synchronized (FeastManager.class) {
                if (instance == null) {
                    instance = new FeastManager();
                }
            }
        }
        return instance;
    }

    /**
     * Created in the static block when the class loads. MainHandler's no-argument constructor
     * binds it to the looper of that thread, which must therefore have one.
     */
    private static Handler mainHandler;
    /**
     * Assigned only in init's passing branch. The id and list callbacks that send to it are
     * started from that branch, after it exists.
     */
    private static Handler workerHandler;

    static {
        mainHandler = new MainHandler();
    }

    public void init(final Context context, final FeastCallback callback) {
        // Stored before the check, so getAppContext and the worker's later steps use the
        // application context rather than the context that was passed in.
        appContext = context.getApplicationContext();
        ActivityRegistry.getInstance().registerActivities(FeastActivity.class, ResultActivity.class);
        if (FeastInitChecker.shouldInitialize(context)) {
            listener = callback;
            setFeastEnabled(true);
            // Each init call that passes the check starts a new thread and replaces workerHandler.
            HandlerThread handlerThread = new HandlerThread("HSFeast");
            handlerThread.start();
            workerHandler = new WorkHandler(handlerThread.getLooper());
            // Logger and preferences are set up before the id fetch, and the id callback's message
            // 1 is what later starts the list load on this same thread.
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    initLogger();
                    initPreferences();
                    initGaid(context);
                    initReporter();
                }
            });
            registerWebClient(context);
        } else {
            registerWebClient(context);

        }
    }

    /**
     * Both outcomes continue the chain with message 1. On failure the gaid is stored as an empty
     * string, so the list load still runs, only without an id.
     */
    private void initGaid(final Context context) {
        AdvertisingIdHelper.fetchAdvertisingId(context, new AdvertisingIdHelper.Callback() {
            @Override
            public void onSuccess(String googleAdId) {
                FeastLog.log("initGaid", "onSuccess", googleAdId);
                FeastConfig.getInstance().setGaid(googleAdId);
                workerHandler.sendEmptyMessage(1);
            }

            @Override
            public void onError(Exception e) {
                FeastLog.log("initGaid", "onFail", e.toString());
                FeastConfig.getInstance().setGaid("");
                workerHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Reports the list result twice. The main handler gets what 1 on success, or what 2 with arg1
     * set to the error code and obj to the message. The worker gets message 2 in both cases, so
     * user tracking runs whether or not the load succeeded.
     */
    private void initFeastList(final Context context) {
        loadFeastList(context, new FeastCallback() {
            @Override
            public void onSuccess() {
                mainHandler.sendEmptyMessage(1);
                workerHandler.sendEmptyMessage(2);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.arg1 = errorCode;
                msg.obj = errorMsg;
                mainHandler.sendMessage(msg);
                workerHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Logs Feast_Active_User at most once for each day as judged by DateUtils3.isSameDay against
     * the stored last-active time. Feast_New_User is logged only until the is_new_user flag has
     * been stored.
     */
    private void trackActiveAndNewUser(Context context) {
        long lastActiveTime = FeastPrefs.getLong(context, "sp_event_last_active_time");
        if (!DateUtils3.isSameDay(lastActiveTime, DateUtils3.getUtcMillis())) {
            FeastService.getInstance().logEvent(0, 0, "Feast_Active_User", null, null);
            FeastPrefs.putLong(context, "sp_event_last_active_time", DateUtils3.getUtcMillis());
        }
        // The flag reads false until it is first written, so here true means the new-user event
        // has already been logged.
        if (!FeastPrefs.getBoolean(context, "is_new_user", false)) {
            FeastService.getInstance().logEvent(0, 0, "Feast_New_User", null, null);
            FeastPrefs.putBoolean(context, "is_new_user", true);
        }
    }

    /**
     * Takes one of three paths: a live request when the service says one is due, otherwise the
     * response cached under feast_list_response, otherwise failure code 3. Each path reports to a
     * non-null callback once.
     */
    private void loadFeastList(final Context context, final FeastCallback callback) {
        if (FeastService.getInstance().shouldRequest()) {
            FeastService.getInstance().requestFeastList(new FeastRequest.Listener() {
                @Override
                public void onSuccess(int code, Object object) {
                    onSuccessResponse(code, (FeastListResponse) object);
                }

                public void onSuccessResponse(int statusCode, FeastListResponse result) {
                    FeastLog.log("initFeastList", "onSuccess stauts code=" + statusCode + "; result is null= " + (result == null));

                    FeastConfig.getInstance().setLoading(true);
                    FeastConfig.getInstance().setFeastListResponse(result);
                    FeastConfig.getInstance().setLoading(false);

                    if (result != null && result.getData() != null) {
                        if (result.getData().getConfig() != null && result.getData().getConfig().getSampling_rate() != null) {
                            // Every live load draws a fresh number from 0 to 99, for example 0.734
                            // × 100 gives 73, and stores the server's sampling_rate as the ratio.
                            // A non-numeric rate makes parseInt throw, which skips the callback
                            // and the request event.
                            FeastConfig.getInstance().setEventSampleNumber((int) (Math.random() * 100));
                            FeastConfig.getInstance().setEventSampleRatio(Integer.parseInt(result.getData().getConfig().getSampling_rate()));
                            FeastLog.log("initFeastList", "eventSampleNumber=" + FeastDataUtils.getEventSampleNumber(context), "eventSampleRatio=" + FeastDataUtils.getEventSampleRatio(context));
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    // The status code is logged as text, so 200 becomes "200".
                    FeastService.getInstance().logEvent(0, 0, "Feast_List_Request", statusCode + "", null);
                }

                @Override
                public void onFailure(int status, int errorCode, String msg) {
                    FeastConfig.getInstance().setLoading(false);
                    FeastLog.log("initFeastList", "error", "errorType=" + status, "errorCode=" + errorCode, "errorMsg=" + msg);
                    if (callback != null) {
                        callback.onFailure(errorCode, msg);
                    }
                    FeastService.getInstance().logEvent(0, 0, "Feast_List_Request", errorCode + "", null);
                }

            });
        } else if (((FeastListResponse) ObjectCache.read(context, "feast_list_response")) != null) {
            // Fall back to the cached list response
            FeastConfig.getInstance().setEventSampleNumber(EventRatioPrefs.getCurrentEventRatio(context));
            // Restores the sampling values saved earlier instead of drawing a new number, and logs
            // the request event with the fixed code "086" in place of a status.
            FeastConfig.getInstance().setEventSampleRatio(EventRatioPrefs.getEventRatio(context));
            FeastConfig.getInstance().setFeastListResponse((FeastListResponse) ObjectCache.read(context, "feast_list_response"));
            FeastService.getInstance().logEvent(0, 0, "Feast_List_Request", "086", null);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            // With no request due and nothing cached, code 3 goes to the callback; in
            // initFeastList that still sends message 2 to the worker.
            if (callback != null) {
                callback.onFailure(3, "FEAST_LIST_RESPONSE = null");
            }
            FeastLog.log("initFeastList", "error", "FEAST_LIST_RESPONSE = null");
        }
    }

    public void setFeastEnabled(boolean enabled) {
        FeastConfig.getInstance().setFeastEnabled(enabled);
    }

    private void initReporter() {
        FeastService.getInstance().start();
    }

    private void initPreferences() {
        FeastConfig.getInstance().loadPreferences();

    }

    private void initLogger() {
        FeastLog.init();
    }

    /**
     * Builds the interceptor config from the application context. It runs on both branches of
     * init, so the web client is set up even when the feature is not started.
     */
    private void registerWebClient(Context context) {
        appContext = context.getApplicationContext();
        WebClientProxy.getInstance().setup(new WebInterceptorConfig.Builder(context.getApplicationContext()));
    }

    /**
     * Static and bound to the looper of the thread that loaded the class. what 1 calls onSuccess;
     * every other value is treated as a failure, with arg1 as the code and obj cast to the message
     * string.
     */
    static class MainHandler extends Handler {

        private MainHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener != null && msg != null) {
                switch (msg.what) {
                    case 1:
                        listener.onSuccess();
                        break;
                    default:
                        listener.onFailure(msg.arg1, (String) msg.obj);
                        break;
                }
            }

        }
    }

    /**
     * Inner class, so it can call the manager's private steps. It runs on the HSFeast thread,
     * which keeps the list load and user tracking off the caller's thread. Values of what other
     * than 1 and 2 are ignored.
     */
    class WorkHandler extends Handler {

        WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener != null && msg != null) {
                // 1: advertising id resolved, 2: feast list handled
                switch (msg.what) {
                    case 1:
                        initFeastList(appContext);
                        break;
                    case 2:
                        trackActiveAndNewUser(appContext);
                        break;
                }
            }
        }
    }

    /**
     * Activity lifecycle hooks that are stored and returned through the accessors below;
     * onActivityStopped also passes a backPressed flag.
     */
    public interface LifecycleCallback {
        void onActivityCreated(Activity activity);

        void onActivityStopped(Activity activity, boolean backPressed);

        void onActivityDestroyed(Activity activity);

        void onActivityStarted(Activity activity);
    }

    private LifecycleCallback lifecycleCallback;

    public void setLifecycleCallback(LifecycleCallback callback) {
        lifecycleCallback = callback;
    }

    public LifecycleCallback getLifecycleCallback() {
        return lifecycleCallback;
    }

}
