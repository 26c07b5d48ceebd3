package com.brileto.color.phone.ringtone.flash;

/**
 * The call flash switch as a settings type: 1 on, 0 off.
 */
public class CallFlashSettings {

    public static int getSettingType() {
        return AppSettings.isFlagOn() ? 1 : 0;
    }
}
