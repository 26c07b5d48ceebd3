/*
 * Handles its broadcast by storing true under "pref_key_could_show_smart_assistant" and then
 * posting "user_present" on the EventBus, so listeners run after the flag is already saved.
 */
package com.brileto.color.phone.ringtone.flash.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brileto.color.phone.ringtone.flash.AppConfig;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.Preferences;

public class UserPresentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Preferences.getInstance(AppConfig.context).putBoolean("pref_key_could_show_smart_assistant", true);
        EventBus.post("user_present");
    }
}
