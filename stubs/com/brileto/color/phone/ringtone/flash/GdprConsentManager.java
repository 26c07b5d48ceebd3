package com.brileto.color.phone.ringtone.flash;

/**
 * Stand-in for myTarget's privacy settings (the SDK's consent switch) under the name the app's
 * AdapterGdprInitializer uses: it keeps the user's consent that the app sets and applies for the
 * myTarget ads. No myTarget SDK is in this build, so nothing else reads it.
 */
public final class GdprConsentManager {
    private static volatile boolean userConsent;

    private GdprConsentManager() {
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static void applyUserConsent(boolean consent) {
        userConsent = consent;
    }
}
