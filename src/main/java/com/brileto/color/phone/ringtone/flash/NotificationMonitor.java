package com.brileto.color.phone.ringtone.flash;

/**
 * Watches for one kind of notification; its key names that kind, and a Condition waiting for it
 * drops the key once the notification came.
 */
public interface NotificationMonitor {
    String getKey();
}
