/*
 * Forwards start and stop notifications to an optional Callback, and does nothing on either call
 * while no callback is held.
 */
package com.brileto.color.phone.ringtone.flash;

public class CallbackHolder {

    public interface Callback {
        void onStart();

        void onStop();
    }

    private Callback callback;

    public void notifyStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    public void notifyStop() {
        if (callback != null) {
            callback.onStop();
        }
    }
}
