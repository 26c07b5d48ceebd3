/*
 * Declares what a host supplies to the call assistant: on/off switches, call blocking and
 * call-event callbacks, alert settings, statistics and the alert view factory.
 */
package com.brileto.color.phone.ringtone.flash;

import com.eltaria.assistant.receiver.IncomingCallReceiver;

public interface CallAssistantConfig {
    boolean isEnabled();

    boolean isDefaultEnabled();

    IncomingCallReceiver.CallBlockChecker getCallBlocker();

    IncomingCallReceiver.CallActionListener getCallActionListener();

    CallIdleAlertView2.PlacementConfig getAlertSettings();

    CallIdleAlertView2.Statistics getStatistics();

    CallIdleAlertViewFactory getViewFactory();
}
