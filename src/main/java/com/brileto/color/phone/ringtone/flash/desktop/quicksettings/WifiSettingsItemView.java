/*
 * Quick-settings tile that toggles Wi-Fi through a WifiController and mirrors its state. The tile
 * registers itself as the controller's callback while it is attached. Only the callbacks set the
 * icon and title, so a click just requests the opposite enabled state and waits for them. A long
 * click opens the Wi-Fi settings.
 */
package com.brileto.color.phone.ringtone.flash.desktop.quicksettings;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.WifiController;
import com.brileto.color.phone.ringtone.flash.ActivityLauncher;

public class WifiSettingsItemView extends BaseSettingsItemView implements WifiController.Callback {
    private WifiController wifiController;

    public WifiSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wifiController = new WifiController(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        wifiController.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        wifiController.unregister();
    }

    @Override
    public void onClick(View view) {
        Analytics.logEventWithParam("QuickSettings_Toggle_Clicked", "type", "WiFi");
        // The new state comes from the controller's current reading, not from the icon.
        boolean on = !wifiController.isWifiEnabled();
        wifiController.setWifiEnabled(on);
    }

    @Override
    public void onWifiDisabled() {
        setIcon(R.drawable.ry);
        setTitle(R.string.a5z);
    }

    @Override
    public void onWifiConnected(String ssid) {
        setIcon(R.drawable.rx);

        // A missing SSID, or one containing unknown, falls back to a generic title string.
        if (!TextUtils.isEmpty(ssid) && !ssid.contains("unknown")) {
            setTitle(ssid);
        } else {
            setTitle(R.string.zt);
        }
    }

    @Override
    public void onWifiConnecting() {
        setIcon(R.drawable.rz);
        setTitle(R.string.a5z);
    }

    @Override
    public void onSignalLevel(int signalLevel) {
        // Levels 0 to 3 each pick an icon, with level 3 reusing the connected drawable; any other
        // value keeps the current icon. The title is reset either way.
        switch (signalLevel) {
            case 0:
                setIcon(R.drawable.ru);
                break;
            case 1:
                setIcon(R.drawable.rv);
                break;
            case 2:
                setIcon(R.drawable.rw);
                break;
            case 3:
                setIcon(R.drawable.rx);
                break;
        }
        setTitle(R.string.a5z);
    }

    @Override
    public boolean onLongClick(View view) {
        ActivityLauncher.launchSettings(getContext(), android.provider.Settings.ACTION_WIFI_SETTINGS, false);
        return true;
    }
}
