package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

/**
 * Reports a memory leak that LeakCanary found (its text summary): logged in full, and its first
 * line (the leaking class) sent as the "Debug_Leak_Found" analytics event.
 */
public class LeakReporter {

    public static void report(String leakInfo) {
        if (TextUtils.isEmpty(leakInfo)) {
            return;
        }
        Logger.warn("LeakReporter", leakInfo);
        int end = leakInfo.indexOf('\n');
        Analytics.logEvent("Debug_Leak_Found", "Leak", end < 0 ? leakInfo : leakInfo.substring(0, end));
    }
}
