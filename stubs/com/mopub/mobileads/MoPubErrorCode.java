package com.mopub.mobileads;

/** Stand-in for the MoPub SDK's load error codes (com.mopub.mobileads.MoPubErrorCode). */
public enum MoPubErrorCode {
    NO_FILL("No ads found."),
    MISSING_AD_UNIT_ID("Unable to find ad unit.");

    private final String message;

    MoPubErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
