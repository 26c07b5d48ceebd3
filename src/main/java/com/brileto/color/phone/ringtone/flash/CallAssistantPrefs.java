/*
 * Stores the user's on/off choice and posts a change event; when nothing is stored, the config
 * supplies the default.
 */
package com.brileto.color.phone.ringtone.flash;

public class CallAssistantPrefs {
    public static void setEnabled(boolean enabled) {
        Preferences.getInstance().putBoolean("prefs_call_assistant", enabled);
        EventBus.post("NOTIFY_CHANGE_CALL_ASSISTANT");
    }

    public static boolean isEnabled() {
        // Goes through getInstance, so it throws IllegalStateException before init.
        return Preferences.getInstance().getBoolean("prefs_call_assistant",
                CallAssistantManager.getInstance().getConfig().isDefaultEnabled());
    }
}
