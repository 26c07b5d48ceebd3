/*
 * Static helpers for device and app identity: a random UUID kept in the shared preferences from
 * ServiceContext, the app's version name from PackageManager, and a local IP address from Wi-Fi or
 * network interfaces. getUuid and getAppVersionName need ServiceContext.init to have run, because
 * getContext throws before that.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class DeviceInfo3 {



    /**
     * Generates a UUID only when none is stored, and stores it with a synchronous commit, so later
     * calls return the same value.
     */
    public static String getUuid() {
        SharedPreferences prefs = ServiceContext.getPreferences();
        String uuid = prefs.getString("PREFS_KEY_UUID", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            ServiceContext.getPreferences().edit().putString("PREFS_KEY_UUID", uuid).commit();
        }
        return uuid;
    }


    public static String getAppVersionName() {
        Context context = ServiceContext.getContext();
        PackageManager manager = context.getPackageManager();

        String name = null;
        try {
            name = manager.getPackageInfo(context.getPackageName(), 0).versionName;
            // An empty version name is returned as null, and so is an unknown package, since name
            // stays null after the caught exception.
            if (name == null || name.length() <= 0) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        return name;
    }


    /**
     * The branch depends on Wi-Fi being enabled with an address. Without one, this returns the first
     * non-loopback address of any interface, which may be IPv6, or null if there is none or on
     * SocketException. When it has one, the Wi-Fi connection address is converted.
     */
    public static String getIpAddress(Context context) {
        String ipAddress = null;
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi counts only when it is enabled and its connection reports a nonzero address.
        boolean isWifiConnect = wm.isWifiEnabled() && wm.getConnectionInfo() != null
                && wm.getConnectionInfo().getIpAddress() != 0;
        if (!isWifiConnect) {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            } catch (SocketException ex) {
                ex.printStackTrace();
            }
        } else {
            WifiInfo wifiInfo = wm.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();
            ipAddress = intToIp(ip);
        }
        return ipAddress;
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                ((i >> 24) & 0xFF);
    }
}
