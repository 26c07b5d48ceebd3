package com.brileto.color.phone.ringtone.flash.applock.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.AppLockLaunchActivity;
import com.brileto.color.phone.ringtone.flash.LockStateManager;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.applock.intruderselfie.IntruderSelfieSettingActivity;

/**
 * App lock settings (the lock window's menu "Re-Lock Settings"): change the password, hide the
 * pattern's path while drawing, intruder selfie. Being an {@link AppLockLaunchActivity}, it asks for
 * the password first in each screen-lock session; backing out of that closes the page.
 */
public class AppLockSettingActivity extends AppLockLaunchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_lock_settings);
        setTitle(R.string.app_lock_settings_title);

        findViewById(R.id.app_lock_settings_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingRelock = true;
                startActivity(new Intent(AppLockSettingActivity.this, PasswordSetActivity.class));
            }
        });
        SwitchCompat hidePath = (SwitchCompat) findViewById(R.id.app_lock_settings_hide_path);
        hidePath.setChecked(AppLockProvider.isPathHidden());
        hidePath.setOnCheckedChangeListener((buttonView, isChecked) -> AppLockProvider.setPathHidden(isChecked));
        findViewById(R.id.app_lock_settings_intruder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingRelock = true;
                startActivity(new Intent(AppLockSettingActivity.this, IntruderSelfieSettingActivity.class));
            }
        });
    }

    /** The lock screen (request 6635): passed, the session is remembered; backed out, the page closes. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6635) {
            if (resultCode == RESULT_OK) {
                setLastUserId(LockStateManager.getCurrentUserId());
            } else {
                finish();
            }
        }
    }
}
