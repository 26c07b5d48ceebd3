/*
 * Base for conversation groups. Subclasses set type, key and messages when messages are added. Two
 * groups are equal when their keys are equal.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import java.util.ArrayList;

public abstract class MessageGroup {
    public int type;
    public String key;
    long lastTime;
    public ArrayList<NotificationItem2> messages;
    public ContactInfo contact;
    public boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    abstract void addMessage(Object object);

    @Override
    public int hashCode() {
        // A null key hashes to -1. Two groups with null keys are also equal, since
        // TextUtils.equals(null, null) is true.
        if (key == null) {
            return -1;
        }
        return key.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof MessageGroup)) {
            return false;
        }
        return TextUtils.equals(key, ((MessageGroup) object).key);
    }
}
