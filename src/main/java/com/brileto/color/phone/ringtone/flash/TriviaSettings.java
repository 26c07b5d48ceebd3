package com.brileto.color.phone.ringtone.flash;

/**
 * Whether the trivia quiz (with its "TriviaBig" ads) is switched on: remote config
 * "Application" / "TriviaBig" / "Enable", off by default.
 */
public final class TriviaSettings {
    private TriviaSettings() {
    }

    public static boolean isEnabled() {
        return RemoteConfig.getBoolean(false, "Application", "TriviaBig", "Enable");
    }
}
