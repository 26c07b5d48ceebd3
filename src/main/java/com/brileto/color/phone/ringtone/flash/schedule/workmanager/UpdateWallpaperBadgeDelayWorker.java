/*
 * Background worker that, when run, asks the shared BadgeManager instance to refresh its badges
 * and then reports success to the scheduler.
 */
package com.brileto.color.phone.ringtone.flash.schedule.workmanager;

import com.brileto.color.phone.ringtone.flash.BadgeManager;
import com.brileto.color.phone.ringtone.flash.BaseWorker;

/**
 * 更新Wallpaper角标
 */
public class UpdateWallpaperBadgeDelayWorker extends BaseWorker {

    @Override
    public final Result doWork() {
        BadgeManager.getInstance().refresh();
        return Result.SUCCESS;
    }
}
