package com.google.ads.mediation.admob;

/**
 * Stand-in for Google's AdMob mediation adapter class; requests name it as the key of their
 * network extras (for example "npa" = "1" for non-personalised ads).
 */
public class AdMobAdapter {
}
