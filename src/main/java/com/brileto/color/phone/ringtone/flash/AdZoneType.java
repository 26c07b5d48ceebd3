package com.brileto.color.phone.ringtone.flash;

/**
 * Reordering these constants changes their ordinal() values.
 */
public enum AdZoneType {

    UNKNOWN,

    APPLOVIN_PRIMARY_ZONE,

    APPLOVIN_CUSTOM_ZONE,

    APPLOVIN_MULTIZONE,

    REGULAR_AD_TOKEN,

    DECODED_AD_TOKEN_JSON
}
