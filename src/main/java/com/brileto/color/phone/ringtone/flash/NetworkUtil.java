package com.brileto.color.phone.ringtone.flash;

import android.net.NetworkInfo;

/**
 * Network state, as {@link NetworkUtils}.
 */
public class NetworkUtil {
    public static boolean isNetworkAvailable(int type) {
        return NetworkUtils.isNetworkAvailable(type);
    }

    /** The type of the active network (e.g. ConnectivityManager.TYPE_WIFI) when it matches, else -1. */
    public static int getNetworkType(int type) {
        NetworkInfo info = NetworkUtils.activeNetwork();
        if (info == null || !info.isConnected() || (type != -1 && info.getType() != type)) {
            return -1;
        }
        return info.getType();
    }
}
