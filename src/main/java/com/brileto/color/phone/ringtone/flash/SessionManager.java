/*
 * Counts started activities and broadcasts package-scoped SESSION_START and SESSION_END intents as
 * the app enters and leaves the foreground. All counter and flag changes run in tasks posted to
 * the background handler, in the order they were posted. When the count goes from 0 to 1, a
 * session starts unless a delayed end is pending, in which case that session simply continues.
 * When the count returns to 0, the session ends at once after a home or back press, or otherwise
 * after 10 seconds unless another start cancels the timer.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

/**
 * 会话管理
 */
public class SessionManager {
    private static final String TAG = "CommonSessionMgr";
    /**
     * These action strings must match the ones SessionMonitor filters on.
     */
    private static final String SESSION_START = "net.acb.diverse.session.SESSION_START";
    private static final String SESSION_END = "net.acb.diverse.session.SESSION_END";

    /**
     * Number of started but not yet stopped activities; clamped so it never goes below zero.
     */
    private int activityCounter;
    /**
     * True while the 10-second end timer is scheduled. It tells the next first start to continue
     * the session instead of broadcasting a new START.
     */
    private boolean sessionPending = false;
    private Context context;
    private HomeKeyWatcher homeKeyWatcher;
    private DelayedRunner sessionTimer;

    private static SessionManager instance;

    // 单例模式
    public static synchronized SessionManager getInstance() {
        // Created with AppLifecycle.getAppContext, so it must first be called after the context is
        // set; otherwise it holds a null context.
        if (instance == null) {
            instance = new SessionManager(AppLifecycle.getAppContext());
        }
        return instance;
    }

    private SessionManager(Context context) {
        this.context = context;
        homeKeyWatcher = new HomeKeyWatcher(context);
        sessionTimer = new DelayedRunner();
    }

    /**
     * 根据不同的会话状态发出对应的广播内容
     *
     * @param action SESSION_START:表示开启会话，发送对应的开启会话广播；
     *               SESSION_END:表示结束会话，发送对应的结束会话广播；
     */
    private void broadcastAction(String action) {
        try {
            AdLogger.d(TAG, "notify session , action: " + action);
            Intent intent = new Intent(action);
            // Limits delivery to receivers inside this app's package.
            intent.setPackage(context.getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Asks for foreground priority for the receivers; the flag exists from API 16,
                // hence the version check.
                intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            }
            context.sendBroadcast(intent);
        } catch (Throwable ex) {
            try {
                ErrorReporter.getInstance().report(ex);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 强制结束会话
     */
    private void forceEndSession() {
        AdLogger.d(TAG, "forceEndSession()");
        // The count is zeroed before ending so the next start is treated as the first activity.
        activityCounter = 0;
        endSession();
    }

    /**
     * 开始会话
     */
    private void startSession() {
        AdLogger.d(TAG, "startSession(), start, thread id = " + Thread.currentThread().getId());
        broadcastAction(SESSION_START);
        AdLogger.d(TAG, "startSession(), stop, thread id = " + Thread.currentThread().getId());
    }

    /**
     * 结束会话
     */
    private void endSession() {
        AdLogger.d(TAG, "endSession(), start, thread id = " + Thread.currentThread().getId());
        broadcastAction(SESSION_END);
        // Clearing the pending flag makes the next first start broadcast START again.
        sessionPending = false;
        // 结束会话时取消计时器
        sessionTimer.cancel();
        AdLogger.d(TAG, "endSession(), stop, thread id = " + Thread.currentThread().getId());
    }

    /**
     * 当 activity 启动时调用
     */
    public void onActivityStart(final Activity activity) {
        // 获取对应Handler对象，并发送Runnable对象
        AppExecutors2.getInstance().backgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                AdLogger.d(TAG, "onActivityStart(), start, activity = " + activity +
                        ", thread id = " + Thread.currentThread().getId());

                try {
                    // Every start cancels a pending delayed end, so returning within 10 seconds
                    // keeps the session.
                    sessionTimer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        ErrorReporter.getInstance().report(e);
                    } catch (Throwable ex) {
                    }
                }

                if (activityCounter == 0) {
                    // 第一个 activity 启动：开始监听 home 键并开启会话
                    homeKeyWatcher.register();
                    AdLogger.d(TAG, "onActivityStart(), application goes to front, current time: "
                            + SystemClock.elapsedRealtime() + ", thread id = " + Thread.currentThread().getId());
                    // Example: A stops without home or back, so the timer is scheduled and pending
                    // becomes true. B starts 3 s later: the count is 0 and the timer is cancelled,
                    // but no START is sent; pending is cleared.
                    if (!sessionPending) {
                        startSession();
                    }
                    sessionPending = false;
                }

                activityCounter++;

                AdLogger.d(TAG, "onActivityStart(), end(), activityCounter = " + activityCounter +
                        ", thread id = " + Thread.currentThread().getId());
            }
        });
    }

    /**
     * 当 activity 停止时调用
     *
     * @param activity 当前activity
     */
    public void onActivityStop(final Activity activity, final boolean backKeyPressed) {
        // 获取对应的Handler对象，并发送Runnable对象
        AppExecutors2.getInstance().backgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                AdLogger.d(TAG, "onActivityStop(), start, activity counter = "
                        + activityCounter + ", thread id = " + Thread.currentThread().getId());
                activityCounter--;
                // Guards against a stop arriving without a matching start.
                if (activityCounter < 0) {
                    // 计数异常，重置为 0
                    activityCounter = 0;
                    AdLogger.w(TAG, "ERROR: activity count < 0 !!!");
                }
                if (activityCounter == 0) {
                    // Unregistering does not reset the latched flag, so it can still be read just
                    // below.
                    homeKeyWatcher.unregister();
                    // 按了 home 键或返回键时立即结束会话，否则 10 秒后再结束
                    if (homeKeyWatcher.isHomeKeyPressed() || backKeyPressed) {
                        endSession();
                    } else {
                        try {
                            // Any earlier timer is cancelled and replaced, so only one delayed end
                            // is ever pending.
                            sessionTimer.cancel();
                            sessionTimer = new DelayedRunner();
                            sessionTimer.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    AdLogger.d(TAG, "Trigger Session_end from timer");
                                    forceEndSession();
                                }
                            }, AppExecutors2.getInstance().backgroundHandler(), 10 * 1000);
                            // Set only after scheduling succeeded; if scheduling throws, the
                            // session stays open with no end pending.
                            sessionPending = true;
                        } catch (Exception e) {
                            try {
                                ErrorReporter.getInstance().report(e);
                            } catch (Throwable ex) {
                            }
                        }
                    }
                }

                AdLogger.d(TAG, "onActivityStop(), end, activityCounter = " + activityCounter
                        + ", isHomeKeyPressed = " + homeKeyWatcher.isHomeKeyPressed() + ", isBackPressed = "
                        + backKeyPressed + ", thread id = " + Thread.currentThread().getId());
            }
        });
    }
}
