package com.brileto.color.phone.ringtone.flash;

import android.app.AppGlobals;
import android.content.Context;

/**
 * App-wide constants (preference file names) and a few launcher settings kept in the default
 * preferences. Also the application context for the shared helpers that are called without one.
 */
public class AppConfig {
    public static final String PREFS_FILE = "launcher_prefs";
    public static final String PREFS_APP = "app_prefs";
    public static final String PREFS_AD = "ad_prefs";
    public static final String CLEAN_CENTER_PREFS = "clean_center_prefs";

    private static final String KEY_HOME_SCREEN_ID = "pref_home_screen_id";
    private static final String KEY_HOME_HIDDEN = "pref_home_hidden";
    private static final String KEY_HOTSEAT_LABEL_VISIBLE = "pref_hotseat_label_visible";
    private static final String KEY_FORGET_PASSWORD = "pref_forget_password_enabled";
    private static final String KEY_SESSION_COUNTER = "pref_session_end_counter";
    private static final String KEY_DEFAULT_PAGE = "pref_default_page";
    private static final String KEY_WIZARD_TYPE = "pref_wizard_type";

    /** The application context as it was when this class loaded (null before the application). */
    public static Context context = appContext();

    /**
     * The running application: the one the Application base holds (AppContextHolder2), else as
     * the framework created it.
     */
    public static Context appContext() {
        Context application = AppContextHolder2.getContext();
        return application != null ? application : AppGlobals.getInitialApplication();
    }

    private static PreferenceStore prefs() {
        return PreferenceStore.getDefault();
    }

    public static int getDefaultPage() {
        return prefs().getInt(KEY_DEFAULT_PAGE, 0);
    }

    public static int getWizardType() {
        return prefs().getInt(KEY_WIZARD_TYPE, 0);
    }

    public static boolean isHomeHidden() {
        return prefs().getBoolean(KEY_HOME_HIDDEN, false);
    }

    public static void setHomeHidden(boolean hidden) {
        prefs().putBoolean(KEY_HOME_HIDDEN, hidden);
    }

    public static long getHomeScreenId() {
        return prefs().getLong(KEY_HOME_SCREEN_ID, -1L);
    }

    public static void setHomeScreenId(long screenId) {
        prefs().putLong(KEY_HOME_SCREEN_ID, screenId);
        prefs().putBoolean(KEY_HOME_HIDDEN, false);
    }

    public static boolean isHotseatLabelVisible() {
        return prefs().getBoolean(KEY_HOTSEAT_LABEL_VISIBLE, false);
    }

    public static void setHotseatLabelVisible(boolean visible) {
        prefs().putBoolean(KEY_HOTSEAT_LABEL_VISIBLE, visible);
    }

    public static boolean showHotseatLabels() {
        return isHotseatLabelVisible();
    }

    public static boolean isForgetPasswordEnabled() {
        return RemoteConfig.getBoolean(false, "Application", "AppLock", "ForgetPasswordEnabled")
                || prefs().getBoolean(KEY_FORGET_PASSWORD, false);
    }

    /** True while the session-end check has not been counted yet (counter still 0). */
    public static boolean isSessionEndCheck() {
        return prefs().getLong(KEY_SESSION_COUNTER, 0L) == 0L;
    }

    public static void setCounter(long counter) {
        prefs().putLong(KEY_SESSION_COUNTER, counter);
    }
}
