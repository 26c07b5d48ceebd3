/*
 * Occasion that, while a launcher is tracked, opens the set-as-default screen with 1, marks role 1
 * as requested, stamps the time and clears a stored count. Availability is decided only by
 * RoleHelper for role 1.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.wizard.SetAsDefaultActivity;

public class SetAsDefaultBackTip implements Occasion {
    private static final String TAG = SetAsDefaultBackTip.class.getSimpleName();

    @Override
    public boolean show() {
        // With no tracked launcher, nothing is launched or recorded and false is returned.
        if (ActivityTracker.getInstance().getStartedLauncher() == null) {
            Logger.debug(TAG, "launcher is destroyed");
            return false;
        }

        PreferenceStore preferenceStore = PreferenceStore.getInstance(AppContext.applicationContext);

        SetAsDefaultActivity.launch(AppContext2.getContext(), 1);
        RoleHelper.markRoleRequested(1);
        preferenceStore.putLong("PREF_KEY_LAST_SET_DEFAULT_TIME", System.currentTimeMillis());
        // Removing the key makes later reads fall back to their default, which resets the count
        // after each showing.
        preferenceStore.remove("PREF_KEY_SET_DEFAULT_TIMES");

        Logger.debug(TAG, "back set as default tip show");
        return true;
    }

    @Override
    public int getId() {
        return OccasionType.SET_DEFAULT_BACK.getCode();
    }

    @Override
    public boolean isAvailable() {
        return RoleHelper.isRoleRequestable(1);
    }
}
