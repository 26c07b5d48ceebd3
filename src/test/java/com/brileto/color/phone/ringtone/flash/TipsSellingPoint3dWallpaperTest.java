/*
 * Checks that the 3D-wallpaper selling-point dialog opens the wallpaper preview for the promoted
 * content. A local server serves a body under /promo. The remote config defines selling point w1
 * with its picture and content on that server, and preferences select w1. The guide is requested
 * once, the test waits until download_state reaches 2, and then the guide is requested again; the
 * dialog that shows is checked. Clicking its button must start WallpaperPreviewActivity carrying a
 * WallpaperInfo whose image URL is the configured Content.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.customize.WallpaperInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** The 3D-wallpaper selling-point tip on the desktop: its button opens the promoted wallpaper's preview. */
@RunWith(RobolectricTestRunner.class)
public class TipsSellingPoint3dWallpaperTest {

    /** The guide manager is one per process: guides earlier tests left active would drop this tip. */
    @org.junit.Before
    public void noGuideActive() {
        // ... and a menu an earlier test left open keeps guides off.
        LauncherTestApps.noGuides();
    }

    @Test
    public void tipButtonOpensThePromotedWallpaper() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The server is closed when the try block ends, after every assertion, so the URLs built
        // from baseUrl() can be reached for the whole test.
        try (PanelsLocalServer server = new PanelsLocalServer("/promo", "image/png", "not really a png")) {
            String json = "{\"Application\":{\"SellingPointAlert\":{\"w1\":{\"SellingPoint\":\"3D wallpapers\","
                    + "\"AlertPicture\":\"" + server.baseUrl() + "/promo/w1.png\",\"AlertDescription\":{\"Default\":\"Try a 3D wallpaper\"},"
                    + "\"AlertButton\":\"Set it\",\"Feature\":\"wallpaper\",\"Content\":\"" + server.baseUrl() + "/w1.jpg\"}}}}";
            try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "remote-config.json"))) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            RemoteConfig.refresh();
            PreferenceStore prefs = PreferenceStore.getInstance(context);
            // selling_point_id names the w1 key of the SellingPointAlert block written above.
            prefs.putString("selling_point_id", "w1");
            // Stores an elapsed-realtime value ten seconds (10000 ms) in the past.
            prefs.putLong("auto_boost_finish", SystemClock.elapsedRealtime() - 10000);
            Launcher launcher = LauncherTestApps.startHome(context).get();

            GuideManager.getInstance().show(launcher, GuideManager.GuideType.SELLING_POINT_3D_WALLPAPER);
            // Polls at most 250 times with a 20 ms sleep, about five seconds in all, and idles the
            // main looper each time so posted results are delivered. If download_state never
            // reaches 2, the loop simply ends and the assertions below decide the result.
            for (int i = 0; i < 250 && prefs.getInt("download_state", 0) != 2; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The second request comes after the wait, and the latest dialog is the one the
            // assertions examine.
            GuideManager.getInstance().show(launcher, GuideManager.GuideType.SELLING_POINT_3D_WALLPAPER);
            Dialog alert = ShadowDialog.getLatestDialog();
            assertTrue(alert.isShowing());
            TextView button = alert.findViewById(R.id.panels_selling_point_button);
            assertEquals("Set it", button.getText().toString());
            // Earlier starts are drained, so the read after the click returns only the intent the
            // button sends.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // What the start itself opened is not the point here.
            }

            button.performClick();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(opened);
            assertEquals(WallpaperPreviewActivity.class.getName(), opened.getComponent().getClassName());
            WallpaperInfo info = opened.getParcelableExtra("wallpaper");
            // The preview receives the Content URL from the config, not the AlertPicture URL.
            assertEquals(server.baseUrl() + "/w1.jpg", info.getImageUrl());
        }
    }
}
