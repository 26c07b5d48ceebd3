package com.brileto.color.phone.ringtone.flash;

/**
 * The clean animations of the Boost+ flow. A screen of the junk clean contract
 * (JunkCleanContract.CleanView) hands out the Callback its animation reports to; the contract
 * names no member of it.
 */
public class CleanAnimations {

    /** Receives a clean animation's progress. */
    public interface Callback {
    }
}
