package com.brileto.color.phone.ringtone.flash;

/** The AdCaffe ad views' log tag and event type names. */
public final class LogTags {
    public static final String TAG = "AdCaffe";
    /** Type of the events an ad view reports (close, redirect failure ...). */
    public static final String AD_EVENT = "adevent";

    private LogTags() {
    }
}
