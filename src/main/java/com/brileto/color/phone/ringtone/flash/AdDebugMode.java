package com.brileto.color.phone.ringtone.flash;

/**
 * The user's ad and data-usage consent as the ad code reads it (the GDPR screens store it through
 * ConsentManager): the six-in-one ad is shown only with consent.
 */
public class AdDebugMode {

    public static boolean isSixInOne() {
        return ConsentManager.getConsentState() == ConsentManager.ConsentState.ACCEPTED;
    }
}
