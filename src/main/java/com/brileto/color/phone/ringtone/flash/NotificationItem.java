/*
 * Mutable holder for one posted notification: its package, text fields, importance, launch intent
 * and post time. Equality and hashing depend only on notificationId.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Notification;
import android.app.PendingIntent;

public class NotificationItem {
    public String packageName;
    public String title;
    public String text;
    public String ticker;
    public int importance;
    public long notificationId;
    public PendingIntent contentIntent;
    public String key;
    public Notification notification;
    public long postTime;

    public NotificationItem() {
    }

    public NotificationItem(String key, long postTime, Notification notification) {
        this.key = key;
        this.notification = notification;
        this.postTime = postTime;
    }

    @Override
    public boolean equals(Object obj) {
        // Items with different keys or contents but the same notificationId are equal. Items from
        // the three-argument constructor all share id 0 until it is assigned.
        if (!(obj instanceof NotificationItem)) {
            return false;
        }
        return notificationId == ((NotificationItem) obj).notificationId;
    }

    @Override
    public int hashCode() {
        // The high 32 bits are folded into the low 32, as Long.hashCode does, which keeps the hash
        // consistent with equals.
        return (int) (notificationId ^ (notificationId >>> 32));
    }
}
