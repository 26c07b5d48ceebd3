package com.brileto.color.phone.ringtone.flash.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.brileto.color.phone.ringtone.flash.Launcher;

/**
 * Vivo devices: opens the system's home app settings and, when the user comes back, reports to
 * the activity that started it whether this app is the home app now (RESULT_OK) or not.
 */
public class SetAsDefaultVivoBridgingActivity extends Activity {

    private static final int REQUEST_HOME_SETTINGS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(Settings.ACTION_HOME_SETTINGS), REQUEST_HOME_SETTINGS);
            } catch (RuntimeException e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(Launcher.isDefaultLauncher() ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
