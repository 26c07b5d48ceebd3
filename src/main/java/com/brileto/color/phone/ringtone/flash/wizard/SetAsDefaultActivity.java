/*
 * Hosts a content view that RoleHelper builds for a role type passed in the "type" extra. launch
 * puts the role into that extra and starts the activity through ActivityLauncher. A type of 0 is
 * logged as an error and finishes the activity.
 */
package com.brileto.color.phone.ringtone.flash.wizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.BaseActivity;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.RoleHelper;

public class SetAsDefaultActivity extends BaseActivity {

    public static final String TAG = SetAsDefaultActivity.class.getSimpleName();

    public static void launch(Context context, int roleForRequest) {
        Intent intent = new Intent(context, SetAsDefaultActivity.class);
        intent.putExtra("type", roleForRequest);
        ActivityLauncher.startActivitySafely(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is set up before any content view is attached.
        FeatureFlags2.setupWindow(this);
        // 0 is the value returned when the extra is absent, so callers of launch must pass a
        // nonzero role.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            Logger.error(TAG, "intent extra empty!");
            finish();
        }

        setContentView(RoleHelper.createContentView(this, type));
    }
}
