package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;

/**
 * A receiver of broadcasts that is not itself a BroadcastReceiver: ScreenReceiverRegistry
 * registers it on the application context through a receiver that hands each intent on.
 */
public interface BroadcastListener {
    void onReceive(Context context, Intent intent);
}
