/*
 * Drives the charging-time interstitial under Robolectric. Each test writes a remote config, fires
 * ACTION_POWER_CONNECTED with the home screen up, and walks the chain of screens that follows,
 * taking each newly started activity from the shadow application. setUp first waits until the
 * interstitial placement is active, the charging report has a listener and the app context is set.
 * It then points the ad SDK at this test's application so the fake interstitial starts from it.
 * Two tests expect AcbFakeInterstitialActivity to open; the third stores the daily counters at
 * their limit and expects nothing after the result page.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.battery.BatteryCleanActivity;
import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;
import com.tormerio.chargingimprover.ChargingImproverActivity;

import net.vallara.ads.fake.AcbFakeInterstitialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * 1.4 from the charging report and the charging improver: plugging in on the desktop requests
 * the interstitial; closing the report shows it, and the improver's result page shows it (with
 * the result page's express and native ads, 1.8).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsChargingInterstitialTest {
    /**
     * Assigned afresh in setUp for each test; plugIn and every test read started activities from
     * its shadow.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ToolsTestApps.app();
        // The app's start stages (InitAds, InitChargingReport) run.
        assertTrue(AdsTestSupport.waitFor(() -> AdManagerRegistry.getInstance().isActive(AdPlacements.INTERSTITIAL)
                && ChargingReportManager.getInstance().getListener() != null && AppLifecycle.getAppContext() != null));
        // The ad SDK keeps the first application of this JVM: it shows its ads from this one.
        AppLifecycle.setAppContext(app);
        // The home screen is started before any test sends the plug-in broadcast, since the scenes
        // tested here start from the desktop.
        LauncherTestApps.startHome(app);
    }

    /**
     * Sends the power-connected broadcast and idles the main looper so the receivers run, then
     * returns the next started activity as AdsTestSupport.nextStartedActivity gives it.
     */
    private Intent plugIn() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Robolectric delivers the broadcast on the main looper, so without this idle no activity
        // would have been started yet.
        shadowOf(Looper.getMainLooper()).idle();
        return AdsTestSupport.nextStartedActivity(app);
    }

    @Test
    public void closingTheChargingReportShowsItsInterstitial() throws Exception {
        // Turns on the report's ad switch and its plug-in-while-unlocked scene, and sets the
        // new-user quiet minutes to 0.
        AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"ChargingReportXAdEnabled\":true,"
                + "\"WallpaperThemeExitAds\":{\"WeelAdNewUserDoNotDisturbMinutes\":0},"
                + "\"ChargingReport\":{\"ChargeReportScene\":{\"Plug_Unlocked\":true}}}}");
        // Both the user setting and the manager's config must be enabled for the report to open on
        // plug-in.
        ChargingReportSettings.setChargingReportEnabled(true);
        // The InitChargingReport stage's config, for a user who started 7 hours ago.
        ChargingReportManager.getInstance().setConfig(new ChargingReportConfig.Builder()
                .setScene(AdPlacements.CHARGING_REPORT)
                .setStartTime(System.currentTimeMillis() - 7 * 3600_000L)
                .setEnabled(true)
                .build());

        Intent report = plugIn();
        assertEquals(ChargingReportActivity.class.getName(), report.getComponent().getClassName());
        // setup() takes the report through create, start and resume; the idle then runs posted
        // view work before the close icon is clicked.
        ChargingReportActivity activity = Robolectric.buildActivity(ChargingReportActivity.class, report).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.charging_report_close_icon).performClick();

        // plugIn already took the report's own intent, so the next start is the one the close
        // click caused.
        Intent shown = AdsTestSupport.nextStartedActivity(app);
        assertNotNull("the interstitial is shown", shown);
        assertEquals(AcbFakeInterstitialActivity.class.getName(), shown.getComponent().getClassName());
    }

    @Test
    public void theImproversResultPageShowsItsInterstitialAndExpressAd() throws Exception {
        AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"WallpaperThemeExitAds\":{\"WeelAdNewUserDoNotDisturbMinutes\":0},"
                + "\"ChargingImprover\":{\"Enabled\":true,\"ChargingImproverXAdEnabled\":true}}}");
        // A game is installed and run before plugging in; with this config the plug-in then opens
        // ChargingImproverActivity, as asserted below.
        ToolsTestApps.install("com.example.game", "Game", false);
        ToolsTestApps.run("com.example.game");

        Intent alert = plugIn();
        assertEquals(ChargingImproverActivity.class.getName(), alert.getComponent().getClassName());
        // The same view id is clicked on two screens: the improver's action opens
        // BatteryCleanActivity, and that screen's action opens ResultPageActivity.
        Robolectric.buildActivity(ChargingImproverActivity.class, alert).setup().get()
                .findViewById(R.id.tools_clean_action).performClick();
        Intent clean = AdsTestSupport.nextStartedActivity(app);
        assertEquals(BatteryCleanActivity.class.getName(), clean.getComponent().getClassName());
        Robolectric.buildActivity(BatteryCleanActivity.class, clean).setup().get()
                .findViewById(R.id.tools_clean_action).performClick();
        Intent result = AdsTestSupport.nextStartedActivity(app);
        assertEquals(ResultPageActivity.class.getName(), result.getComponent().getClassName());

        // Building the result page is enough to start the interstitial; no click is involved.
        ResultPageActivity page = Robolectric.buildActivity(ResultPageActivity.class, result).setup().get();
        Intent shown = AdsTestSupport.nextStartedActivity(app);
        assertNotNull("the interstitial is shown", shown);
        assertEquals(AcbFakeInterstitialActivity.class.getName(), shown.getComponent().getClassName());

        // Once the card's animation ends, the result shows the express ad and the native ad (in the
        // app's native ad view) under the other tools.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The two ads are the last children: the express ad's host second to last, then
        // NativeAdView2 holding the SDK's test ad text.
        ViewGroup items = page.findViewById(R.id.tools_result_items);
        assertTrue(items.getChildAt(items.getChildCount() - 2) instanceof AdHostView);
        NativeAdView2 nativeAdView = (NativeAdView2) items.getChildAt(items.getChildCount() - 1);
        assertNotNull(AdsTestSupport.findText(nativeAdView, "GoldenEye Test Ad"));
    }

    @Test
    public void theImproverShowsNoInterstitialOnceItsDailyCountIsReached() throws Exception {
        AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"WallpaperThemeExitAds\":{\"WeelAdNewUserDoNotDisturbMinutes\":0},"
                + "\"ChargingImprover\":{\"Enabled\":true,\"ChargingImproverXAdEnabled\":true}}}");
        // Two improver interstitials were shown today (the default daily maximum), the last one two hours ago.
        long now = System.currentTimeMillis();
        // The count time is set to now so the stored count of 2 is read as today's; 2 is the daily
        // maximum the comment above gives.
        PreferenceStore.getInstance(app).edit()
                .putLong("pref_weel_last_clean_up_count_time", now)
                .putInt("prefs_charging_report_interstitial_ad_show_count", 2)
                .putLong("PREFS_LAST_CHARGING_REPORT_INTERSTITIAL_AD_SHOW_TIME", now - 2 * 3600_000L)
                .apply();
        ToolsTestApps.install("com.example.game", "Game", false);
        ToolsTestApps.run("com.example.game");

        Intent alert = plugIn();
        Robolectric.buildActivity(ChargingImproverActivity.class, alert).setup().get()
                .findViewById(R.id.tools_clean_action).performClick();
        Intent clean = AdsTestSupport.nextStartedActivity(app);
        Robolectric.buildActivity(BatteryCleanActivity.class, clean).setup().get()
                .findViewById(R.id.tools_clean_action).performClick();
        Intent result = AdsTestSupport.nextStartedActivity(app);
        assertEquals(ResultPageActivity.class.getName(), result.getComponent().getClassName());

        // The same step that started the interstitial in the test above must start nothing once
        // the count is reached.
        Robolectric.buildActivity(ResultPageActivity.class, result).setup();
        assertNull("no interstitial is shown", AdsTestSupport.nextStartedActivity(app));
    }
}
