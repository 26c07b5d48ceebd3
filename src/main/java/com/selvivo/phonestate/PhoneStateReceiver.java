/*
 * Dispatches two broadcasts to the PhoneStateHelper singleton. The app's own phone-state-change
 * action makes it call requestState with the context. The system PHONE_STATE broadcast passes its
 * state and incoming_number extras to onPhoneState, and any other action is ignored.
 */
package com.selvivo.phonestate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.PhoneStateHelper;

/**
 * The type Phone state receiver.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

	private static final String TAG = PhoneStateReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) { // 监听电话状态
		Logger.debug(TAG, "onReceive！");
		// The constant is on the left of equals, so a null action falls through both branches.
		if ("com.bravoria.call.PHONE_STATE_CHANGE".equals(intent.getAction())) {
			Logger.debug(TAG, "Phone state change from work process！");
			PhoneStateHelper.getInstance().requestState(context);
		} else if ("android.intent.action.PHONE_STATE".equals(intent.getAction())) {
			String state = intent.getStringExtra("state");// 获取电话状态
			Logger.debug(TAG, "get new Intent state = " + state);
			PhoneStateHelper.getInstance().onPhoneState(state, intent.getStringExtra("incoming_number"));
		}
	}

}
