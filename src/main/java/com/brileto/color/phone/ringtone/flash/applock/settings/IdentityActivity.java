package com.brileto.color.phone.ringtone.flash.applock.settings;

import android.os.Bundle;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.BaseActivity;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.R;

/**
 * The password check of IdentityFloatWindow as a screen, for when the lock runs in an activity.
 * Posts "identity_success_from_activity" when the right password is entered and
 * "identity_done_from_activity" when the screen closes either way.
 */
public class IdentityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IdentityFloatWindow identityView = (IdentityFloatWindow) View.inflate(this, R.layout.eo, null);
        identityView.setOnIdentitySuccessListener(() -> {
            EventBus.post("identity_success_from_activity");
            finish();
        });
        setContentView(identityView);
        findViewById(R.id.identity_close).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.post("identity_done_from_activity");
    }
}
