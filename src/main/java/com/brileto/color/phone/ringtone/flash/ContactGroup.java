/*
 * Groups message items that share one title into a conversation. The first added message fixes the
 * group's key, intent and time, and starts a contact lookup for that title. Later messages join
 * only when their title matches the key. When the lookup finishes, the result becomes the group's
 * contact and observers are notified.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

public class ContactGroup extends MessageGroup {

    private Intent intent;

    /**
     * Type 1 is the same value NotificationGroup gives to the default messages package.
     */
    ContactGroup() {
        type = 1;
        messages = new ArrayList<>();
    }

    public Intent getIntent() {
        return intent;
    }

    @Override
    void addMessage(Object object) {
        // Only NotificationData items are accepted; any other object fails fast with a
        // RuntimeException.
        if (!(object instanceof NotificationData)) {
            throw new RuntimeException("cast type error");
        }
        NotificationData newMessage = (NotificationData) object;
        // The first message defines the group: its title becomes the key, and a contact lookup
        // starts once, keyed by that title.
        if (messages.isEmpty()) {
            intent = newMessage.getIntent();
            key = newMessage.title;
            lastTime = newMessage.timestamp;
            messages.add(newMessage);
            loadContactDetail(this.key);
        } else if (TextUtils.equals(newMessage.title, key)) {
            intent = newMessage.getIntent();
            messages.add(newMessage);
            lastTime = newMessage.timestamp;
        }
    }

    /**
     * Runs ContactLoadTask with the title as its argument and stores the ContactInfo it produces
     * on this group.
     */
    private void loadContactDetail(String c) {
        Logger.info("FloatingBall", " loadContactDetail c == " + c);
        new ContactLoadTask() {
            @Override
            protected void onPostExecute(Object o) {
                onContactLoaded((ContactInfo) o);
            }

            protected void onContactLoaded(ContactInfo contact) {
                Logger.info("FloatingBall", " onPostExecute c == " + (contact == null ? "null" : contact.getName()));

                // The result may be null, so contact can remain null after loading.
                ContactGroup.this.contact = contact;

                // Observers listening for this event can redraw the sender icon now that a contact
                // is attached.
                Analytics3.notifyObservers("NOTIFY_CHANGE_SMS_USER_ICON");
            }

            @Override
            protected void onCancelled() {

            }
        }.execute(c);
    }
}
