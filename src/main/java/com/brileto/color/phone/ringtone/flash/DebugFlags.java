package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Debug and data-usage flags. isDebug is true for a debuggable build; the consent flag is the
 * user's data-usage grant, stored in the app preferences. getInstance is the launcher app state.
 */
public class DebugFlags {

    private static final String PREFS = "debug_flags";
    private static final String KEY_CONSENT = "data_usage_granted";

    public static AppContext getInstance() {
        return AppContext.getInstance();
    }

    public static boolean isDebug() {
        Context context = AppContextHolder2.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean getConsent() {
        return AppContextHolder2.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_CONSENT, false);
    }

    public static void setConsent(boolean granted) {
        AppContextHolder2.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_CONSENT, granted).apply();
    }
}
