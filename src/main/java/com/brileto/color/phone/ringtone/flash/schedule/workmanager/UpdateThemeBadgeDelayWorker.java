/*
 * Delay step that, once run, asks WorkScheduler to schedule the theme badge update and reports
 * success without doing the update itself.
 */
package com.brileto.color.phone.ringtone.flash.schedule.workmanager;

import com.brileto.color.phone.ringtone.flash.BaseWorker;
import com.brileto.color.phone.ringtone.flash.WorkScheduler;

public class UpdateThemeBadgeDelayWorker extends BaseWorker {

    @Override
    public Result doWork() {
        WorkScheduler.getInstance().scheduleThemeBadgeUpdate();

        return Result.SUCCESS;
    }

}
