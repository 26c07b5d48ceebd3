package com.brileto.color.phone.ringtone.flash;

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
}
