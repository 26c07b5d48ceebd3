package com.brileto.color.phone.ringtone.flash;

import android.app.Notification;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;

public class NotificationGroup extends MessageGroup {

    private Notification notification;
    private Bitmap icon;
    private String packageName;

    /**
     * WhatsApp maps to 2, Messenger to 3 and the messages package to 1. Any other package keeps
     * the int default of 0.
     */
    NotificationGroup(String packageName) {
        if (TextUtils.equals(packageName, "com.whatsapp")) {
            type = 2;
        } else if (TextUtils.equals(packageName, "com.facebook.orca")) {
            type = 3;
        } else if (TextUtils.equals(packageName, PackageConstants.PACKAGE_MESSAGES)) {
            type = 1;
        }
        this.packageName = packageName;
        messages = new ArrayList<>();
    }

    @Override
    void addMessage(Object object) {
        if (!(object instanceof NotificationInfo)) {
            throw new RuntimeException("cast type error");
        }
        NotificationInfo newMessage = (NotificationInfo) object;

        String prefix = newMessage.title + ": \u200b";
        if (newMessage.text.startsWith(prefix)) {
            newMessage.text = newMessage.text.replace(prefix, "");
        }

        if (messages.isEmpty()) {
            key = newMessage.title;
            lastTime = newMessage.timestamp;
            notification = newMessage.notification;
            messages.add(newMessage);

            // Notification icon
            icon = newMessage.notification.largeIcon;
            contact = new ContactInfo(key, null, null);
            contact.setPhoto(getIcon());
        } else if (TextUtils.equals(newMessage.title, key)) {
            messages.add(newMessage);
            lastTime = newMessage.timestamp;
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public Notification getNotification() {
        return notification;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
