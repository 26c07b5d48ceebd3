package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.safebox.lock.SelfLockActivity;

import java.io.File;

/**
 * Asks for the app's password before a safe box action (unhide, delete). Passing the lock screen
 * once is enough for the rest of the screen-lock session; the action runs when the asking screen
 * comes back after a successful unlock.
 */
public class AuthGate {

    private static Runnable sPendingAction;
    private static Activity sWaitingActivity;
    private static boolean sCallbacksRegistered;

    /** The user passed the lock in this screen-lock session (or there is no password). */
    public static boolean isVerified() {
        return !AppLockProvider.isPasswordSet() || SelfLockState.getLockedState() == DeviceState.getState();
    }

    public static boolean isLocked() {
        return !isVerified();
    }

    public static void authenticate(Activity activity, String reason, Runnable onVerified) {
        verify(activity, reason, onVerified);
    }

    /** Runs the action now if verified, else after the lock screen is passed. */
    public static void verify(Activity activity, String reason, Runnable onVerified) {
        if (isVerified()) {
            onVerified.run();
            return;
        }
        registerCallbacks(activity.getApplication());
        sPendingAction = onVerified;
        sWaitingActivity = activity;
        activity.startActivity(new Intent(activity, SelfLockActivity.class)
                .putExtra("INTENT_EXTRA_AUTH_REASON", reason));
    }

    /** Called after {@link #verify} when the caller waits for the unlock; verify keeps the request. */
    public static void onVerifyRequested() {
    }

    /** Forgets the passed lock: the next action asks again. */
    public static void resetAuthState() {
        SelfLockState.recordLockState(-1);
    }

    public static String getFileName(String path) {
        return path == null ? "" : new File(path).getName();
    }

    private static void registerCallbacks(Application application) {
        if (sCallbacksRegistered) {
            return;
        }
        sCallbacksRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity == sWaitingActivity && sPendingAction != null) {
                    Runnable action = sPendingAction;
                    sPendingAction = null;
                    sWaitingActivity = null;
                    if (isVerified()) {
                        action.run();
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == sWaitingActivity) {
                    sWaitingActivity = null;
                    sPendingAction = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
