package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Wallpaper hooks: the Application's WallpaperReceiver picks up a wallpaper change. */
@RunWith(RobolectricTestRunner.class)
public class LauncherWallpaperTest {

    @Test
    public void wallpaperChangeIsRecorded() {
        Application app = RuntimeEnvironment.getApplication();
        // The Application's start stages (they register its receivers) run on its loopers.
        for (android.os.Looper looper : ShadowLooper.getAllLoopers()) {
            org.robolectric.Shadows.shadowOf(looper).idle();
        }
        ShadowLooper.idleMainLooper();
        assertEquals(0L, app.getSharedPreferences(WallpaperReceiver.PREFS, Context.MODE_PRIVATE)
                .getLong(WallpaperReceiver.KEY_CHANGED_TIME, 0L));

        long before = System.currentTimeMillis();
        // What the system sends when the user sets another wallpaper.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();

        long changed = app.getSharedPreferences(WallpaperReceiver.PREFS, Context.MODE_PRIVATE)
                .getLong(WallpaperReceiver.KEY_CHANGED_TIME, 0L);
        assertTrue("changed at " + changed, changed >= before);
    }
}
