/*
 * Applies preference migrations and one-off actions for each version threshold an upgrade crosses.
 * A block runs when oldVersion is below its threshold and curVersion has reached it, so an upgrade
 * from 100 to 300 runs the 143, 158, 161, 176, 180, 204 and 286 blocks in order. The blocks copy
 * junk-clean sizes into the result-page store, merge two greeting flags, remove old keys, reset
 * promotion preferences, start flash video downloads and update a feature component.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Version upgrader.
 *
 */
public class VersionUpgrader extends BaseUpgrader {
    public VersionUpgrader(Context context) {
        super(context);
    }

    @Override
    protected void onUpgrade(int oldVersion, int curVersion) {
        // Copies the four sizes from the default store into the result-page store; the source keys
        // are kept.
        if (oldVersion < 143 && curVersion >= 143) {
            PreferenceStore screenPrefs = Preferences2.getInstance(AppContext.PREFS_RESULT_PAGE);
            PreferenceStore preferences = PreferenceStore.getDefault();
            final String KEY_JUNK_KILL_SIZE_CLEAN_TOTAL = "PREF_KEY_RESULTPAGE_CARD_JUNK_CLEAN_TOTAL_SIZE";
            final String KEY_JUNK_KILL_SIZE_MEM = "PREF_KEY_RESULTPAGE_CARD_JUNK_CLEAN_MEM_JUNK_SIZE";
            final String KEY_JUNK_KILL_SIZE_AD = "PREF_KEY_RESULTPAGE_CARD_JUNK_CLEAN_AD_JUNK_SIZE";
            final String KEY_JUNK_KILL_SIZE_APP = "PREF_KEY_RESULTPAGE_CARD_JUNK_CLEAN_APP_JUNK_SIZE";
            copyLongPreference(preferences, screenPrefs, KEY_JUNK_KILL_SIZE_CLEAN_TOTAL);
            copyLongPreference(preferences, screenPrefs, KEY_JUNK_KILL_SIZE_MEM);
            copyLongPreference(preferences, screenPrefs, KEY_JUNK_KILL_SIZE_AD);
            copyLongPreference(preferences, screenPrefs, KEY_JUNK_KILL_SIZE_APP);
        }

        if (oldVersion < 158 && curVersion >= 158) {
            Preferences2.getInstance(AppContext.PREFS_PROMOTION).remove("pref_live_wallpaper_turn_count");
            Preferences2.getInstance(AppContext.PREFS_PROMOTION).remove("pref_3d_wallpaper_turn_count");

            SharedPreferences.Editor editor = Preferences2.getInstance(AppContext.PREFS_MAIN).edit();
            final String healthTipEnabled = "health_tip_enabled";
            final String greetingEnabled = "pref_screen_greeting_setting_enable";

            boolean healthEnabled = Preferences2.getInstance(AppContext.PREFS_MAIN).getBoolean(healthTipEnabled, true);
            boolean greetingEnable = Preferences2.getInstance(AppContext.PREFS_MAIN).getBoolean(greetingEnabled, true);
            // Both flags default to true when unset, so greeting ends up on unless both were
            // stored false; for example, health true and greeting false forces greeting to true.
            if (healthEnabled || greetingEnable) {
                editor.putBoolean(greetingEnabled, true);
            }

            editor.remove(healthTipEnabled);
            editor.remove("last_health_tip_show_time");
            editor.remove("last_user_present_time");

            editor.remove("pref_screen_greeting_start");
            editor.apply();
        }

        // Checks only oldVersion, so it runs on any upgrade from below 161, even one ending below
        // 161.
        if (oldVersion < 161) {
            SharedPreferences.Editor editor = Preferences2.getInstance(AppContext.PREFS_MAIN).edit();
            editor.remove("pref_key_set_live_wallpaper_time");
            editor.remove("pref_key_set_static_wallpaper_time");
            editor.remove("pref_key_set_wallpaper_type_static");
            editor.remove("pref_key_refresh_wallpaper_type");
            editor.apply();
        }

        if (oldVersion < 176 && curVersion >= 176) {
            Preferences2.getInstance(AppContext.PREFS_MAIN).remove("menu_effects_detail_selected_logged");
        }

        if (oldVersion < 180 && curVersion >= 180) {
            String KEY_PREF_KEEP_FREE_CABINET_ID = "com.brileto.color.phone.ringtone.flash_livewallpaper";
            PreferencesProvider.removeWithContext(context, KEY_PREF_KEEP_FREE_CABINET_ID);
        }

        if (oldVersion < 204 && curVersion >= 204) {
            String KEY_AD_MOBITECH_USER_ID = "mobitech_user_id";
            Preferences2.getInstance(AppContext.PREFS_ADS).remove(KEY_AD_MOBITECH_USER_ID);
        }

        if (oldVersion < 286 && curVersion >= 286) {
            String KEY_PREF_BATTERY_LAST_CLEAN_TIME = "PREF_KEY_BATTERY_LAST_CLEAN_TIME";
            Preferences2.getInstance(AppContext.PREFS_BATTERY).remove(KEY_PREF_BATTERY_LAST_CLEAN_TIME);
        }

        if (oldVersion < 302 && curVersion >= 302) {
            String DESKTOP_BACKUP_GRID_KEY = "desktop_backup_grid";
            Preferences2.getInstance(AppContext.PREFS_MAIN).remove(DESKTOP_BACKUP_GRID_KEY);
        }

        if (oldVersion < 341 && curVersion >= 341) {
            PromotionTracker.resetPromotionPrefs();
        }

        // Flash videos are downloaded only when LauncherApplication.isLauncherFlash returns true.
        if (oldVersion < 410 && curVersion >= 410 && LauncherApplication.isLauncherFlash()) {
            ScreenFlashVideoManager.downloadScreenFlashVideos();
        }

        // Uses <= and >, so an upgrade starting exactly at 446 still runs this step.
        if (oldVersion <= 446 && curVersion > 446) {
            updateMagicFinger(AppContext2.getContext());
        }
    }

    /**
     * Does work only while MagicFingerConfig is enabled, handing the component update to
     * runWithCount under the name "UpdateMagicFinger"; otherwise it only logs.
     */
    public void updateMagicFinger(Context context) {
        if (MagicFingerConfig.isEnabled()) {
            Preferences2.getInstance(AppContext.PREFS_MAIN).runWithCount(()-> {
                ComponentName component = new ComponentName("feature", "magic.finger");
                Logger.info("AutopilotProfile", "update MF == " + MagicFingerConfig.isEnabled());
                ItemBinder.setComponentEnabledSetting(context, component, 2);
            }, "UpdateMagicFinger", 2);
        } else {
            Logger.info("AutopilotProfile", "NOT update nut MF == " + MagicFingerConfig.isEnabled());
        }
    }

    private void copyLongPreference(PreferenceStore sourcePrefs, PreferenceStore destPrefs, String key) {
        // putLong runs unconditionally, so a key missing from the source is written to the
        // destination as 0.
        destPrefs.putLong(key, sourcePrefs.getLong(key, 0));
    }
}
