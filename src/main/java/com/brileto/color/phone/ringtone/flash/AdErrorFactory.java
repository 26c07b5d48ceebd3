package com.brileto.color.phone.ringtone.flash;

/**
 * Builds AdError2 values. Codes used by the framework: 0 generic, 9 exception, 14 required app
 * missing, 15 no placement id, 16 bad size, 17 no sub-adapter, 20 no fill, 21 resource load failed.
 */
public final class AdErrorFactory {
    private AdErrorFactory() {
    }

    public static AdError2 createError(int code) {
        return new AdError2(code, describe(code));
    }

    public static AdError2 createError(int code, String message) {
        return new AdError2(code, message);
    }

    /** A vendor's own failure, reported with the vendor name. */
    public static AdError2 createError(String vendor, String message) {
        return new AdError2(0, vendor + ": " + message);
    }

    private static String describe(int code) {
        switch (code) {
            case 9: return "Exception occurred";
            case 14: return "Required app not installed";
            case 15: return "No placement id";
            case 16: return "Invalid ad size";
            case 17: return "No sub adapter";
            case 20: return "No fill";
            case 21: return "Resource load failed";
            default: return "Unknown error";
        }
    }
}
