/*
 * Message item built from a platform Notification. It records the source package, an optional
 * group id and unread count, and the notification's when time as the item timestamp. Equality
 * ignores time, so the same package, title and text count as the same message.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Notification;
import android.os.Bundle;
import android.text.TextUtils;

public class NotificationInfo extends NotificationItem2 {

    private static final long serialVersionUID = -1095503244134979974L;

    public String packageName;
    public String category;
    public String groupId;
    public int unreadCount;
    public Notification notification;

    public NotificationInfo(String packageName, Notification notification) {
        setNotification(packageName, notification);
    }

    public NotificationInfo(String packageName, String groupId, int unreadCount, Notification notification) {
        this.groupId = groupId;
        this.unreadCount = unreadCount;
        setNotification(packageName, notification);
    }

    /**
     * The timestamp is always copied from Notification.when, so it follows the sender's clock
     * rather than the arrival time.
     */
    protected void setNotification(String packageName, Notification notification) {
        this.packageName = packageName;
        this.notification = notification;
        this.timestamp = notification.when;
    }

    @Override
    public String toString() {
        // Gives only the package name, which is what the "show info ==" log in MessageAssistant
        // prints.
        return this.packageName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NotificationInfo)) {
            return false;
        }
        NotificationInfo that = (NotificationInfo) o;
        // MessageAssistant compares against the last shown notification with this method to
        // suppress repeats.
        return TextUtils.equals(that.packageName, this.packageName)
                && TextUtils.equals(that.title, this.title)
                && TextUtils.equals(that.text, this.text);
    }

    @Override
    public int hashCode() {
        // String concatenation turns null fields into "null", which keeps the hash consistent with
        // equals.
        return (packageName + title + text).hashCode();
    }

    @Override
    String getTimeText() {
        return TimeUtils.formatTime(timestamp);
    }

    public void restoreState(Bundle extra) {

    }
}
