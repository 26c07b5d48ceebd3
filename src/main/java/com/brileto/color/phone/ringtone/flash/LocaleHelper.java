/*
 * Returns the language saved under PREF_KEY_LANGUAGE_LOCALE in the "optimizer_setting_language"
 * preferences, falling back to the default locale's language when the saved value is empty or
 * null.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import java.util.Locale;

public class LocaleHelper {
    public static String getLanguage() {
        Preferences pf = Preferences.createNamed(
                AppContextHolder2.getContext(), "optimizer_setting_language");
        String language = pf.getStringValue("PREF_KEY_LANGUAGE_LOCALE", "");
        return TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
    }
}
