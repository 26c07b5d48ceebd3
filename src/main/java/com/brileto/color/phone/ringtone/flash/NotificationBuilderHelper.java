/*
 * Notification builder and channel description that work with NotificationHelper.notify. Builder
 * overrides the NotificationCompat setters the app uses so that each one returns Builder, which
 * keeps chained calls typed as this subclass. Action is an immutable channel description.
 * NotificationHelper turns it into a real channel on API 26+ just before the built notification is
 * posted.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

/**
 * The notification builder the app uses (its setters return this builder) and the channel a
 * notification is posted in.
 */
public class NotificationBuilderHelper {

    /** A notification channel: id, user-visible name and description. */
    public static class Action {
        /**
         * Becomes the NotificationChannel id. It should match the id the Builder was created with,
         * so the notification lands in the channel being created.
         */
        public final String channelId;
        public final CharSequence name;
        public final String description;

        public Action(String channelId, CharSequence name, String description) {
            this.channelId = channelId;
            this.name = name;
            this.description = description;
        }
    }

    /**
     * Each override calls the NotificationCompat setter and then returns this as Builder. A chain
     * like setSmallIcon(i).setContentTitle(t).setAutoCancel(true) therefore stays a Builder. Any
     * setter not overridden here returns NotificationCompat.Builder and loses the subtype for the
     * rest of the chain.
     */
    public static class Builder extends NotificationCompat.Builder {
        /**
         * On API 26+ the system does not show a notification whose channel id has no created
         * channel.
         */
        public Builder(Context context, String channelId) {
            super(context, channelId);
        }

        @Override
        public Builder setSmallIcon(int icon) {
            super.setSmallIcon(icon);
            return this;
        }

        @Override
        public Builder setLargeIcon(Bitmap icon) {
            super.setLargeIcon(icon);
            return this;
        }

        @Override
        public Builder setContentTitle(CharSequence title) {
            super.setContentTitle(title);
            return this;
        }

        @Override
        public Builder setContentText(CharSequence text) {
            super.setContentText(text);
            return this;
        }

        @Override
        public Builder setContentIntent(PendingIntent intent) {
            super.setContentIntent(intent);
            return this;
        }

        @Override
        public Builder setDeleteIntent(PendingIntent intent) {
            super.setDeleteIntent(intent);
            return this;
        }

        @Override
        public Builder setAutoCancel(boolean autoCancel) {
            super.setAutoCancel(autoCancel);
            return this;
        }

        @Override
        public Builder setDefaults(int defaults) {
            super.setDefaults(defaults);
            return this;
        }

        @Override
        public Builder setOngoing(boolean ongoing) {
            super.setOngoing(ongoing);
            return this;
        }

        @Override
        public Builder setPriority(int priority) {
            super.setPriority(priority);
            return this;
        }

        /**
         * Custom RemoteViews replace the standard title and text layout in the posted
         * notification.
         */
        @Override
        public Builder setContent(RemoteViews views) {
            super.setContent(views);
            return this;
        }
    }
}
