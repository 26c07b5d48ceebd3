/*
 * Adds a relock check to the guard activity. On start, and on screen-on or user-present broadcasts
 * while visible, it compares LockStateManager's current user id with a static last-seen id. If
 * they differ and a password is set, it starts SelfLockActivity for result with request code 6635.
 * pendingRelock lets one such mismatch pass: it records the current id instead of locking. The
 * last-seen id is static, so every instance shares it. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.safebox.lock.SelfLockActivity;

public class AppLockLaunchActivity extends AppLockGuardActivity {
    /**
     * Starts at -1, so the first check after process start counts as a mismatch unless the current
     * user id is also -1.
     */
    private static int sLastUserId = -1;

    public static int getLastUserId() {
        return sLastUserId;
    }

    public static void setLastUserId(int sLastUserId) {
        AppLockLaunchActivity.sLastUserId = sLastUserId;
    }

    /**
     * When true, the next mismatch is accepted without the lock screen and the flag is reset to
     * false.
     */
    protected boolean pendingRelock;
    /**
     * Set in onStart and cleared in onStop, so broadcasts only lead to the lock screen while the
     * activity is started.
     */
    protected boolean isVisible;
    private IntentReceiver screenReceiver = new IntentReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // "unordered_screen_off" is also in the filter, but no action is taken for it here.
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) || "unordered_screen_on".equals(intent.getAction())) {
                if (isVisible) {
                    if (LockStateManager.getCurrentUserId() != getLastUserId() &&
                            AppLockProvider.isPasswordSet()) {
                        if (pendingRelock) {
                            pendingRelock = false;
                            setLastUserId(LockStateManager.getCurrentUserId());
                        } else {
                            // CLEAR_TOP plus SINGLE_TOP reuses a SelfLockActivity that is already
                            // on top instead of stacking a new one. This path does not copy the
                            // launch-intent flags that onStart forwards.
                            startActivityForResult(new Intent(AppLockLaunchActivity.this,
                                    SelfLockActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP),
                                    6635);
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("unordered_screen_on");
        intentFilter.addAction("unordered_screen_off");
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        ReceiverRegistry.register(this, screenReceiver, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
        if (LockStateManager.getCurrentUserId() != getLastUserId() && AppLockProvider.isPasswordSet()) {
            if (pendingRelock) {
                pendingRelock = false;
                setLastUserId(LockStateManager.getCurrentUserId());
            } else {
                Intent intent = new Intent(this, SelfLockActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Each of these two flags is copied only when it is true in this activity's launch
                // intent.
                if (getIntent().getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", false)) {
                    intent.putExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", true);
                }
                if (getIntent().getBooleanExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", false)) {
                    intent.putExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", true);
                }
                startActivityForResult(intent, 6635);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReceiverRegistry.unregister(this, screenReceiver);
    }
}
