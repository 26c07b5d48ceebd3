package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Calls a method of a content provider; a missing provider or a failure gives null.
 */
public final class ProviderUtils {
    private ProviderUtils() {
    }

    public static Bundle call(Context context, Uri uri, String method, String arg, Bundle extras) {
        try {
            return context.getContentResolver().call(uri, method, arg, extras);
        } catch (Throwable t) {
            AdLogger.e("ProviderUtils", "call " + method + " failed: ", t);
            return null;
        }
    }
}
