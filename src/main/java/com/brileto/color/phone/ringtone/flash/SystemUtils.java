package com.brileto.color.phone.ringtone.flash;

import android.os.UserManager;

/** The state of the device the launcher runs on. */
public class SystemUtils {

    /** The device has booted and its user is unlocked (the launcher's files can be read). */
    public static boolean isReady() {
        UserManager um = (UserManager) AppContext.getContext().getSystemService(android.content.Context.USER_SERVICE);
        return um == null || um.isUserUnlocked();
    }
}
