package com.brileto.color.phone.ringtone.flash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A receiver whose work is in handleReceive.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        handleReceive(context, intent);
    }

    public abstract void handleReceive(Context context, Intent intent);
}
