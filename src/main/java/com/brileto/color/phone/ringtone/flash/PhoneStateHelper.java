package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Turns phone state broadcasts into the app event "selvivo_event_call_state_changed" (extras
 * "selvivo_extra_call_state", a TelephonyManager.CALL_STATE_* value, and
 * "selvivo_extra_incoming_number") that the call assistant and the call flash listen to. A state
 * equal to the last one posted is not posted again.
 */
public class PhoneStateHelper {
    public static final String EVENT_CALL_STATE_CHANGED = "selvivo_event_call_state_changed";
    public static final String EXTRA_CALL_STATE = "selvivo_extra_call_state";
    public static final String EXTRA_INCOMING_NUMBER = "selvivo_extra_incoming_number";

    private static final PhoneStateHelper instance = new PhoneStateHelper();
    private int lastState = TelephonyManager.CALL_STATE_IDLE;

    private PhoneStateHelper() {
    }

    public static PhoneStateHelper getInstance() {
        return instance;
    }

    /** Reads the current call state from the system and posts it when it changed. */
    @SuppressWarnings("MissingPermission")
    public void requestState(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            onStateChanged(tm.getCallState(), null);
        }
    }

    /** A PHONE_STATE broadcast: state is its "state" extra (EXTRA_STATE_RINGING, ...). */
    public void onPhoneState(String state, String number) {
        int callState;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            callState = TelephonyManager.CALL_STATE_RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            callState = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            callState = TelephonyManager.CALL_STATE_IDLE;
        } else {
            return;
        }
        onStateChanged(callState, number);
    }

    private synchronized void onStateChanged(int callState, String number) {
        if (callState == lastState) {
            return;
        }
        lastState = callState;
        EventData2 data = new EventData2();
        data.putInt(EXTRA_CALL_STATE, callState);
        data.putString(EXTRA_INCOMING_NUMBER, number);
        EventBus.post(EVENT_CALL_STATE_CHANGED, data);
    }
}
