package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest; the adapters only check that the class is present.
 */
public class AdRequest {
}
