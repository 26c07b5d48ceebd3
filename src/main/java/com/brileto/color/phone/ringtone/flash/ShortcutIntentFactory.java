/*
 * Wraps a ShortcutInfo to build the launch Intent for its deep shortcut and to create an item
 * entry, with its getters delegating to the wrapped info.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class ShortcutIntentFactory {

    private ShortcutInfo info;

    public ShortcutIntentFactory(ShortcutInfo info) {
        this.info = info;
    }

    public boolean isSupported() {
        return true;
    }

    public Intent createIntent(Context context) {
        // The user handle is turned into a serial number, which is sent as the "profile" extra.
        long userSerial = UserManagerHelper.getInstance(context).getSerialNumber(getUserHandle());
        // NEW_TASK is required when starting an activity from a context that is not an Activity;
        // the component and package pin the target app.
        return new Intent(Intent.ACTION_MAIN)
                .addCategory("com.android.launcher3.DEEP_SHORTCUT")
                .setComponent(getComponent())
                .setPackage(getPackageName())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                .putExtra("profile", userSerial)
                .putExtra("shortcut_id", getShortcutId());
    }


    public ShortcutInfo getInfo() {
        return info;
    }

    public String getPackageName() {
        return info.getPackageName();
    }

    public String getShortcutId() {
        return info.getShortcutId();
    }

    /**
     * Returns the same value as getShortcutId.
     */
    public String getShortcutIdRaw() {
        return info.getShortcutId();
    }

    public String getShortcutKey() {
        return info.getShortcutKey();
    }

    public ComponentName getComponent() {
        return info.getComponent();
    }

    public BindOptions getUserHandle() {
        return info.getUserHandle();
    }

    @Override
    public String toString() {
        return info.toString();
    }

    public AppEntry createItemInfo(Context context) {
        // Built from the component and user handle only; the shortcut id is not passed.
        return new ShortcutEntry(getComponent(), getUserHandle(), context);
    }

}
