package com.brileto.color.phone.ringtone.flash.applock.forgetpassword;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Forgotten app lock password: the device's own screen lock is asked for, and once it is passed
 * a new password is set. Without a device screen lock there is nothing to prove the owner, so the
 * screen closes.
 */
public class ForgetPasswordActivity extends Activity {

    private static final int REQUEST_CONFIRM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyguardManager keyguard = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        Intent confirm = keyguard == null ? null : keyguard.createConfirmDeviceCredentialIntent(null, null);
        if (confirm == null) {
            finish();
            return;
        }
        startActivityForResult(confirm, REQUEST_CONFIRM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONFIRM && resultCode == RESULT_OK) {
            startActivity(new Intent().setClassName(this,
                    "com.brileto.color.phone.ringtone.flash.applock.settings.PasswordSetActivity"));
        }
        finish();
    }
}
