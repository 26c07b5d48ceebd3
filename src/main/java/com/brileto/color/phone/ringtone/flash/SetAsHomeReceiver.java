/*
 * Handles broadcasts through a SystemDialogHandler while the app is trying to become the default
 * home app. Each broadcast first clears the default flag if the app is no longer default, then
 * hands the intent to the handler with two callbacks, both of which dismiss the floating window.
 * When the foreground is the system, the first callback shows a throttled guide toast, logs a view
 * and schedules a delayed check that logs success. Otherwise, if the app is still not default, it
 * opens the set-as-default screen after a short delay. The handler, pending check and throttle
 * time are static and shared across receiver instances.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;
import com.brileto.color.phone.ringtone.flash.wizard.SetAsDefaultActivity;

public class SetAsHomeReceiver implements IntentReceiver {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only the most recently scheduled success check is kept; scheduling a new one cancels the
     * old.
     */
    private static Runnable pendingRunnable;
    private static SystemDialogHandler dispatcher = new SystemDialogHandler();
    /**
     * Time of the last guide in milliseconds. It starts at 0, so the first qualifying broadcast
     * always passes the throttle.
     */
    private static long lastShowTime;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (!ViewUtils.isDefaultLauncher()) {
            Launcher.setDefaultState(false);
        }

        dispatcher.handle(intent, () -> {
            LauncherFloatWindowManager.getInstance().dismiss();
            // An empty foreground package or "android" counts as system and leads to the guide;
            // any other package leads to the set-as-default screen path.
            if (isSystemPackage(ViewUtils.getForegroundPackage())) {
                if (!DeviceInfo.guideDisabled && !DeviceInfo.guideBlocked) {
                    long now = System.currentTimeMillis();
                    // Guides are throttled to at least 3200 ms apart, e.g. a broadcast 2000 ms
                    // after the last guide is ignored while one at 3500 ms goes on. The time is
                    // recorded even when shouldShowGuideToast declines, so the analytics below
                    // follow the same throttle.
                    if (now - lastShowTime >= 3200) {
                        lastShowTime = now;
                        if (ResolverManager.shouldShowGuideToast()) {
                            Toast toast = new Toast(AppContextHolder2.getContext());
                            ResolverWizardView resolverWizardView =
                                    new ResolverWizardView(AppContextHolder2.getContext(), null, true, true, false);

                            // Top placement is the default; the second setGravity overrides it
                            // when the guide is set to appear at the bottom.
                            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL,  0, 0);
                            if (DeviceInfo.guideAtBottom) {
                                toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                            }
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(resolverWizardView);
                            toast.show();
                        }
                        String wt = ResolverWizardView.getWizardTypeString();
                        String from = "System";
                        // from records whether the launcher was on the desktop when the guide
                        // appeared. It is copied into a final variable so the delayed lambda can
                        // use it.
                        if (Launcher.isOnDesktop()) {
                            from = "Launcher";
                        }
                        Analytics.logEventFlagged("SetAsHome_Guide_User_Viewed", true, "type", wt, "from", from);

                        final String viewedFrom = from;
                        // Report success of the guide after a delay.
                        Runnable r = () -> {
                            ViewUtils.checkDefaultLauncher(c -> {
                                if (c) {
                                    Analytics.logEventFlagged("SetAsHome_Guide_User_Succeed", true, "type", wt,
                                            "from", viewedFrom);
                                }
                            });
                        };
                        // Cancelling the earlier check means a burst of guides yields one success
                        // check, 20000 ms after the last of them.
                        if (pendingRunnable != null) {
                            mainHandler.removeCallbacks(pendingRunnable);
                        }
                        pendingRunnable = r;
                        mainHandler.postDelayed(pendingRunnable, 20000);
                    }
                }
            } else if (!ViewUtils.isDefaultLauncher()) {
                // After 500 ms the set-as-default screen opens for source 2, but only if
                // RoleHelper allows it, and the launch is then recorded with RoleHelper.
                mainHandler.postDelayed(() -> {
                    if (RoleHelper.canShow(2)) {
                        SetAsDefaultActivity.launch(context, 2);
                        RoleHelper.recordShown(2);
                    }
                }, 500);
            }

        }, () -> LauncherFloatWindowManager.getInstance()
                .dismiss());

    }

    private boolean isSystemPackage(String pkg) {
        return TextUtils.isEmpty(pkg) || "android".equals(pkg);
    }
}
