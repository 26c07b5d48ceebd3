/*
 * Callback contract for logging report events, hearing how a report closed, and resetting.
 */
package com.brileto.color.phone.ringtone.flash;

public interface ChargingReportListener {

    void logEventWithParams(String key, boolean autoIncrement, String ... params);

    void logEvent(String key, boolean autoIncrement);

    void onClose(CloseType closeType);

    void reset();
}
