/*
 * String and list helpers: joining up to a limit with a separator, splitting by a regex, trimming
 * away blank entries, emptiness checks, and a synchronized ArrayList with an initial capacity.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class StringUtils {

    /**
     * Joins a collection of String elements into a comma-separated String.
     */
    public static String join(Collection<String> list, int limit) {
        return joinWithGlue(list, ",", limit);
    }

    /**
     * Each counted element is appended followed by the glue, and the final glue is cut off. For
     * example [a, b, c] with "," and limit 2 gives "a,b", and a limit of 0 gives "".
     */
    static String joinWithGlue(Collection<String> list, String glue, int limit) {
        if(glue == null) {
            throw new IllegalArgumentException("No glue specified");
        }

        if(list == null || list.size() < 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int counter = 0;
        for (String s : list) {
            if(counter >= limit) {
                break;
            }
            counter++;
            sb.append(s);
            sb.append(glue);
        }

        // Skips the cut when nothing was appended.
        if (sb.length() >= glue.length()) {
            sb.setLength(sb.length() - glue.length());
        }

        return sb.toString();
    }

    public static <T> List<T> newSynchronizedList(int size) {
        return Collections.synchronizedList(new ArrayList<T>(size));
    }

    public static List<String> split(String str) {
        return splitBy(str, ",\\s*");
    }
    /**
     * Splits a string by a separator regexp
     */
    public static List<String> splitBy(String str, String byRegex) {
        if(TextUtils.isEmpty(str)) {
            return Collections.emptyList();
        }
        // String.split drops trailing empty strings, so "a, b," gives [a, b]. The list is
        // fixed-size.
        return Arrays.asList(str.split(byRegex));
    }

    /**
     * Returns a new list, so [" a ", " ", "b"] becomes [a, b].
     */
    public static List<String> trimNonEmpty(List<String> list) {
        if(list == null) {
            return null;
        }
        ArrayList<String> res = new ArrayList<String>();
        for (String s : list) {
            s = s.trim();
            if(!TextUtils.isEmpty(s)) {
                res.add(s);
            }
        }
        return res;
    }

    /** Whether str is null or has no characters. */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
