/*
 * Occasion that opens the notification alert screen, available only while NotificationQueue holds
 * at least one message group.
 */
package com.brileto.color.phone.ringtone.flash;

import com.calbefen.notification.NotificationMessageAlertActivity;

public class PhoneAssistantFeature implements Occasion {
    @Override
    public boolean show() {
        NotificationMessageAlertActivity.launch(false, true);
        // Reports success as soon as the launch call returns.
        return true;
    }

    @Override
    public boolean isAvailable() {
        return !NotificationQueue.getInstance().getMessageGroups().isEmpty();
    }

    @Override
    public int getId() {
        return OccasionType.COLOR_PHONE_ASSISTANT.getCode();
    }
}
