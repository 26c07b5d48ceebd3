package com.brileto.color.phone.ringtone.flash;

import java.util.Locale;
import java.util.Map;

/**
 * Config texts given per language: a value is either plain text or a map from language code
 * ("en", "fr", ...) to text, with "Default" (or "en") used for other languages.
 */
public class LocalizedText {

    /** The device's language code. */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The text of a language map for the device's language. */
    public static String getLocalizedString(Map<String, ?> texts) {
        if (texts == null) {
            return "";
        }
        String language = getLanguage();
        Object value = texts.get(language);
        if (value == null) {
            value = texts.get(language + "-" + Locale.getDefault().getCountry());
        }
        if (value == null) {
            value = texts.get("Default");
        }
        if (value == null) {
            value = texts.get("en");
        }
        return value == null ? "" : String.valueOf(value);
    }

    /** The text under the key of a config map: plain text, or localized when a language map. */
    @SuppressWarnings("unchecked")
    public static String getString(Map<String, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Map) {
            return getLocalizedString((Map<String, ?>) value);
        }
        return value == null ? "" : String.valueOf(value);
    }

    /** The text at a remote config path, localized when a language map. */
    public static String getText(String... path) {
        if (path.length == 0) {
            return "";
        }
        String[] parent = new String[path.length - 1];
        System.arraycopy(path, 0, parent, 0, parent.length);
        return getString(RemoteConfig.getMap(parent), path[path.length - 1]);
    }
}
