package com.brileto.color.phone.ringtone.flash.desktop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity the crash handler restarts: it brings up this app's home screen in a fresh task
 * and closes itself.
 */
public class LauncherExtension extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setPackage(getPackageName());
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        finish();
    }
}
