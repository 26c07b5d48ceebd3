package com.brileto.color.phone.ringtone.flash;

/** The tools of the clean center. */
public final class Performance {

    private Performance() {
    }

    public enum Feature {
        BOOST_PLUS, JUNK_CLEAN, BATTERY, CPU_COOLER
    }
}
