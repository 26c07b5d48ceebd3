package com.brileto.color.phone.ringtone.flash;

/**
 * The group an app is listed under in the notification badge settings: the mail app, the
 * recommended apps, or the common (all other) apps.
 */
public enum NotificationGroupType {
    GMAIL, RECOMMENDED, COMMON
}
