/*
 * Holds the notification cleaner's two switches, each backed by preferences. The cleaner switch
 * writes through NotificationCleanerProvider.setEnabled on every toggle. The ignore-list switch
 * stores "ignore_list_enabled" in the "notification_cleaner" preferences; a never-set value reads
 * as true. Switching it on saves at once, but switching it off is deferred: the listener flips the
 * switch back on and opens the dialog, and only setIgnoreListEnabled(false) stores false and
 * updates the switch.
 */
package com.brileto.color.phone.ringtone.flash.notificationcleaner.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.brileto.color.phone.ringtone.flash.IgnoreListAlertDialog;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.data.NotificationCleanerProvider;

/**
 * The notification cleaner's settings: the cleaner's switch and the ignore list's switch (the
 * ignore list keeps the apps on the unblock list out of the cleaning; turning it off asks first,
 * through IgnoreListAlertDialog).
 */
public class NotificationSettingActivity extends Activity {

    private CompoundButton ignoreListSwitch;

    /** Turning the ignore list off asks first: the alert's "Turn off" calls setIgnoreListEnabled(false). */
    private final CompoundButton.OnCheckedChangeListener ignoreListListener = (button, checked) -> {
        if (checked) {
            saveIgnoreList(true);
        } else {
            // This setChecked(true) calls the listener again with checked true, which calls
            // saveIgnoreList(true), so the stored value stays on until the dialog answers.
            button.setChecked(true);
            new IgnoreListAlertDialog(this).show();
        }
    };

    /**
     * Static, so it can be read without this screen open; it returns true when nothing has been
     * saved yet.
     */
    public static boolean isIgnoreListEnabled(Context context) {
        return context.getSharedPreferences("notification_cleaner", Context.MODE_PRIVATE)
                .getBoolean("ignore_list_enabled", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_notification_setting);
        CompoundButton cleanerSwitch = findViewById(R.id.tools_setting_cleaner);
        cleanerSwitch.setChecked(NotificationCleanerProvider.isEnabled());
        cleanerSwitch.setOnCheckedChangeListener((b, checked) -> NotificationCleanerProvider.setEnabled(checked));
        ignoreListSwitch = findViewById(R.id.tools_setting_ignore_list);
        ignoreListSwitch.setChecked(isIgnoreListEnabled(this));
        ignoreListSwitch.setOnCheckedChangeListener(ignoreListListener);
    }

    private void saveIgnoreList(boolean enabled) {
        // apply() writes asynchronously; a read in the same process sees the new value right away.
        getSharedPreferences("notification_cleaner", Context.MODE_PRIVATE).edit()
                .putBoolean("ignore_list_enabled", enabled).apply();
    }

    public void setIgnoreListEnabled(boolean enabled) {
        saveIgnoreList(enabled);
        if (ignoreListSwitch != null) {
            // The listener is detached while the switch is set, so this change neither reopens the
            // dialog nor saves again; it is then reattached for the user's next toggle.
            ignoreListSwitch.setOnCheckedChangeListener(null);
            ignoreListSwitch.setChecked(enabled);
            ignoreListSwitch.setOnCheckedChangeListener(ignoreListListener);
        }
    }
}
