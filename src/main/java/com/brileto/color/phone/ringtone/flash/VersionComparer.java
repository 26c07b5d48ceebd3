/*
 * Decides whether an APK's version differs from the installed one. Version names are compared
 * segment by segment and version codes numerically. Each comparison yields EQUAL, GREATER_THAN,
 * LESS_THAN or HETEROGENEOUS, where the last means the two values could not be ordered.
 */
package com.brileto.color.phone.ringtone.flash;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSApkInfo;

public class VersionComparer {
    public enum ComparisonResult {
        EQUAL,
        GREATER_THAN,
        LESS_THAN,
        HETEROGENEOUS
    }

    /**
     * Only checked when isInstalled() holds: getVersionName and getInstalledVersionName are compared
     * as names, getVersionCode and getInstalledVersionCode as codes.
     */
    static boolean isOutdated(HSApkInfo apkInfo) {
        return apkInfo != null && apkInfo.isInstalled() && isVersionMismatch(apkInfo.getVersionName(),
                apkInfo.getInstalledVersionName(), apkInfo.getVersionCode(), apkInfo.getInstalledVersionCode());
    }

    public static boolean isVersionMismatch(String name1, String name2, int code1, int code2) {
        ComparisonResult nameResult = compareVersions(name1, name2);
        ComparisonResult codeResult = compareInts(code1, code2);
        // Reports a mismatch unless both results are EQUAL or LESS_THAN. For example, names 1.2 vs
        // 1.3 with codes 12 vs 13 give LESS_THAN twice and return false, while codes 13 vs 12 give
        // GREATER_THAN and return true.
        return nameResult == ComparisonResult.HETEROGENEOUS || codeResult == ComparisonResult.HETEROGENEOUS
                || (nameResult != ComparisonResult.LESS_THAN && nameResult != ComparisonResult.EQUAL)
                || (codeResult != ComparisonResult.LESS_THAN && codeResult != ComparisonResult.EQUAL);
    }

    public static ComparisonResult compareVersions(String name1, String name2) {
        // The reference check catches two nulls, or the same instance, before any method is called
        // on them.
        if (name1 == name2) {
            return ComparisonResult.EQUAL;
        }
        if (name1 == null || name2 == null) {
            return ComparisonResult.HETEROGENEOUS;
        }
        if (name1.equals(name2)) {
            return ComparisonResult.EQUAL;
        }

        // Splits on dot, hyphen or underscore, so 1.2-beta becomes [1, 2, beta].
        String[] segments1 = name1.split("(\\.|-|_)");
        String[] segments2 = name2.split("(\\.|-|_)");
        // Names with different segment counts are not ordered: 1.2 vs 1.2.0 is HETEROGENEOUS.
        if (segments1.length != segments2.length) {
            return ComparisonResult.HETEROGENEOUS;
        }
        for (int i = 0; i < segments1.length; i++) {
            String segment1 = segments1[i];
            String segment2 = segments2[i];
            boolean segmentIsNumeric = isNumeric(segment1);
            // A numeric segment facing a non-numeric one, such as 2 vs b, ends the comparison as
            // HETEROGENEOUS.
            if (segmentIsNumeric != isNumeric(segment2)) {
                return ComparisonResult.HETEROGENEOUS;
            }

            if (segmentIsNumeric) {
                try {
                    long longValue1 = Long.parseLong(segment1);
                    long longValue2 = Long.parseLong(segment2);
                    // The first numeric segment that differs decides the result: 1.10 vs 1.9
                    // compares 10 > 9 and gives GREATER_THAN.
                    if (longValue1 > longValue2) {
                        return ComparisonResult.GREATER_THAN;
                    }

                    if (longValue1 < longValue2) {
                        return ComparisonResult.LESS_THAN;
                    }
                } catch (NumberFormatException e) {
                    // When a segment cannot be parsed as a long, the check below compares it as an
                    // exact string instead.
                    segmentIsNumeric = false;
                }
            }

            // Non-numeric segments must match exactly, and any difference is HETEROGENEOUS rather
            // than an ordering.
            if (!(segmentIsNumeric) && !segment1.equals(segment2)) {
                return ComparisonResult.HETEROGENEOUS;
            }
        }
        return ComparisonResult.EQUAL;
    }

    public static ComparisonResult compareInts(int code1, int code2) {
        // Codes more than 500 apart count as HETEROGENEOUS; for example, 100 vs 700 differ by 600.
        if (Math.max(code1, code2) - Math.min(code1, code2) > 500) {
            return ComparisonResult.HETEROGENEOUS;
        }
        if (code1 > code2) {
            return ComparisonResult.GREATER_THAN;
        }

        if (code1 < code2) {
            return ComparisonResult.LESS_THAN;
        }
        return ComparisonResult.EQUAL;
    }

    private static boolean isNumeric(CharSequence input) {
        boolean result = true;
        // Empty input leaves result true, so the empty segment from 1..2 counts as numeric.
        // Long.parseLong then throws on it, and the segment falls back to string comparison.
        for (int i = 0; i < input.length(); ) {
            // The loop steps by code point, so a surrogate pair is tested as one character.
            int codePoint = Character.codePointAt(input, i);
            i += Character.charCount(codePoint);
            result = Character.isDigit(codePoint);
            if (!result) {
                break;
            }
        }
        return result;
    }
}
