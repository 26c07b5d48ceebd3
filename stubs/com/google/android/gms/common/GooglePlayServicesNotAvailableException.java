package com.google.android.gms.common;

/** Stand-in for Google Play services' exception: Play services are missing on the device. */
public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + errorCode);
    }
}
