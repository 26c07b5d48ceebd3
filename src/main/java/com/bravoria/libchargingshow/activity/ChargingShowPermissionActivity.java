/*
 * Launched with a tag saying where it was opened from, the screen logs a click under that tag,
 * sends the user to the system overlay setting (API 23 and up only) and hands itself to the app's
 * listener for its guide. Each return to the foreground checks the permission again and finishes
 * once it is granted.
 */
package com.bravoria.libchargingshow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.ChargingShowHelper;
import com.brileto.color.phone.ringtone.flash.ChargingShowListener;
import com.brileto.color.phone.ringtone.flash.ChargingShowManager;
import com.brileto.color.phone.ringtone.flash.R;

/**
 * Asks for the permission the charging show needs (drawing over other apps): "Grant" opens the
 * system's setting for this app and the app's own permission guide over it; the screen closes
 * once the permission is there.
 */
public class ChargingShowPermissionActivity extends Activity {

    static final String EXTRA_FROM = "extra_from";

    /**
     * from ends up in the logged action name: "preview" logs "Permission_preview", and a null from
     * logs "Permission_null".
     */
    public static void launch(Context context, String from) {
        Intent intent = new Intent(context, ChargingShowPermissionActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        ActivityLauncher.launch(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charging_get_permission_request_layout);
        findViewById(R.id.tools_permission_grant).setOnClickListener(v -> {
            ChargingShowHelper.getInstance().logAction("Permission_" + getIntent().getStringExtra(EXTRA_FROM), "Click");
            // Below API 23 this settings action is not opened, so only the listener's guide runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())));
            }
            ChargingShowListener listener = ChargingShowManager.getInstance().getListener();
            if (listener != null) {
                listener.onPermissionGuide(this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from the settings screen with the permission
        // granted closes this screen.
        if (ChargingShowHelper.getInstance().isPermissionGranted()) {
            finish();
        }
    }
}
