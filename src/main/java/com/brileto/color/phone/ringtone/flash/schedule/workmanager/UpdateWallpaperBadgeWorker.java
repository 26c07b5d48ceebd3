/*
 * Background worker that sets the should_show_package_badge preference, then posts badge work to
 * the main thread and returns success at once, before that posted work has run.
 */
package com.brileto.color.phone.ringtone.flash.schedule.workmanager;

import com.brileto.color.phone.ringtone.flash.BadgeDispatcher;
import com.brileto.color.phone.ringtone.flash.BaseWorker;
import com.brileto.color.phone.ringtone.flash.MainHandler;
import com.brileto.color.phone.ringtone.flash.PackageBadgeItem;
import com.brileto.color.phone.ringtone.flash.Preferences;

/**
 * 更新Wallpaper角标
 */
public class UpdateWallpaperBadgeWorker extends BaseWorker {

    @Override
    public final Result doWork() {
        final Preferences preferences = Preferences.getInstance();
        preferences.putBoolean("should_show_package_badge", true);
        // On the main thread it builds a badge item marked not enabled but shown and passes it to
        // BadgeDispatcher with the value 2. Only after that does it set pref_key_package_prepared.
        MainHandler.post(() -> {
            final PackageBadgeItem item = PackageBadgeItem.create(null, "1");
            item.isEnabled = false;
            item.isShown = true;
            BadgeDispatcher.dispatch(2, item);
            preferences.putBoolean("pref_key_package_prepared", true);
        });
        return Result.SUCCESS;
    }
}
