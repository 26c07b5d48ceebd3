package com.brileto.color.phone.ringtone.flash;

/**
 * Told when a Feast ad interstitial's material is clicked (notifyStart: the Feast page opens)
 * and when the interstitial goes away (notifyStop); each is logged for its placement.
 */
public class FeastAdLoader {
    private final int cpid;

    public FeastAdLoader(int cpid) {
        this.cpid = cpid;
    }

    public void notifyStart() {
        FeastRemoteLogger.getInstance(cpid).logEvent("Feast_Ad_Interstitial_Click");
    }

    public void notifyStop() {
        FeastRemoteLogger.getInstance(cpid).logEvent("Feast_Ad_Interstitial_Close");
    }
}
