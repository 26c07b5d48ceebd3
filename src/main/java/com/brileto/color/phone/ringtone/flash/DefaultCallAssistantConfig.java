/*
 * Baseline configuration: the assistant is allowed but stays off until the user enables it, no
 * call is blocked, and call events are ignored. Settings, statistics and the view factory use the
 * default classes.
 */
package com.brileto.color.phone.ringtone.flash;

import com.eltaria.assistant.receiver.IncomingCallReceiver;

public class DefaultCallAssistantConfig implements CallAssistantConfig {
    @Override
    public boolean isEnabled() {
        // Master switch always on; the user preference in CallAssistantPrefs still gates alerts.
        return true;
    }

    @Override
    public boolean isDefaultEnabled() {
        // Serves as the user preference's default, so the assistant starts off until the user
        // turns it on.
        return false;
    }

    @Override
    public IncomingCallReceiver.CallBlockChecker getCallBlocker() {
        // A new checker on each call, and it never blocks.
        return new IncomingCallReceiver.CallBlockChecker() {
            @Override
            public boolean shouldBlock(String number, int state) {
                return false;
            }
        };
    }

    @Override
    public IncomingCallReceiver.CallActionListener getCallActionListener() {
        return new IncomingCallReceiver.CallActionListener() {
            @Override
            public void onRinging(String number) {

            }

            @Override
            public void onStateChanged(int state, String number) {

            }

            @Override
            public void onIdle(String number) {

            }

            @Override
            public void onOffHook(String number) {

            }
        };
    }

    @Override
    public CallIdleAlertView2.PlacementConfig getAlertSettings() {
        // A fresh object is returned on each call, and the manager calls this repeatedly instead
        // of caching it, unlike statistics.
        return new CallIdleAlertView2.DefaultSettings() {
        };
    }

    @Override
    public CallIdleAlertView2.Statistics getStatistics() {
        return new CallIdleAlertView2.DefaultStatistics();
    }

    @Override
    public CallIdleAlertViewFactory getViewFactory() {
        return new CallIdleAlertViewFactory();
    }
}
