/*
 * Handles an incoming message broadcast by passing it through a chain of gates, each of which
 * returns early. The assistant must be initialized and enabled both in config and by the user,
 * MessageAssistantUtils.isSupported must return false, and the intent must carry extras that build
 * a non-empty NotificationData. A message that passes is queued in NotificationQueue and its
 * source is recorded as SMS. In debuggable builds, each early return after initialization shows a
 * toast naming the gate that stopped it.
 */
package com.calbefen.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brileto.color.phone.ringtone.flash.AppLogger;
import com.brileto.color.phone.ringtone.flash.FloatingBallChecker;
import com.brileto.color.phone.ringtone.flash.MessageAssistant;
import com.brileto.color.phone.ringtone.flash.MessageAssistantUtils;
import com.brileto.color.phone.ringtone.flash.NotificationData;
import com.brileto.color.phone.ringtone.flash.NotificationQueue;
import com.brileto.color.phone.ringtone.flash.ToastUtils;

public class SmsMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked first, so no config is read before the assistant exists.
        if (!MessageAssistant.isInitialized()) {
            return;
        }

        boolean debug = AppLogger.isDebuggableApp();

        boolean enabled = MessageAssistant.getInstance().getConfig().getAdConfig().isAdEnabled();
        if (!enabled) {
            if (debug) {
                ToastUtils.show("MessageAssistant config disable");
            }
            return;
        }

        if (!MessageAssistantUtils.isEnabled()) {
            if (debug) {
                ToastUtils.show("MessageAssistant user disable");
            }
            return;
        }

        // Continues only when isSupported returns false.
        boolean shouldShow = !MessageAssistantUtils.isSupported();
        if (!shouldShow) {
            if (debug) {
                ToastUtils.show("facebook Messenger is default sms app, disable sms");
            }
            return;
        }

        if (debug) {
            ToastUtils.show("MessageAssistantShouldShow");
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            if (debug) {
                ToastUtils.show("MessageAssistantShow_NoExtras");
            }
            return;
        } else {
            // Built from the whole intent; isEmpty decides whether anything is queued.
            NotificationData smsInfo = new NotificationData(intent);
            if (smsInfo.isEmpty()) {
                if (debug) {
                    ToastUtils.show("MessageAssistantShow_SMSInfoEmpty");
                }
                return;
            } else {
                // When the floating ball should show, the message goes to the front of the queue;
                // otherwise it joins the end.
                if (!FloatingBallChecker.shouldShowFloatingBall()) {
                    NotificationQueue.getInstance().enqueue(smsInfo);
                } else {
                    NotificationQueue.getInstance().enqueueFirst(smsInfo);
                }
                MessageAssistant.getInstance().getConfig().getAnalytics().trackSource("SMS");
            }
        }
    }
}
