package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state. The int argument is a ConnectivityManager network type (TYPE_WIFI,
 * TYPE_MOBILE, ...) or -1 for any network.
 */
public class NetworkUtils {
    static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppConfig.appContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True when connected, and for a type other than -1, connected through that type. */
    public static boolean isNetworkAvailable(int type) {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && (type == -1 || info.getType() == type);
    }

    public static boolean isConnected(int type) {
        return isNetworkAvailable(type);
    }

    public static boolean isNetworkType(int type) {
        return isNetworkAvailable(type);
    }
}
