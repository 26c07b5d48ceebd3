/*
 * Layout that records what last drew the user away from it, so that when its window is hidden it
 * can tell a known exit from an unexplained one. A static receiver turns close-system-dialog
 * broadcasts with a home or recent-apps reason into events on a shared bus. Each visible instance
 * listens on that bus, and touches on the layout itself are recorded directly. When the window
 * becomes GONE without focus, or after a leave-by-app event, a screen-off check runs, the result
 * is logged as a known key or as an auto click, and the key is reset.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class TouchKeyLayout extends RelativeLayout {
    private static final String TAG = TouchKeyLayout.class.getSimpleName();

    /**
     * Makes register and unregister idempotent across repeated visibility changes.
     */
    private boolean registered;
    /**
     * The last reason seen; empty means none since the last GONE handling, and that case is logged
     * as an auto click.
     */
    private String touchKey = "";
    private String adPlacement;
    private String adConfigName;

    /**
     * Shared by all instances and by the static receiver, so one broadcast reaches every
     * registered layout.
     */
    private static EventBus2 touchKeyNotifier = new EventBus2();
    private static CloseSystemDialogsReceiver closeDialogReceiver = new CloseSystemDialogsReceiver();
    static {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        try {
            AppLifecycle.getAppContext().registerReceiver(closeDialogReceiver, filter);
        } catch (Throwable e) {
            try {
                ErrorReporter.getInstance().report(e);
            } catch (Throwable ignored) {
            }
        }

    }

    private EventListener2 touchKeyListener = new EventListener2() {
        @Override
        public void onEvent(String eventType, KeyEventInfo keyEventInfo) {
            // Empty event types are ignored so they cannot clear a recorded key.
            if (!TextUtils.isEmpty(eventType)) {
                touchKey = eventType;
                AdLogger.log(TAG, "Touch Key: " + touchKey);
            }
        }
    };
    public TouchKeyLayout(Context context, AdConfig2 adConfig2) {
        this(context, null, adConfig2);
    }

    public TouchKeyLayout(Context context, AttributeSet attrs, AdConfig2 adConfig2) {
        this(context, attrs, 0, adConfig2);
    }

    /**
     * A null config leaves placement and config name null, and they then appear as "null" in the
     * logs.
     */
    public TouchKeyLayout(Context context, AttributeSet attrs, int defStyleAttr, AdConfig2 adConfig2) {
        super(context, attrs, defStyleAttr);
        if (null != adConfig2) {
            adPlacement = adConfig2.getPlacement();
            adConfigName = adConfig2.getConfig().getName();
        }

    }

    private void registerTouchKeys() {
        if (registered) {
            return;
        }

        touchKeyNotifier.addListener("NOTIFICATION_TOUCH_KEY_HOME", touchKeyListener);
        touchKeyNotifier.addListener("NOTIFICATION_TOUCH_KEY_RECENT", touchKeyListener);
        touchKeyNotifier.addListener("NOTIFICATION_ACTIVITY_LEAVE_BY_APP", touchKeyListener);
        registered = true;
    }

    private void unregisterTouchKeys() {
        if (!registered) {
            return;
        }
        touchKeyNotifier.removeListener(touchKeyListener);
        registered = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The parent sees every touch-down before its children, so a press anywhere inside the
        // layout, even one a child consumes, marks the exit reason as the view itself.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchKey = "NOTIFICATION_TOUCH_KEY_VIEW";
            AdLogger.log(TAG, "Touch Key: " + touchKey);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == View.GONE) {
            // Only a hide that has lost window focus, or one after a leave-by-app event, is
            // classified.
            if (!hasWindowFocus() || "NOTIFICATION_ACTIVITY_LEAVE_BY_APP".equals(touchKey)) {
                AdLogger.log(TAG, "onWindowVisibilityGoneAndNoFocus");

                PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
                // If the screen check throws, the value stays false, so the reason becomes screen
                // off.
                boolean isScreenOn = false;
                try {
                    isScreenOn = pm.isScreenOn();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        ErrorReporter.getInstance().report(e);
                    } catch (Throwable ignored) {
                    }
                }

                // Screen off overrides any earlier key, such as a prior home press.
                if (!isScreenOn) {
                    touchKey = "NOTIFICATION_TOUCH_KEY_SCREEN_OFF";
                }

                // Each known key is logged with the config name and placement; anything else,
                // including the empty string, is logged as an auto click.
                switch (touchKey) {
                    case "NOTIFICATION_TOUCH_KEY_HOME":
                    case "NOTIFICATION_TOUCH_KEY_RECENT":
                    case "NOTIFICATION_TOUCH_KEY_SCREEN_OFF":
                    case "NOTIFICATION_ACTIVITY_LEAVE_BY_APP":
                    case "NOTIFICATION_TOUCH_KEY_VIEW":
                        AdLogger.log(TAG, "Touch Key: " + touchKey + " _ " + adConfigName + " _ " + adPlacement);
                        break;
                    default:
                        AdLogger.log(TAG, "AcbExpressAd_AutoClick: " + adConfigName + "_" + adPlacement);
                        break;
                }

                // Reset so that the next hide starts with no reason.
                touchKey = "";

            }

            // Listening stops whenever the window is GONE, whether or not a reason was classified;
            // VISIBLE starts it again, and INVISIBLE changes neither.
            unregisterTouchKeys();
        } else if (visibility == View.VISIBLE) {
            registerTouchKeys();
        }
    }

    public static class CloseSystemDialogsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            String action = intent.getAction();
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                return;
            }

            // Only the "homekey" and "recentapps" reasons are forwarded; a missing or other reason
            // is dropped.
            String reason = intent.getStringExtra("reason");
            if (reason == null) {
                return;
            }

            if ("homekey".equals(reason)) {
                touchKeyNotifier.dispatchOnMainThread("NOTIFICATION_TOUCH_KEY_HOME");
            } else if ("recentapps".equals(reason)) {
                touchKeyNotifier.dispatchOnMainThread("NOTIFICATION_TOUCH_KEY_RECENT");
            }
        }

    }
}
