/*
 * Broadcast receiver that hands each received intent, unchanged, to the shared
 * ChargingNotificationHandler instance through handleIntent, with no filtering of its own.
 */
package com.tormerio.chargingreport.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brileto.color.phone.ringtone.flash.ChargingNotificationHandler;

public class ChargingReportNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ChargingNotificationHandler.getInstance().handleIntent(intent);
    }
}
