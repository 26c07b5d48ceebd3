/*
 * Wraps an EventListener so each call is posted to a Handler, defaulting to CallbackHub's
 * main-thread one.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;

class CallbackHub$1 implements EventListener {
    EventListener listener;
    CallbackHub hub;
    Handler handler;
    String eventName;

    CallbackHub$1() {
    }

    public void onEvent(final String eventName, final EventData2 eventData2) {
        Handler h = handler == null ? CallbackHub.mainHandler : handler;
        h.post(new Runnable() {
            public void run() {
                // Checked when the task runs, so a listener removed after posting is skipped; the
                // stored eventName, not the parameter, is delivered.
                if (hub.hasListener(CallbackHub$1.this.eventName, listener)) {
                    listener.onEvent(CallbackHub$1.this.eventName, eventData2);
                }
            }
        });
    }
}
