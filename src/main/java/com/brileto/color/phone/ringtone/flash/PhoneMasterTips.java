package com.brileto.color.phone.ringtone.flash;

/**
 * The "phone master" desktop tips (junk clean, CPU cooler, Boost+, battery): their remote switch
 * and the time each one was last shown.
 */
public class PhoneMasterTips {

    public enum Tool {
        JUNK_CLEANER,
        CPU_COOLER,
        BOOST,
        BATTERY
    }

    private boolean enabled;

    public void loadConfig() {
        enabled = RemoteConfig.getBoolean(false, "Application", "DesktopTips", "PhoneMaster", "Enable");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void recordShown(Tool code) {
        Preferences2.getDefault().putLong("phone_master_tip_show_time_" + code.name(),
                System.currentTimeMillis());
    }
}
