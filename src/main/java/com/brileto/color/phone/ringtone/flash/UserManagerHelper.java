package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.os.UserManager;

/**
 * The system user manager for the launcher's items: the serial number of an item's user, by which
 * items of other profiles are ordered.
 */
public class UserManagerHelper {
    private static UserManagerHelper instance;

    private final UserManager userManager;

    private UserManagerHelper(Context context) {
        userManager = (UserManager) context.getApplicationContext().getSystemService(Context.USER_SERVICE);
    }

    public static synchronized UserManagerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UserManagerHelper(context);
        }
        return instance;
    }

    /** The serial number of the user, or -1 when the user is unknown. */
    public long getSerialNumber(BindOptions user) {
        if (user == null || user.getUser() == null) {
            return -1;
        }
        return userManager.getSerialNumberForUser(user.getUser());
    }
}
