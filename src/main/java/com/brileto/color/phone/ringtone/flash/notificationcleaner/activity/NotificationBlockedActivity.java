/*
 * Lists the notifications stored in NotificationCleanerProvider's notifications table. load()
 * queries them, builds one text line per row and fills the count and list views. The content
 * observer is registered in onCreate and removed in onDestroy; it calls load() whenever the
 * provider notifies on that URI, so the screen refreshes after its own deletes and after inserts
 * made elsewhere. onStart and onStop raise and lower the provider's organizer-running flag.
 */
package com.brileto.color.phone.ringtone.flash.notificationcleaner.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.data.NotificationCleanerProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications the cleaner blocked, newest first; "Clean" deletes them all, the settings
 * button opens the cleaner's settings. The list reloads when the store changes.
 */
public class NotificationBlockedActivity extends Activity {

    private TextView countView;
    private TextView listView;

    /**
     * The handler is on the main looper, so onChange runs on the UI thread where load() may touch
     * the views.
     */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            load();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_notification_blocked);
        countView = findViewById(R.id.tools_blocked_count);
        listView = findViewById(R.id.tools_blocked_list);
        findViewById(R.id.tools_blocked_clean).setOnClickListener(v -> {
            // A null selection deletes every row; the provider's notifyChange also triggers the
            // observer, and the direct load() updates the screen at once.
            getContentResolver().delete(NotificationCleanerProvider.getNotificationUri(this), null, null);
            load();
        });
        findViewById(R.id.tools_blocked_settings).setOnClickListener(v ->
                startActivity(new Intent(this, NotificationSettingActivity.class)));
        // false for notifyForDescendants: only changes announced on exactly this URI reach the
        // observer.
        getContentResolver().registerContentObserver(NotificationCleanerProvider.getNotificationUri(this), false, observer);
        load();
    }

    private void load() {
        List<String> rows = new ArrayList<>();
        Cursor cursor = getContentResolver().query(NotificationCleanerProvider.getNotificationUri(this),
                new String[]{"package_name", "title", "text"}, null, null, "post_time DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String title = cursor.getString(1);
                    String text = cursor.getString(2);
                    // A title "Sale" with text "50% off" gives "Sale: 50% off"; an empty title
                    // falls back to the package name, and an empty text drops the ": " part.
                    rows.add((TextUtils.isEmpty(title) ? cursor.getString(0) : title)
                            + (TextUtils.isEmpty(text) ? "" : ": " + text));
                }
            } finally {
                cursor.close();
            }
        }
        // The row count both picks the plural form and fills its number, so an empty store shows
        // the zero or other form with 0.
        countView.setText(getResources().getQuantityString(R.plurals.tools_blocked_count, rows.size(), rows.size()));
        listView.setText(TextUtils.join("\n", rows));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is up only between onStart and onStop, that is, while the screen is visible.
        NotificationCleanerProvider.setOrganizerRunning(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        NotificationCleanerProvider.setOrganizerRunning(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(observer);
    }
}
