/*
 * Shows the app lock overlay view taken from AppLockManager inside this activity's own container.
 * onCreate detaches that view from any earlier parent, adds it using the view's own layout params,
 * and subscribes to DISMISS_EVENT on EventBus; if no view is available, the activity finishes at
 * once. Posting DISMISS_EVENT closes the screen. onDestroy empties the container, drops the
 * reference and unregisters. The back key is handed to FeatureFlags2.handleBack.
 */
package com.brileto.color.phone.ringtone.flash.applock.lockscreen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.AppLockManager;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.BaseWizardActivity;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.EventListener;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.Logger;

public class AppLockFloatActivity extends BaseWizardActivity implements EventListener {

    /**
     * Event name that other code posts on EventBus to close this screen.
     */
    public static String DISMISS_EVENT = "event_dismiss";
    private AppLockFloatWindow floatWindow;
    private FrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ia);
        container = (FrameLayout) findViewById(R.id.iq);

        container.removeAllViews();
        floatWindow = AppLockManager.getInstance().getFloatWindow();
        if (container != null && floatWindow != null) {
            // A view can have only one parent, and addView throws IllegalStateException if it is
            // still attached elsewhere, so it is detached first.
            if (floatWindow.getParent() != null) {
                ViewParent parent = floatWindow.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(floatWindow);
                }
            }
            // The layout params come from the float window itself, not from the container.
            ViewGroup.LayoutParams windowParam = floatWindow.getWindowParam();

            Logger.info("AppLockController",
                    "show guide:" + windowParam + "\n appLockFloatWindow.parent == " + floatWindow.getParent());

            container.addView(floatWindow, windowParam);
            // The listener is registered only when the view was shown, but onDestroy unregisters
            // in every case.
            EventBus.register(DISMISS_EVENT, this);
        } else {
            Logger.info("AppLockController", "root == " + container + "    view == " + floatWindow);

            finish();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the view frees it to be attached to another parent later.
        container.removeAllViews();
        floatWindow = null;
        EventBus.unregister(this);
    }

    @Override
    public void onEvent(String eventName, EventData2 eventData) {

        // Events with any other name are ignored.
        if (TextUtils.equals(eventName, DISMISS_EVENT)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour, which would finish the activity, is not called here.
        FeatureFlags2.handleBack(this);
    }
}
