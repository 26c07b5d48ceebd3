/*
 * Adds, updates and removes views as floating windows. When overlay drawing is allowed it uses the
 * app-wide WindowManager; otherwise it falls back to the window manager of the Activity that owns
 * the view, as an application-type window. The usingActivityWindow flag, set by addView, makes
 * removeView and updateView reach the same manager that added the view, so addView must run first
 * on the same instance.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class AnimationInfo {
    private WindowManager windowManager = (WindowManager) AppContext2.getContext().getSystemService(Context.WINDOW_SERVICE);
    private boolean usingActivityWindow;

    public void addView(View view, WindowManager.LayoutParams lp) {
        if (SystemCheckUtils.canDrawOverlays(AppContext2.getContext())) {
            try {
                windowManager.addView(view, lp);
                usingActivityWindow = false;
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            // Without overlay permission the window type is changed to an application window,
            // which can only attach through an Activity's window manager.
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            if (view.getContext() instanceof Activity) {
                usingActivityWindow = true;
                ((Activity) view.getContext()).getWindowManager().addView(view, lp);
            } else {
                // A view whose context is not an Activity is not added at all; only a warning is
                // logged.
                Logger.warn("WindowManager", "Failed to add float window because SYSTEM_ALERT_WINDOW permission is not granted");
            }
        }
    }

    private WindowManager getWindowManager(View view) {
        // The Activity's manager is picked only when the last add went through it and the view's
        // context is still an Activity; every other case uses the app-wide manager.
        return !usingActivityWindow || !(view.getContext() instanceof Activity) ? windowManager : ((Activity) view.getContext()).getWindowManager();
    }

    public void removeView(View view) {
        try {
            // Failures during removal, such as a view that was never added, are caught and printed
            // rather than thrown.
            getWindowManager(view).removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateView(View view, WindowManager.LayoutParams lp) {
        getWindowManager(view).updateViewLayout(view, lp);
    }
}
