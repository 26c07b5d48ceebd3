/*
 * Maps the first character of a name to a single upper-case section letter or "#", through one
 * lazily created shared instance. The constructor tries to build an ICU transliterator only on API
 * 29 and later; when that fails or the API is older, any name starting with a non-Latin character
 * simply falls into "#". isNonLetter tells callers whether a section string is of that "#" kind.
 */
package com.brileto.color.phone.ringtone.flash;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

/**
 * Turns a contact name into its A-Z section letter. Chinese characters are first spelled in
 * pinyin (ICU's Han-Latin transliteration); a name that starts with no Latin letter falls in the
 * "#" section.
 */
public class PinyinHelper {
    private static final String NON_LETTER = "#";
    private static PinyinHelper instance;
    private Transliterator transliterator;

    private PinyinHelper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            } catch (Exception e) {
                transliterator = null;
            }
        }
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public String toSortKey(CharSequence name) {
        if (name == null || name.length() == 0) {
            return NON_LETTER;
        }
        String first = String.valueOf(name).trim();
        if (first.isEmpty()) {
            return NON_LETTER;
        }
        // Keeps only the first code point, so a surrogate pair such as an emoji stays whole, and
        // only this one character is transliterated rather than the whole name.
        first = first.substring(0, Character.charCount(first.codePointAt(0)));
        if (transliterator != null && !isAsciiLetter(first.charAt(0))) {
            // A Han character becomes its pinyin syllable with accents stripped, and the first
            // letter of that syllable decides the section.
            first = transliterator.transliterate(first);
        }
        // An empty transliteration result falls back to '#', which the next line maps to
        // NON_LETTER.
        char c = first.isEmpty() ? '#' : first.charAt(0);
        // Locale.ENGLISH keeps upper-casing independent of the device locale.
        return isAsciiLetter(c) ? String.valueOf(c).toUpperCase(Locale.ENGLISH) : NON_LETTER;
    }

    /**
     * True for null, for empty, and for any section whose first character is not an ASCII letter,
     * so it matches every case toSortKey puts under "#".
     */
    public boolean isNonLetter(String section) {
        return section == null || section.isEmpty() || !isAsciiLetter(section.charAt(0));
    }

    private static boolean isAsciiLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}
