/*
 * Process-wide singleton that holds at most one AppLockGrantDialog reference. It creates a new
 * dialog only while usage access is still needed and the dialog it holds is not showing, and it
 * drops the reference on dismiss. showSystemGrantPage performs the same settings-page,
 * float-window guide and home-key receiver steps as the dialog's positive button, but without a
 * dialog. It creates a new anonymous receiver on each call.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;

public class GrantDialogManager {
    /**
     * volatile is needed for double-checked locking, so that other threads never see a partly
     * constructed instance.
     */
    private static volatile GrantDialogManager INSTANCE;
    private AppLockGrantDialog grantDialog;

    /**
     * The outer check skips locking once the instance exists. The inner check, under the lock,
     * stops two threads from both creating one.
     */
    public static GrantDialogManager getInstance() {
        if (INSTANCE == null) {
            synchronized (GrantDialogManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GrantDialogManager();
                }
            }
        }
        return INSTANCE;
    }

    private GrantDialogManager() {
    }

    public void showGrantDialog(Activity activity, Runnable callback) {
        if (PermissionSettings.isUsageAccessNeeded()) {
            // A dialog that is still showing blocks a new one. A dialog that is held but no longer
            // showing is replaced.
            if (grantDialog != null && grantDialog.isShowing()) {
                return;
            }

            if (!SystemBarUtils.isActivityAlive(activity)) {
                Analytics.trackEvent("AppLock_Grant_Dialog_Show");
                // 管理此Dialog，保证同一时间只会出现一个
                grantDialog = new AppLockGrantDialog(activity, callback);
                // initViews is called here before show, so the dialog reads the app-lock state at
                // creation time.
                grantDialog.initViews();
                if (activity instanceof BaseActivity4) {
                    grantDialog.show();
                } else {
                    grantDialog.show();
                }
            }
        }
    }

    public void dismissGrantDialog(Activity activity) {

        if (grantDialog != null && !SystemBarUtils.isActivityAlive(activity)) {
            grantDialog.dismiss();
            // Clearing the reference lets the next showGrantDialog build a fresh dialog.
            grantDialog = null;
        }
    }

    public void showSystemGrantPage(final Activity context) {
        Analytics.trackEvent("AppLock_SystemGrantPage_Show");
        AppLockProvider.setIgnoredPackage("com.android.settings");
        PermissionSettings.openUsageAccess(context);
        Analytics.trackEvent("Authority_UsageAccess_Guide_showed ");
        LauncherFloatWindowManager.getInstance().showGuide(AppContextHolder2.getContext(),
                LauncherFloatWindowManager.GuideType.APP_LOCK, false);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        // Unlike the dialog's receiver, this one does not unregister itself when it fires. It
        // reacts only when the reason is "homekey".
        ReceiverRegistry.register(context, new IntentReceiver() {
            @Override
            public void onReceive(Context context1, Intent intent) {
                if (TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra("reason");
                    if (TextUtils.equals(reason, "homekey")) {
                        LauncherFloatWindowManager.getInstance().setAutoShow(false);
                        LauncherFloatWindowManager.getInstance().hide();
                    }
                }
            }
        }, intentFilter);
    }


}
