package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Marks the first case-insensitive occurrence of the query in a text with HTML bold tags; a text
 * without it is returned unchanged.
 */
public class HtmlHighlighter {

    public static String highlight(String text, String query) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(query)) {
            return text;
        }
        int start = text.toLowerCase(Locale.getDefault()).indexOf(query.toLowerCase(Locale.getDefault()));
        if (start < 0) {
            return text;
        }
        int end = start + query.length();
        return text.substring(0, start) + "<b>" + text.substring(start, end) + "</b>" + text.substring(end);
    }
}
