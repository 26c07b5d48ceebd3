/*
 * Callback with two signals: onStateChanged reports an on/off state, and onReady reports
 * readiness.
 */
package com.brileto.color.phone.ringtone.flash;

public interface StateListener {

    void onStateChanged(boolean on);

    void onReady();
}
