/*
 * Turns Wi-Fi broadcasts into calls on a single Callback. register subscribes to three WifiManager
 * actions through ReceiverRegistry and reports the present state at once. onReceive maps signal
 * changes to a level and sends every other action to reportState. Registering again first drops
 * the earlier callback and its receiver.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Watches the Wi-Fi radio for a quick-settings tile and turns it on or off. While registered, the
 * callback hears when Wi-Fi is off, connecting, connected (with the network name) and, as it
 * changes, the signal level (0..3) of the connected network.
 */
public class WifiController implements IntentReceiver {
    /**
     * With 4 levels, calculateSignalLevel yields 0..3.
     */
    private static final int SIGNAL_LEVELS = 4;

    public interface Callback {
        void onWifiDisabled();

        void onWifiConnected(String ssid);

        void onWifiConnecting();

        void onSignalLevel(int signalLevel);
    }

    private final Context context;
    private final WifiManager wifiManager;
    private Callback callback;

    public WifiController(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    /** Starts listening and reports the current state at once. */
    public void register(Callback callback) {
        // Unregistering first keeps this receiver from being registered twice when register is
        // called again.
        unregister();
        this.callback = callback;
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        ReceiverRegistry.register(context, this, filter);
        // No broadcast has arrived yet, so null makes reportState judge the connection from
        // WifiManager.
        reportState(null);
    }

    public void unregister() {
        // A non-null callback doubles as the registered flag, so calling this when not registered
        // does nothing.
        if (callback != null) {
            ReceiverRegistry.unregister(context, this);
            callback = null;
        }
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public void setWifiEnabled(boolean enabled) {
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(enabled);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast that is still delivered after unregister is dropped here, because
        // reportState calls the callback without checking it.
        if (callback == null) {
            return;
        }
        if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
            // MIN_VALUE is the default marking a missing extra, which is skipped rather than
            // reported as a level.
            int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, Integer.MIN_VALUE);
            if (rssi != Integer.MIN_VALUE) {
                callback.onSignalLevel(WifiManager.calculateSignalLevel(rssi, SIGNAL_LEVELS));
            }
            return;
        }
        // Only NETWORK_STATE_CHANGED carries a NetworkInfo. WIFI_STATE_CHANGED passes null, so the
        // connection info decides.
        NetworkInfo networkInfo = WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())
                ? (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO) : null;
        reportState(networkInfo);
    }

    private void reportState(NetworkInfo networkInfo) {
        if (!isWifiEnabled()) {
            callback.onWifiDisabled();
            return;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        // A network id of -1 means no configured network is associated.
        boolean connected = networkInfo != null ? networkInfo.isConnected()
                : info != null && info.getNetworkId() != -1;
        if (!connected) {
            callback.onWifiConnecting();
            return;
        }
        String ssid = info == null ? null : info.getSSID();
        // The SSID may come wrapped in quotes, so "Home" with its quotes becomes Home. The length
        // check keeps a lone quote character, which both starts and ends with a quote, from
        // reaching substring(1, 0), which would throw.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        callback.onWifiConnected(ssid);
    }
}
