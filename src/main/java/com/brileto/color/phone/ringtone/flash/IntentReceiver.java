/*
 * Callback shaped like a broadcast receiver's onReceive, taking the delivering Context and the
 * Intent.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;

public interface IntentReceiver {

    void onReceive(Context context, Intent intent);
}
