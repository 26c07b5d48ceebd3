package com.brileto.color.phone.ringtone.flash;

import android.content.Intent;

import com.brileto.color.phone.ringtone.flash.safebox.lock.SelfLockActivity;

/**
 * Base of the screens behind the app's lock: when such a screen comes back in a new screen-lock
 * session while the lock is on, the lock screen is shown over it first.
 */
public abstract class LockBaseActivity extends BaseActivity {

    /** Whether this screen is behind the lock now. */
    public abstract boolean isLockEnabled();

    @Override
    protected void onStart() {
        super.onStart();
        if (isLockEnabled() && SelfLockState.getLockedState() != DeviceState.getState()) {
            startActivity(new Intent(this, SelfLockActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }
}
