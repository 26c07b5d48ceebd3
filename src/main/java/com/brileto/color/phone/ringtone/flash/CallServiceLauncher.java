package com.brileto.color.phone.ringtone.flash;

/**
 * Starts the call screen's following of the call state once the phone permission is held: the
 * current state is read at once and posted as the call-state event the call flash and the call
 * assistant listen to.
 */
public class CallServiceLauncher {

    public static void launch() {
        PhoneStateHelper.getInstance().requestState(AppContextHolder2.getContext());
    }
}
