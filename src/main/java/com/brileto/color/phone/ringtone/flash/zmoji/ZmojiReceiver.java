/*
 * Handles broadcasts by action. Two actions read a file path extra and pass it, with the
 * start-launcher flag, to AvatarSetter to set a wallpaper or the all-apps icon. Two other actions
 * only log an analytics event. Any other non-empty action does nothing but reach the debug log. A
 * null intent or an empty action returns before anything is logged.
 */
package com.brileto.color.phone.ringtone.flash.zmoji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.Analytics3;
import com.brileto.color.phone.ringtone.flash.AvatarSetter;
import com.brileto.color.phone.ringtone.flash.Logger;

public class ZmojiReceiver extends BroadcastReceiver {

    private static final String TAG = ZmojiReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null) {
            return;
        }

        String action = intent.getAction();
        if(TextUtils.isEmpty(action)) {
            return;
        }

        // Stays "" for actions that carry no file, and that value shows up in the debug line.
        String path = "";

        // Defaults to true when the extra is absent. It is read for every action but used only by
        // the two setter cases.
        boolean startLauncher = intent.getBooleanExtra("start_launcher_when_done", true);

        switch (action) {
            case "com.futurebits.zmoji.lib.intent.action.SET_AS_WALLPAPER": {
                // getStringExtra gives null if the extra is missing, and that value is passed on
                // unchanged.
                path = intent.getStringExtra("com.futurebits.zmoji.lib.extra.SET_AS_WALLPAPER");
                AvatarSetter.setWallpaperAvatar(context, path, startLauncher);
                break;
            }
            case "com.futurebits.zmoji.lib.intent.action.SET_AS_ALL_APPS_ICON": {
                path = intent.getStringExtra("com.futurebits.zmoji.lib.extra.SET_AS_ALL_APPS_ICON");
                AvatarSetter.setAllAppsIcon(context, path, startLauncher);
                break;
            }
            case "com.futurebits.zmoji.lib.intent.action.ACTION_AVATAR_CHANGED": {
                Analytics3.logEvent("zmoji_avatar_changed");
                break;
            }
            case "com.futurebits.zmoji.lib.intent.action.ACTION_PET_ANIMATION_LOAD_FINISHED": {
                Analytics3.logEvent("zmoji_pet_animation_load_finished");
                break;
            }
        }
        // Reached for every non-empty action, including unrecognised ones.
        Logger.debug(TAG, "Broadcast action: " + action + ", file path: " + path +
                ", startLauncher: " + startLauncher);
    }
}
