package com.brileto.color.phone.ringtone.flash.desktop.smalltip;

import com.brileto.color.phone.ringtone.flash.AppConfig;
import com.brileto.color.phone.ringtone.flash.Preferences;

/**
 * Settings of the clean center desktop tip, kept in the clean center prefs.
 */
public class CleanCenterTipSettings {
    private static final String KEY_CLICKED = "clean_center_tip_clicked";

    /** Records that the user tapped the tip. */
    public void setClicked(boolean clicked) {
        Preferences.get(AppConfig.CLEAN_CENTER_PREFS).putBoolean(KEY_CLICKED, clicked);
    }
}
