package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;

import java.util.Locale;

/**
 * Text and locale helpers. The primary locale group (English) gets worded badges ("New"); every
 * other language is the secondary group.
 */
public class TextHelper {

    public static boolean isPrimaryLocale() {
        return "en".equals(Locale.getDefault().getLanguage());
    }

    public static boolean isSecondaryLocale() {
        return !isPrimaryLocale();
    }

    /**
     * The key (component and user) of this app's own home entry; an app whose key differs is
     * another app.
     */
    public static String getDefaultKey() {
        Context context = AppContext2.getContext();
        return new ComponentKey(new ComponentName(context, Launcher.class), BindOptions.getDefault()).toString();
    }
}
