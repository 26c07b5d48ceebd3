/*
 * Tracks whether a call is ringing, using call-state events from the app's event bus. When ringing
 * starts it posts a ringing event and closes the launcher's floating window. Events reach it only
 * after register subscribes it.
 */
package com.brileto.color.phone.ringtone.flash;

import android.telephony.TelephonyManager;

import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;

public class CallStateListener implements EventListener {

    private boolean ringing = false;

    public boolean isCallRinging() {
        return ringing;
    }

    private void dismissFloatWindow() {
        LauncherFloatWindowManager.getInstance().dismiss();
    }

    public void register() {
        EventBus.addObserver("selvivo_event_call_state_changed", this);
    }

    public void unregister() {
        EventBus.removeObserver(this);
    }

    @Override
    public void onEvent(String event, EventData2 data) {
        int state = data.getInt("selvivo_extra_call_state");
        // Ringing sets the flag, and idle or off-hook clears it; any other value leaves the flag
        // unchanged.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            ringing = true;
            EventBus.post("notification_call_ringing");
            dismissFloatWindow();
        } else if (state == TelephonyManager.CALL_STATE_IDLE || state == TelephonyManager.CALL_STATE_OFFHOOK){
            ringing = false;
        }
    }
}
