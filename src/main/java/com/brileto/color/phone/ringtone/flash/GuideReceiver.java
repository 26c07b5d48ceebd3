/*
 * Listens for a broadcast asking for the guide dialog and reads the wallpaper and all-apps icon
 * paths from its extras. After 300 ms it shows a WizardDialog built from both paths, on whichever
 * activity ActivityTracker reports as current at that moment.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

public class GuideReceiver extends BroadcastReceiver {

    private static final String tag = GuideReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        String allAppsIcon = "", wallpaper = "";

        // Only the show-guide action fills the paths; any other action logs empty values and
        // returns below.
        switch (action) {
            case "com.futurebits.zmoji.lib.intent.action.SHOW_GUIDE_DIALOG":
                allAppsIcon = intent.getStringExtra("com.futurebits.zmoji.lib.extra.GUIDE_APP_DRAWER");
                wallpaper = intent.getStringExtra("com.futurebits.zmoji.lib.extra.GUIDE_WALLPAPER");
                break;
            default:
                break;
        }

        Logger.log(tag, "Broadcast action: " + action + ", all apps icon path: " + allAppsIcon + ", wallpaper path: " + wallpaper);

        // Both paths are required; a missing extra comes back as null, which isEmpty also rejects.
        if (TextUtils.isEmpty(allAppsIcon) || TextUtils.isEmpty(wallpaper)) {
            return;
        }

        final WizardDialog dialog = new WizardDialog(wallpaper, allAppsIcon);

        Handler handler = new Handler();
        handler.postDelayed(() -> dialog.show(ActivityTracker.getInstance().getCurrentActivity()), 300);
    }
}
