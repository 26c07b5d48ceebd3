package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

import com.brileto.color.phone.ringtone.flash.applock.AppLockHomeActivity;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.safebox.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Password setup of the safe box: the password is saved as the app lock's (pattern or PIN), and
 * the files chosen before there was a password are hidden once it is saved.
 */
public class PasswordManager {

    private static PasswordManager sInstance;

    /** Files waiting for the password to be set. */
    public final List<FileInfo> pendingFiles = new ArrayList<>();
    /** The first entry while the password is being confirmed. */
    public String cachedPassword = "";

    public static synchronized PasswordManager getInstance() {
        if (sInstance == null) {
            sInstance = new PasswordManager();
        }
        return sInstance;
    }

    /** type 101: pattern, 102: PIN. */
    public void savePassword(String password, int type) {
        if (type == AppLockProvider.LOCK_TYPE_PIN) {
            AppLockProvider.setPin(password);
        } else {
            AppLockProvider.setPattern(password);
        }
        AppLockProvider.setLockType(type);
        cachedPassword = "";
        SelfLockState.recordLockState(DeviceState.getState());
        AppLockManager.getInstance().refresh();
    }

    /** Hides the waiting files and closes the setup screen with success. */
    public void onPasswordSaved(Activity activity) {
        if (!pendingFiles.isEmpty()) {
            SafeBoxManager.getInstance().hideFiles(new ArrayList<>(pendingFiles));
            pendingFiles.clear();
        } else if (activity.getCallingActivity() == null && !AppLockProvider.getLockedApps().isEmpty()) {
            // Set up from the app lock recommend page (apps chosen, nobody waits for a result): the
            // app lock list opens with the "apps locked" confirmation.
            activity.startActivity(new android.content.Intent(activity, AppLockHomeActivity.class)
                    .putExtra(AppLockHomeActivity.EXTRA_LOCK_SUCCESS, true));
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
