package com.google.android.gms.common;

/** Stand-in for Google Play services' exception: Play services need an update or repair. */
public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(int errorCode, String message) {
        super(message + " (" + errorCode + ")");
    }
}
