/*
 * Serializable base for listed message items, holding title, text, timestamp and a
 * subclass-formatted time label.
 */
package com.brileto.color.phone.ringtone.flash;

import java.io.Serializable;

public abstract class NotificationItem2 implements Serializable {
    public String title;
    public String text;
    public long timestamp;

    abstract String getTimeText();

}
