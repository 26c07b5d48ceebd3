package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages the message assistant has taken and not yet shown: SMS (NotificationData, grouped
 * by sender in ContactGroup) and chat notifications (NotificationInfo, grouped by package and
 * sender in NotificationGroup). The newest group comes first. A message that should show at once
 * also brings up the floating ball; the others wait for the message alert on the desktop
 * (PhoneAssistantFeature).
 */
public class NotificationQueue {

    private static final NotificationQueue INSTANCE = new NotificationQueue();

    private final List<MessageGroup> groups = new ArrayList<>();

    public static NotificationQueue getInstance() {
        return INSTANCE;
    }

    /** Queues an SMS behind the groups of other senders. */
    public void enqueue(NotificationData sms) {
        synchronized (groups) {
            ContactGroup group = findSmsGroup(sms.title);
            if (group == null) {
                group = new ContactGroup();
                groups.add(group);
            }
            group.addMessage(sms);
        }
    }

    /** Queues an SMS at the head and shows it on the floating ball. */
    public void enqueueFirst(NotificationData sms) {
        synchronized (groups) {
            ContactGroup group = findSmsGroup(sms.title);
            if (group == null) {
                group = new ContactGroup();
            } else {
                groups.remove(group);
            }
            group.addMessage(sms);
            groups.add(0, group);
        }
        FloatingBallManager.getInstance().show(true);
    }

    /** Queues a chat notification; its sender's group moves to the head. */
    public void insert(NotificationInfo info) {
        synchronized (groups) {
            NotificationGroup group = findNotificationGroup(info.packageName, info.title);
            if (group == null) {
                group = new NotificationGroup(info.packageName);
            } else {
                groups.remove(group);
            }
            group.addMessage(info);
            groups.add(0, group);
        }
    }

    /** Queues a chat notification and shows it on the floating ball. */
    public void showMessage(NotificationInfo info) {
        insert(info);
        FloatingBallManager.getInstance().show(true);
    }

    /**
     * A grouped (tagged) notification repeats the messages of its conversation: one already held
     * replaces the sender's newest message instead of being added again.
     */
    public void updateGroupedMessage(NotificationInfo info) {
        synchronized (groups) {
            NotificationGroup group = findNotificationGroup(info.packageName, info.title);
            if (group != null && !group.messages.isEmpty()) {
                if (group.messages.contains(info)) {
                    return;
                }
                group.messages.set(group.messages.size() - 1, info);
                group.lastTime = info.timestamp;
                        return;
            }
        }
        insert(info);
    }

    public List<MessageGroup> getMessageGroups() {
        synchronized (groups) {
            return new ArrayList<>(groups);
        }
    }

    public int getUnreadCount() {
        int count = 0;
        synchronized (groups) {
            for (MessageGroup group : groups) {
                count += group.messages.size();
            }
        }
        return count;
    }

    /** Empties the queue once its messages were shown. */
    public void clear() {
        synchronized (groups) {
            groups.clear();
        }
    }

    private ContactGroup findSmsGroup(String sender) {
        for (MessageGroup group : groups) {
            if (group instanceof ContactGroup && TextUtils.equals(group.key, sender)) {
                return (ContactGroup) group;
            }
        }
        return null;
    }

    private NotificationGroup findNotificationGroup(String packageName, String sender) {
        for (MessageGroup group : groups) {
            if (group instanceof NotificationGroup
                    && TextUtils.equals(((NotificationGroup) group).getPackageName(), packageName)
                    && TextUtils.equals(group.key, sender)) {
                return (NotificationGroup) group;
            }
        }
        return null;
    }
}
