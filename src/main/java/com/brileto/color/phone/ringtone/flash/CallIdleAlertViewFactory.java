/*
 * Builds the alert screen's view, here always a CallIdleAlertView2 for the given activity and call
 * data.
 */
package com.brileto.color.phone.ringtone.flash;

import com.eltaria.assistant.ui.CallIdleAlertActivity;
import com.eltaria.assistant.ui.CallIdleAlertView;

public class CallIdleAlertViewFactory {
    public CallIdleAlertView create(CallIdleAlertActivity activity, CallIdleAlertActivity.CallData settings) {
        return new CallIdleAlertView2(activity, settings);
    }
}
