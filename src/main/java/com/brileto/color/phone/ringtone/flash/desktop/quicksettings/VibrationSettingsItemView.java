/*
 * Quick-settings tile that shows and toggles whether the phone vibrates for calls. In normal
 * ringer mode it writes VIBRATE_WHEN_RINGING, which needs WRITE_SETTINGS, and also sets the ringer
 * vibrate setting through AudioManager. In silent or vibrate mode it switches between those two
 * modes instead. The vibrationOn flag and the icon are read at construction and after each click
 * that did not stop at the permission screen. A long click opens the sound settings.
 */
package com.brileto.color.phone.ringtone.flash.desktop.quicksettings;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.ActivityLauncher;

public class VibrationSettingsItemView extends BaseSettingsItemView {
    /**
     * Cached result of getVibrationStatus; decides whether a click turns vibration off or on.
     */
    private boolean vibrationOn;
    private AudioManager audioManager;

    public VibrationSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        setTitle(R.string.a5y);
        updateIcon();
    }

    private void updateIcon() {
        vibrationOn = getVibrationStatus();
        setIcon(vibrationOn ? R.drawable.rq : R.drawable.rr);
    }

    @Override
    public void onClick(View view) {
        Analytics.logEventWithParam("QuickSettings_Toggle_Clicked", "type", "Vibration");
        boolean done = true;
        if (vibrationOn) {
            // With a normal ringer, the setting is cleared only when write access is held, while
            // setVibrateSetting runs either way. With a muted ringer, vibrate mode becomes silent.
            if (!getSilenceStatus()) {
                done = ensureWriteSettings();
                if (done) {
                    putSettingInt(Settings.System.VIBRATE_WHEN_RINGING, 0);
                }
                audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
            } else {
                ViewUtils.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        } else {

            // A 60 ms buzz confirms turning vibration on. It runs before the permission check, so
            // it also plays when the click then stops at the grant screen.
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(60);
            }

            if (!getSilenceStatus()) {
                done = ensureWriteSettings();
                if (done) {
                    putSettingInt(Settings.System.VIBRATE_WHEN_RINGING, 1);
                }
                audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
            } else {
                // From silent this switches to vibrate mode, which getVibrationStatus then reports
                // as on.
                ViewUtils.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            }
        }

        // When the grant screen was opened, the icon keeps its old state, since the setting was
        // not written.
        if (done) {
            updateIcon();
        }
    }

    /**
     * Vibrate mode counts as on and silent as off. In normal mode only VIBRATE_WHEN_RINGING equal
     * to 1 counts as on, and a missing value is read as 0.
     */
    private boolean getVibrationStatus() {
        boolean isOn = true;
        int mode = audioManager.getRingerMode();

        if (mode == AudioManager.RINGER_MODE_VIBRATE) {
            isOn = true;
        } else if (mode == AudioManager.RINGER_MODE_SILENT) {
            isOn = false;
        } else {
            if (Settings.System.getInt(getContext().getApplicationContext().getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0) != 1) {
                isOn = false;
            }
        }

        return isOn;
    }

    /**
     * Any mode other than normal, vibrate included, counts as silenced.
     */
    private boolean getSilenceStatus() {
        boolean isOn = true;
        int mode = audioManager.getRingerMode();

        if (mode != AudioManager.RINGER_MODE_NORMAL) {
            isOn = true;
        } else {
            isOn = false;
        }

        return isOn;
    }

    private void putSettingInt(String settingName, int value) {
        ContentResolver contentResolver = getContext().getContentResolver();
        try {
            Settings.System.putInt(contentResolver, settingName, value);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean ensureWriteSettings() {
        // Below Android M this returns true without a check. From M on, a missing grant opens the
        // manage-write-settings screen and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!android.provider.Settings.System.canWrite(getContext())) {
                ActivityLauncher.launchSettings(getContext(), android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, true);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onLongClick(View view) {
        ActivityLauncher.launchSettings(getContext(), android.provider.Settings.ACTION_SOUND_SETTINGS, false);
        return true;
    }
}
