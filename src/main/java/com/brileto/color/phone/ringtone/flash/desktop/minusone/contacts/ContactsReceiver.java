/*
 * Tracks phone call state to log analytics and call records. Each phone-state broadcast calls
 * PhoneListener.startListening, which registers a single PhoneStateListener with TelephonyManager
 * once. From then on, onCallStateChanged drives a small state machine kept in the static fields of
 * the outer class. Ringing and off-hook callbacks record the state and a timestamp. The idle
 * callback hands number, start time, duration and state to CallLogManager.recordCall on a worker
 * thread, then resets the fields for the next call.
 */
package com.brileto.color.phone.ringtone.flash.desktop.minusone.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.PermissionChecker;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.CallLogManager;
import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.AppContext2;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.PreferenceStore;
import com.brileto.color.phone.ringtone.flash.ThreadUtils;

public class ContactsReceiver extends BroadcastReceiver {

    private static final String logTag = ContactsReceiver.class.getSimpleName();

    /**
     * Milliseconds between the last ringing or off-hook callback and the idle callback; it is only
     * set for answered calls.
     */
    private static long callDuration = 0L;
    /**
     * Time of the last ringing or off-hook callback; it becomes the start time passed to
     * recordCall.
     */
    private static long lastStateTime = 0L;
    /**
     * -1 means no call seen since the last reset, 0 an incoming call that rang, and 1 an outgoing
     * call detected by going off-hook without ringing first.
     */
    private static int callState = -1;
    private static boolean wasAnswered = false;
    // Idle callbacks may carry no number; the number seen while ringing or off-hook is used then.
    private static String lastNumber;

    public ContactsReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Logger.info(logTag, "Action: " + action);
            if (!TextUtils.isEmpty(action) && TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                PhoneListener.startListening();
            }
        }
    }

    /**
     * Holder class, so the listener is built on the first getInstance call, which startListening
     * makes only after it has set context; callGate reads that context during construction.
     */
    static class PhoneListenerHolder {
        private static final PhoneListener instance = new PhoneListener();
    }

    public static class PhoneListener extends PhoneStateListener {

        private static Context context;

        private static boolean initialized = false;

        private PermissionChecker callGate = new PermissionChecker(context);

        private PhoneListener() {
        }

        /**
         * initialized is only set after listen succeeds, so a failed registration is retried on
         * the next phone-state broadcast; once it is set, later broadcasts only log.
         */
        public static void startListening() {
            if (!initialized) {
                context = AppContext2.getContext();

                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    tm.listen(getInstance(), PhoneStateListener.LISTEN_CALL_STATE);
                    initialized = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.info(logTag, "Start listen telephone state: ");
            } else {
                Logger.info(logTag, "PhoneListener is already init ");
            }
        }

        public static PhoneListener getInstance() {
            return PhoneListenerHolder.instance;
        }

        @Override
        public void onCallStateChanged(int state, final String targetNumber) {
            // Both permissions must be held; otherwise the callback is dropped without touching
            // any state.
            if (!callGate.hasContactsPermission()) {
                return;
            }
            if (!callGate.hasPhoneStatePermission()) {
                return;
            }
            if (!TextUtils.isEmpty(targetNumber)) {
                lastNumber = targetNumber;
            }
            final String number = TextUtils.isEmpty(targetNumber) ? lastNumber : targetNumber;
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING: // 响铃
                    callState = 0;
                    lastStateTime = System.currentTimeMillis();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: // 通话
                    wasAnswered = true;
                    // No ringing was seen before going off-hook, so this call was placed from the
                    // device.
                    if (callState == -1) { // outgoing call
                        callState = 1;
                        // The preference acts as a one-shot flag: it is cleared after being read
                        // as true, so only the next outgoing call is reported as "b1screen".
                        boolean from_b1 = PreferenceStore.getInstance(AppContext.context).getBoolean("minus.one.page.contacts.phone", false);
                        if (from_b1) {
                            Analytics.logEvent("System_Call_From", "call_from", "b1screen");
                            PreferenceStore.getInstance(AppContext.context).putBoolean("minus.one.page.contacts.phone", false);
                        } else {
                            Analytics.logEvent("System_Call_From", "call_from", "other");
                        }
                    }
                    // For an answered incoming call this replaces the ring time, so start time and
                    // duration measure from pickup. Example: ring at 1000, answer at 5000 and idle
                    // at 65000 give recordCall(number, 5000, 60000, 0).
                    lastStateTime = System.currentTimeMillis();
                    break;
                case TelephonyManager.CALL_STATE_IDLE: // 挂断
                    final long startTime = lastStateTime;
                    final int recordedState = callState;
                    if (wasAnswered) {
                        callDuration = System.currentTimeMillis() - lastStateTime;
                        final long duration = callDuration;
                        // Values are captured before reset, so the record still holds this
                        // call's values.
                        ThreadUtils.runOnWorkerThread(new Runnable() {
                            public void run() {
                                CallLogManager.recordCall(number, startTime, duration, recordedState);
                            }
                        });
                    } else if (callState == 0) { // miss call
                        ThreadUtils.runOnWorkerThread(new Runnable() {
                            public void run() {
                                CallLogManager.recordCall(number, startTime, 0L, recordedState);
                            }
                        });
                    }
                    // Reset runs on every idle callback, recorded or not, so each call starts from
                    // callState -1 with no remembered number.
                    reset();
                    break;
            }
        }

        private void reset() {
            wasAnswered = false;
            lastNumber = null;
            callDuration = 0L;
            lastStateTime = 0L;
            callState = -1;
        }

    }

}
