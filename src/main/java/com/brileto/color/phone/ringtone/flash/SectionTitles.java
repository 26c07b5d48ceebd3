package com.brileto.color.phone.ringtone.flash;

import java.util.Locale;

/**
 * The section (fast-scroll letter) of a drawer app: the first letter of its sort key or title in
 * upper case, "#" for anything that does not start with a letter.
 */
public class SectionTitles {
    private static SectionTitles instance;

    public static synchronized SectionTitles getInstance() {
        if (instance == null) {
            instance = new SectionTitles();
        }
        return instance;
    }

    public String getTitle(String key) {
        if (key == null) {
            return "#";
        }
        String trimmed = key.trim();
        if (trimmed.isEmpty() || !Character.isLetter(trimmed.codePointAt(0))) {
            return "#";
        }
        return new String(Character.toChars(trimmed.codePointAt(0))).toUpperCase(Locale.getDefault());
    }

    public String getSectionName(CharSequence title) {
        return getTitle(title == null ? null : title.toString());
    }
}
