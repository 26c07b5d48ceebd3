/*
 * Maps three known window-qualified view names, matched regardless of case, to their bare
 * lowercase form; any other name is returned prefixed with NA_ERROR_.
 */
package com.brileto.color.phone.ringtone.flash;

public final class MraidViewNames {
    public static String normalizeWindowName(String name) {
        if (name.equalsIgnoreCase("window.mraidview")) {
            return "mraidview";
        }
        if (name.equalsIgnoreCase("window.imraidview")) {
            return "imraidview";
        }
        if (name.equalsIgnoreCase("window.imaiview")) {
            return "imaiview";
        }
        return "NA_ERROR_".concat(String.valueOf(name));
    }
}
