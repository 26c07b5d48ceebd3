/*
 * Abstraction for logging a named event with a Bundle of parameters, either untargeted or
 * addressed to a given target string.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Bundle;

public interface AnalyticsEventLogger {
    void logEvent(String eventName, Bundle eventParams);

    void logEventWithTarget(String target, String eventName, Bundle eventParams);
}
