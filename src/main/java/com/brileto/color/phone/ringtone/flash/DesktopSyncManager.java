package com.brileto.color.phone.ringtone.flash;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Desktop sync for the signed-in account (desktop settings). Changes of the synced settings are
 * kept as pending until an account is linked; with no signed-in user nothing leaves the device.
 */
public final class DesktopSyncManager {
    static final String PREFS = "desktop_sync";
    static final String KEY_PENDING_HOTSEAT_LABEL = "pending_hotseat_label";
    static final String KEY_LINKED = "account_linked";

    private DesktopSyncManager() {
    }

    /** The hotseat label setting changed: it is kept to be synced for the account. */
    public static void notifyHotseatLabelChanged(boolean visible) {
        Preferences2.getPreferences(PREFS).putBoolean(KEY_PENDING_HOTSEAT_LABEL, visible);
    }

    /** The sign-in finished: the account is linked when there is a signed-in user. */
    public static void onAccountLinked() {
        Preferences2.getPreferences(PREFS).putBoolean(KEY_LINKED, FirebaseAuth.getInstance().getCurrentUser() != null);
    }
}
