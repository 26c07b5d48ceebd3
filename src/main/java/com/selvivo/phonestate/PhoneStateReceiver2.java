/*
 * Turns every broadcast it receives into an explicit broadcast of the app's phone-state-change
 * action, aimed at PhoneStateReceiver, which answers by calling requestState.
 */
package com.selvivo.phonestate;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.brileto.color.phone.ringtone.flash.Logger;

/**
 * Forwards phone state changes to {@link PhoneStateReceiver}.
 */
public class PhoneStateReceiver2 extends BroadcastReceiver {

	private final static String TAG = PhoneStateReceiver2.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {  // 监听电话状态
		String state = intent.getStringExtra("state");// 获取电话状态
		Logger.debug(TAG, "get new Intent state = " + state);
		// The state extra is only logged; the new intent carries no extras, so PhoneStateReceiver
		// always takes its requestState branch.
		Intent stateIntent = new Intent("com.bravoria.call.PHONE_STATE_CHANGE");
		stateIntent.setComponent(new ComponentName(context, PhoneStateReceiver.class));
		context.sendBroadcast(stateIntent);
	}
}
