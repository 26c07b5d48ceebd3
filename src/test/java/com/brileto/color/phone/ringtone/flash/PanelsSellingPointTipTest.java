/*
 * Checks the desktop selling-point tip driven by the remote config: a first request only starts
 * the picture download, a request after the download shows the alert, and its button opens the
 * configured content. A local server serves the picture and the config points at it. Shared state
 * is the application context holders, the PreferenceStore and the GuideManager singleton, so the
 * holders are set before each test and the preferences before the home screen starts.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The selling-point tip on the desktop: its picture is downloaded from the address the remote
 * config gives; once it is there the tip's alert shows over the home screen, and its button opens
 * the promoted content.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelsSellingPointTipTest {

    private Context context;

    @Before
    public void setUp() {
        // Both context holders get the application before any config or preference is touched.
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        AppContextHolder2.context = context;
    }

    private void writeConfig(String base) throws Exception {
        // The entry key p1 must match the selling_point_id stored in the test; AlertPicture and
        // Content both point at the local server.
        String json = "{\"Application\":{\"SellingPointAlert\":{\"p1\":{\"SellingPoint\":\"3D themes\","
                + "\"AlertPicture\":\"" + base + "/promo/p1.png\",\"AlertDescription\":{\"Default\":\"Try the new 3D themes\"},"
                + "\"AlertButton\":\"Try now\",\"Feature\":\"theme\",\"Content\":\"" + base + "/themes\"}}}}";
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "remote-config.json"))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The file must be written before the refresh so the refresh reads this config.
        RemoteConfig.refresh();
    }

    /**
     * Polls up to 250 times, each time sleeping 20 ms so the server thread can answer and then
     * running main-looper work, giving about 5 s; it returns quietly on timeout, leaving the
     * caller's asserts to report the failure.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void tipShowsOnceItsPictureIsThereAndItsButtonOpensTheContent() throws Exception {
        // The body is not a real PNG; the test checks only that the download completes and the
        // alert then shows.
        try (PanelsLocalServer server = new PanelsLocalServer("/promo", "image/png", "not really a png")) {
            writeConfig(server.baseUrl());
            PreferenceStore prefs = PreferenceStore.getInstance(context);
            prefs.putString("selling_point_id", "p1");
            // The value is on the elapsedRealtime clock, so it must come from SystemClock and not
            // from wall-clock time.
            prefs.putLong("auto_boost_finish", SystemClock.elapsedRealtime() - 10000);
            Launcher launcher = LauncherTestApps.startHome(context).get();

            // The first request starts the picture download: nothing shows yet.
            GuideManager.getInstance().show(launcher, GuideManager.GuideType.SELLING_POINT_THEME);
            // While the picture is missing, the request must not show any dialog.
            assertNull(ShadowDialog.getLatestDialog());
            // Waits until the server has seen a request and download_state reads 2.
            waitFor(() -> !server.requests.isEmpty()
                    && prefs.getInt("download_state", 0) == 2);
            assertEquals("/promo/p1.png", server.requests.get(0));

            GuideManager.getInstance().show(launcher, GuideManager.GuideType.SELLING_POINT_THEME);
            Dialog alert = ShadowDialog.getLatestDialog();
            assertTrue(alert instanceof SellingPointDialog);
            assertTrue(alert.isShowing());
            // The description comes from the Default entry of AlertDescription.
            assertEquals("Try the new 3D themes",
                    ((TextView) alert.findViewById(R.id.panels_selling_point_description)).getText().toString());
            TextView button = alert.findViewById(R.id.panels_selling_point_button);
            assertEquals("Try now", button.getText().toString());

            button.performClick();
            assertFalse(alert.isShowing());
            // The started activity is read from the application's shadow.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(opened);
            // The opened data must be the config's Content address.
            assertEquals(server.baseUrl() + "/themes", opened.getDataString());

            // Shown once: a later request shows nothing.
            ShadowDialog.reset();
            GuideManager.getInstance().show(launcher, GuideManager.GuideType.SELLING_POINT_THEME);
            // The tip is shown only once, so a repeat request must show nothing.
            assertNull(ShadowDialog.getLatestDialog());
        }
    }
}
