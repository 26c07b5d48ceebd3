/*
 * Picks a badge by locale, checking the primary locale before the secondary one, and shows it
 * through BadgeManager under id 11. Any other locale produces no badge, and the job still reports
 * success.
 */
package com.brileto.color.phone.ringtone.flash.schedule.workmanager;

import com.brileto.color.phone.ringtone.flash.AppShortcutInfo;
import com.brileto.color.phone.ringtone.flash.BadgeFactory;
import com.brileto.color.phone.ringtone.flash.BadgeManager;
import com.brileto.color.phone.ringtone.flash.BaseWorker;
import com.brileto.color.phone.ringtone.flash.TextHelper;

public class UpdateThemeBadgeWorker extends BaseWorker {

    @Override
    public Result doWork() {
        BadgeFactory badge = null;
        // The primary check comes first, so if both checks would pass, the primary badge wins.
        if (TextHelper.isPrimaryLocale()) {
            badge = AppShortcutInfo.createPrimaryBadge();
        } else if (TextHelper.isSecondaryLocale()) {
            badge = AppShortcutInfo.createSecondaryBadge();

        }

        // badge stays null when neither locale check matched.
        if (badge != null) {
            BadgeManager.showBadge(11, badge);
        }

        return Result.SUCCESS;
    }

}
