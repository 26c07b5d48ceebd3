package com.brileto.color.phone.ringtone.flash;

import android.net.Uri;

/**
 * The content URI of one of the app's providers: its authority is the package name followed by
 * the provider's class name (as declared in the manifest).
 */
public class ProviderUriHelper {

    public static Uri getProviderUri(Class<?> providerClass) {
        return Uri.parse("content://" + AppContextHolder2.getContext().getPackageName() + "." + providerClass.getName());
    }
}
