/*
 * Represents an app-drawer entry that opens one of the app's own features rather than another
 * application. It is built from an AppShortcutInfo, copying its display fields and taking the
 * action of its shortcut intent. copy turns it back into a new AppShortcutInfo. createIntent maps
 * the action to the activity to launch and records analytics and some state on the way, while
 * isKnownFeature reports whether an action belongs to a fixed set.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;

import com.bravoria.gamecenter.GameListActivity;
import com.bravoria.libchargingshow.activity.ChargingShowActivity;
import com.brileto.color.phone.ringtone.flash.applock.AppLockHomeActivity;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.applock.guide.GuideAppProtectedActivity;
import com.brileto.color.phone.ringtone.flash.battery.BatteryActivity;
import com.brileto.color.phone.ringtone.flash.boost.BoostActivity;
import com.brileto.color.phone.ringtone.flash.boost.plus.BoostPlusActivity;
import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;
import com.brileto.color.phone.ringtone.flash.emoji.EmojiActivity;
import com.brileto.color.phone.ringtone.flash.junkclean.JunkCleanActivity;
import com.brileto.color.phone.ringtone.flash.lucky.LuckyActivity;
import com.vertical.color.phone.activity.ColorPhoneActivity;

/**
 * these shortcuts work as feature entries in the app drawer
 */
public class FeatureShortcut extends AppInfo {

    /**
     * The shortcut intent's action selects the branch in createIntent and isKnownFeature. It must
     * be non-null, because switching on a null String throws NullPointerException.
     */
    private String action;
    /**
     * Key passed to AppShortcutInfo.obtain when copy rebuilds a shortcut item.
     */
    private String itemKey;

    /**
     * The source's shortcut intent must be non-null, since its action is read here.
     */
    FeatureShortcut(AppShortcutInfo shortcutInfo) {
        sortKey = shortcutInfo.getSortKey();
        iconRes = shortcutInfo.iconRes;
        title = shortcutInfo.title;
        category = shortcutInfo.category;
        flags = shortcutInfo.flags;
        rank = shortcutInfo.rank;
        shortcutIntent = shortcutInfo.getShortcutIntent();
        enabled = shortcutInfo.isEnabled();
        action = shortcutInfo.getShortcutIntent().getAction();
        itemKey = shortcutInfo.itemKey;
        extras = shortcutInfo.extras;
    }

    @Override
    public ShortcutInfo2 copy() {
        // Returns a new AppShortcutInfo rather than another FeatureShortcut.
        return toItem();
    }

    private AppShortcutInfo toItem() {
        // The item is obtained for itemKey with 0 as its second argument. The fields set below
        // share the same intent and extras objects with this entry.
        AppShortcutInfo item = AppShortcutInfo.obtain(itemKey, 0);
        item.title = title;
        item.category = category;
        item.flags = flags;
        item.rank = rank;
        item.shortcutIntent = shortcutIntent;
        item.enabled = enabled;
        item.extras = extras;
        return item;
    }

    public String getItemKey() {
        return itemKey;
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent;
        // Each branch only builds the intent. The side effects here, such as analytics events, the
        // lucky_launched preference and the game-center tag, run whenever an intent is created,
        // even if it is never started.
        switch (action) {
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_HD_WALLPAPER":
                // The wallpaper and theme entries both use CustomizeActivity and differ only in
                // the third argument, which is 1 here and 0 in the theme branch.
                intent = CustomizeActivity.newIntent(context, "From App drawer", 1, true);
                break;
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_BATTERY":
                intent = new Intent(context, BatteryActivity.class);
                break;
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_THEME":
                intent = CustomizeActivity.newIntent(context, "From App drawer", 0, true);
                break;
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_LUCKY":
                AnalyticsTracker.logEvent("Lucky_Open");
                // Records in the shared preferences that the lucky feature has been opened.
                Preferences2.getInstance(AppContextHolder.PREFS_NAME).putBoolean("lucky_launched", true);
                intent = new Intent(context, LuckyActivity.class);
                break;
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_BOOST":
                intent = new Intent(context, BoostActivity.class);
                break;
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_BOOST_PLUS":
                AnalyticsTracker.logEvent("BoostPlus_Open", true, "Type", "AppDrawer");
                EventLogger.logEventWithParams("PhoneClean_Function", "BoostPlus", "BoostPlus_Open");
                intent = new Intent(context, BoostPlusActivity.class);
                break;
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_JUNK_CLEANER":
                Analytics2.JunkClean.logEntrance("App Drawer");
                intent = new Intent(context, JunkCleanActivity.class);
                // Tells the junk-cleaner screen that it was opened from the app drawer.
                intent.putExtra("INTENT_KEY_FROM", "App Drawer");
                break;
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_EMOJI":
                intent = new Intent(context, EmojiActivity.class);
                break;
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_CALL_THEME":
                AnalyticsTracker.logEvent("ScreenFlash_Icon_Clicked", "type", "AppDraw");
                intent = new Intent(context, ColorPhoneActivity.class);
                break;
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_APP_LOCK":
                // With app lock enabled the user goes to the lock list. Otherwise the user goes to
                // the setup guide, which gets a SideBar source extra.
                if (AppLockProvider.isAppLockEnabled()) {
                    intent = new Intent(context, AppLockHomeActivity.class);
                    AnalyticsTracker.logEvent("AppLock_ListPage_Show", "type", "AppDrawer");
                } else {
                    intent = new Intent(context, GuideAppProtectedActivity.class);
                    intent.putExtra("INTENT_EXTRA_APPLOCK_GUIDE_SOURCE_TYPE", "SideBar");
                    AnalyticsTracker.logEvent("AppLock_RecommendPage_Show", "type", "AppDrawer");
                }
                break;
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_GAME_CENTER":
                intent = new Intent(context, GameListActivity.class);
                AnalyticsTracker.logEvent("NewGameCenter_Show", "from", "AppDrawer");
                // The game-center tag and ad session are set here, before the caller starts the
                // activity.
                GameManager.getInstance().setCurrentTag("AppDrawer");
                AdSession2.start();
                EventLogger.logEventWithParams("GamesCenter_Analysis", "GameCenter_ShowFrom", "AppDrawer");
                break;
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_CHARGING_SHOW":
                intent = new Intent(context, ChargingShowActivity.class);
                break;
            default:
                // Unrecognised actions give null, so callers must check the result before starting
                // the intent.
                intent = null;
        }
        return intent;
    }

    public boolean isKnownFeature() {
        // Returns true when the action is one of the listed feature actions; any other action
        // gives false.
        switch (action) {
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_HD_WALLPAPER":
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_BATTERY":
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_THEME":
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_LUCKY":
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_BOOST_PLUS":
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_JUNK_CLEANER":
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_EMOJI":
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_CALL_THEME":
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_APP_LOCK":
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_ANTIVIRUS":
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_GAME_CENTER":
            case "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_CHARGING_SHOW":
                return true;
            default:
                return false;
        }
    }
}
