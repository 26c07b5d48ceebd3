/*
 * Checks the quick-settings tiles against the phone's audio, Wi-Fi and system settings as
 * Robolectric shadows them. The silence tile switches the ringer between normal and silent when
 * vibrate-when-ringing is off, and the vibration tile turns vibrate-when-ringing on. The Wi-Fi
 * tile turns the radio off and on, and its title and icon follow the Wi-Fi state broadcast. Each
 * test first puts the ringer in normal mode and sets the settings it reads, so its taps start from
 * a known state. The last test opens the real panel from the desktop's settings icon and checks
 * that the silence tile follows a ringer change made elsewhere.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.desktop.quicksettings.SilenceSettingsItemView;
import com.brileto.color.phone.ringtone.flash.desktop.quicksettings.VibrationSettingsItemView;
import com.brileto.color.phone.ringtone.flash.desktop.quicksettings.WifiSettingsItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The quick-settings tiles on a shown panel: each tap changes the phone's setting it stands for. */
@RunWith(RobolectricTestRunner.class)
public class PanelsQuickSettingsTest {

    @Test
    public void silenceAndWifiTilesToggleTheirSettings() {
        Context app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Normal ringer and Wi-Fi on are the starting state the first taps change.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        wifi.setWifiEnabled(true);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The tiles sit in a bare LinearLayout inside a plain activity, with no launcher, and are
        // attached before the looper runs.
        LinearLayout panel = new LinearLayout(activity);
        SilenceSettingsItemView silence = new SilenceSettingsItemView(activity, null);
        WifiSettingsItemView wifiTile = new WifiSettingsItemView(activity, null);
        panel.addView(silence);
        panel.addView(wifiTile);
        activity.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Silent", silence.getTitle().toString());
        // Silence: vibration when ringing is off, so a tap makes the ringer silent; a second tap restores it.
        Settings.System.putInt(app.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
        silence.performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        silence.performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Wi-Fi: the tap turns the radio off, and the tile follows the broadcast Android sends.
        wifiTile.performClick();
        assertFalse(wifi.isWifiEnabled());
        // The test sends the broadcast itself; the tile's title and icon change only once it is
        // delivered on the main looper.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.a5z), wifiTile.getTitle().toString());
        // The icon is read as the tile's first child, and Robolectric's shadow gives the drawable
        // resource it was created from, expected to be R.drawable.ry.
        assertEquals(R.drawable.ry, shadowOf(((android.widget.ImageView) wifiTile.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // A second tap turns Wi-Fi back on.
        wifiTile.performClick();
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void vibrationTileTurnsVibrateWhenRingingOn() {
        Context app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Vibrate-when-ringing starts at 0, so any non-zero value after the tap comes from the
        // tile.
        Settings.System.putInt(app.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VibrationSettingsItemView vibration = new VibrationSettingsItemView(activity, null);
        activity.setContentView(vibration);

        vibration.performClick();
        // Only non-zero is checked, not a particular value.
        assertNotEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0));
    }

    @Test
    public void silenceTileSilencesAgainAfterTheRingerWasRestoredElsewhere() {
        Context app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Settings.System.putInt(app.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
        // The same feature shortcut as in the panel test, so the desktop has the settings icon
        // that opens the panel.
        ItemBinder.addItemToDatabase(app, AppShortcutInfo.fromFeatureId(14), ItemInfo.CONTAINER_DESKTOP, 0, 0, 0);
        Launcher launcher = LauncherTestApps.startHome(app).get();
        // Clicks every icon on the first desktop page whose target class name is "settings", which
        // opens the quick-settings panel.
        for (android.view.View v : LauncherTestApps.icons((ViewGroup) launcher.getWorkspace().getPageAt(0))) {
            if (v.getTag() instanceof AppShortcutInfo
                    && "settings".equals(((AppShortcutInfo) v.getTag()).getTargetComponent().getClassName())) {
                v.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SilenceSettingsItemView silence = (SilenceSettingsItemView)
                ((ViewGroup) launcher.findViewById(R.id.panels_quick_settings_tiles)).getChildAt(0);
        silence.performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // The ringer is turned back on outside the panel (the volume keys); Android announces it.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // The broadcast tells the tile the ringer changed; had the tile kept only the state of its
        // own last tap, the next tap would switch to normal instead of silent.
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        silence.performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }
}
