/*
 * Builds a vertical, scrolling list of text rows in code, and each row starts its intent when
 * tapped. The launcher's own screens are always added in a fixed order, data usage only when
 * consent is required, and then the phone's screens only when some activity resolves their action.
 * shows() uses the app-wide context from AppContextHolder2, so the static checks can run without
 * this activity.
 */
package com.brileto.color.phone.ringtone.flash.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.ConsentManager;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.badge.BadgeSettingsActivity;
import com.brileto.color.phone.ringtone.flash.desktop.gdpr.DataUsageSettingsActivity;
import com.brileto.color.phone.ringtone.flash.desktop.minusone.MinusOnePageSettingsActivity;
import com.brileto.color.phone.ringtone.flash.desktop.news.NewsSettingsActivity;
import com.brileto.color.phone.ringtone.flash.desktop.search.settings.SearchSettingsActivity;

/**
 * The launcher's settings: one row per settings screen of the launcher (search, minus-one page,
 * notification badges, news; data usage where the consent law applies), then the phone's own settings screens (sound, display, Wi-Fi,
 * system), each shown only when the phone has that screen. The extra "launcher_settings_source"
 * says where it was opened from (1: the quick-settings panel).
 */
public class LauncherSettingsActivity extends Activity {

    /**
     * resolveActivity returns null when nothing installed handles the action, so a row is offered
     * only for a screen that startActivity can open rather than one that would throw
     * ActivityNotFoundException.
     */
    private static boolean shows(String action) {
        Context context = AppContextHolder2.getContext();
        return new Intent(action).resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean isAudioSettingsShown() {
        return shows(Settings.ACTION_SOUND_SETTINGS);
    }

    public static boolean isDisplaySettingsShown() {
        return shows(Settings.ACTION_DISPLAY_SETTINGS);
    }

    public static boolean isWifiSettingsShown() {
        return shows(Settings.ACTION_WIFI_SETTINGS);
    }

    public static boolean isSystemSettingsShown() {
        return shows(Settings.ACTION_SETTINGS);
    }

    /**
     * This list is created in onCreate; addRow depends on it and must run after it exists.
     */
    private LinearLayout rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.panels_launcher_settings);
        rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(rows);
        setContentView(scroll);

        // The rows appear in the order of these calls.
        addRow(R.string.panels_launcher_settings_search, new Intent(this, SearchSettingsActivity.class));
        addRow(R.string.panels_launcher_settings_minus_one, new Intent(this, MinusOnePageSettingsActivity.class));
        addRow(R.string.panels_launcher_settings_badges, new Intent(this, BadgeSettingsActivity.class));
        addRow(R.string.panels_launcher_settings_news, new Intent(this, NewsSettingsActivity.class));
        if (ConsentManager.isConsentRequired()) {
            addRow(R.string.panels_launcher_settings_data_usage, new Intent(this, DataUsageSettingsActivity.class));
        }
        // Each check runs once, when the page is created; a row already added stays even if its
        // screen later stops resolving.
        if (isAudioSettingsShown()) {
            addRow(R.string.panels_launcher_settings_sound, new Intent(Settings.ACTION_SOUND_SETTINGS));
        }
        if (isDisplaySettingsShown()) {
            addRow(R.string.panels_launcher_settings_display, new Intent(Settings.ACTION_DISPLAY_SETTINGS));
        }
        if (isWifiSettingsShown()) {
            addRow(R.string.panels_launcher_settings_wifi, new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
        if (isSystemSettingsShown()) {
            addRow(R.string.panels_launcher_settings_system, new Intent(Settings.ACTION_SETTINGS));
        }
    }

    private void addRow(int title, final Intent intent) {
        TextView row = new TextView(this);
        row.setText(title);
        row.setTextSize(16);
        // The padding is 16 dp converted to pixels; at density 2.0 this is 32 px on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
        // MATCH_PARENT width makes the whole line clickable, not only the text.
        rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
