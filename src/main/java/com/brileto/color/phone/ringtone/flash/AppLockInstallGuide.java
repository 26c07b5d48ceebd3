/*
 * A rate-limited guide that shows an AppLockGuideDialog for the app passed in args[0]. getShowCode
 * allows a show only when the remote-configured interval has passed since the last show and the
 * stored count is below the remote-configured cap. When it allows one, it records the time and
 * count itself and returns FOCUS_SHOW. show and hide share the single dialog field.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.GuideManager.GuideContext;
import com.brileto.color.phone.ringtone.flash.GuideManager.GuideType;
import com.brileto.color.phone.ringtone.flash.GuideManager.ShowCode;
import com.brileto.color.phone.ringtone.flash.dialog.FloatWindowDialog;
import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;

/**
 * @see GuideType#APP_LOCK_GUIDE_APP_INSTALL
 */
public class AppLockInstallGuide extends AbstractGuide {
    /**
     * The one dialog this guide manages. show replaces it and hide hides whichever was built last.
     */
    private FloatWindowDialog dialog;

    @Override
    public GuideType getGuideType() {
        return GuideType.APP_LOCK_GUIDE_APP_INSTALL;
    }

    @Override
    public ShowCode getShowCode(GuideContext context) {
        ShowCode showCode = ShowCode.NOT_SHOW;
        // The interval config is in minutes, multiplied by 60000 ms. With the defaults, a show
        // needs more than 300000 ms since the last one and fewer than 200 shows so far.
        if (System.currentTimeMillis() - PreferenceStore.getInstance(AppContext.appContext).getLong("PREF_KEY_APP_LOCK_GUIDE_INSTALL_LAST_SHOWN_TIME", 0) > 60000L * RemoteConfig.getInt(5, "Application", "AppLock", "GuideParameter", "InstallAlert", "RecommendLockAppAlert", "Interval") &&
                PreferenceStore.getInstance(AppContext.appContext).getInt("PREF_KEY_APP_LOCK_GUIDE_INSTALL_SHOW_COUNT", 0) < RemoteConfig.getInt(200, "Application", "AppLock", "GuideParameter", "InstallAlert", "RecommendLockAppAlert", "Cap")) {
            // Time and count are updated here, so each call that returns FOCUS_SHOW counts as a
            // show before show itself runs.
            PreferenceStore.getInstance(AppContext.appContext).putLong("PREF_KEY_APP_LOCK_GUIDE_INSTALL_LAST_SHOWN_TIME", System.currentTimeMillis());
            PreferenceStore.getInstance(AppContext.appContext).increment("PREF_KEY_APP_LOCK_GUIDE_INSTALL_SHOW_COUNT");
            EventTracker.logEvent("AppLock_Guide_LockApp_Alert_Show");
            showCode = ShowCode.FOCUS_SHOW;
        }
        return showCode;
    }

    @Override
    public void show(GuideContext context) {
        // The dialog is built from each context's args[0]; any earlier dialog is hidden first.
        if (this.dialog != null) {
            LauncherFloatWindowManager.getInstance().hide(this.dialog);
        }
        this.dialog = new AppLockGuideDialog(context.host, (AppDisplayInfo) context.args[0]);
        LauncherFloatWindowManager.getInstance().show(this.dialog);
    }

    @Override
    public void hide() {
        LauncherFloatWindowManager.getInstance().hide(this.dialog);
    }
}
