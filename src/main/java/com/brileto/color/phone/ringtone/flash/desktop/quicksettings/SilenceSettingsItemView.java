/*
 * Quick-settings tile that toggles the ringer between normal and a muted mode, choosing vibrate or
 * silent from the current vibration state. The silenced flag drives both the icon and what a click
 * does. It is resynced from the AudioManager at construction and on every ringer-mode broadcast,
 * which a receiver listens for only while the view is attached. A long click opens the system
 * sound settings.
 */
package com.brileto.color.phone.ringtone.flash.desktop.quicksettings;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.ReceiverRegistry;
import com.brileto.color.phone.ringtone.flash.IntentReceiver;
import com.brileto.color.phone.ringtone.flash.ActivityLauncher;

public class SilenceSettingsItemView extends BaseSettingsItemView {
    /**
     * True when the ringer is not normal, or the flipped value right after a click; it decides
     * which mode the next click sets.
     */
    private boolean silenced;
    private AudioManager audioManager;
    private RingerModeReceiver receiver;

    public SilenceSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        setTitle(R.string.panels_quick_settings_silence);
        updateIcon(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new receiver is made on each attach and released in onDetachedFromWindow, so a
        // reattached view registers afresh.
        receiver = new RingerModeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        ReceiverRegistry.register(getContext(), receiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiver != null) {
            ReceiverRegistry.unregister(getContext(), receiver);
            receiver = null;
        }
    }

    private void updateIcon(boolean clicked) {
        // silenced follows the current ringer mode. A click instead flips it, taking the
        // value from before this update.
        boolean old = silenced;
        silenced = audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;

        if (clicked) {
            silenced = !old;
        }
        setIcon(silenced ? R.drawable.rm : R.drawable.rn);
    }

    @Override
    public void onClick(View view) {
        Analytics.logEventWithParam("QuickSettings_Toggle_Clicked", "type", "Silence");
        // From normal the tile mutes, keeping vibration when the phone vibrates on ring; for
        // example, VIBRATE_WHEN_RINGING=1 picks vibrate. From any muted mode it restores normal.
        if (!silenced) {
            if (getVibrationStatus()) {
                ViewUtils.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            } else {
                ViewUtils.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        } else {
            ViewUtils.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
        // The icon flips without waiting for the mode broadcast, which later resyncs it.
        updateIcon(true);
    }

    /**
     * Vibrate mode counts as on and silent as off. In normal mode vibration is on only when
     * VIBRATE_WHEN_RINGING is 1, and a missing value counts as 0.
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

    @Override
    public boolean onLongClick(View view) {
        ActivityLauncher.launchSettings(getContext(), android.provider.Settings.ACTION_SOUND_SETTINGS, false);
        return true;
    }

    class RingerModeReceiver implements IntentReceiver {
        private RingerModeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction())) {
                updateIcon(false);
            }
        }
    }
}
