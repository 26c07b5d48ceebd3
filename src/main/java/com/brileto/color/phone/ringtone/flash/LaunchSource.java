/*
 * Labels where a screen was opened from: ToolKit for a Launcher context, Settings for any other
 * context, null included.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

public enum LaunchSource {
    ToolKit,
    Settings;

    public static LaunchSource fromContext(Context context) {
        return context instanceof Launcher ? ToolKit : Settings;
    }
}
