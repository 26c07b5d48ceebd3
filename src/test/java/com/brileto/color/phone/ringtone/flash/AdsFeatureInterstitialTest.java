/*
 * Checks enter-feature interstitials and footer native ads for three entry points, each switched
 * on by a remote config written before the screen opens. The setup starts the ad manager and pins
 * the lifecycle context, and the teardown deletes the config file and refreshes RemoteConfig so
 * one test's switches do not reach the next. The emoji test checks the footer ad text, that the
 * started screen is the fake interstitial, and that its Close finishes it and stores a show time.
 * The charging-show test reaches its screen through the launcher's widget panel and checks the
 * footer ad is released on destroy. The call-flash test applies a theme; the last expects nothing
 * with an empty config.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravoria.libchargingshow.activity.ChargingShowActivity;
import com.brileto.color.phone.ringtone.flash.desktop.MenuPanel;

import com.brileto.color.phone.ringtone.flash.emoji.EmojiActivity;
import com.vertical.color.phone.activity.ColorPhoneActivity;
import com.vertical.color.phone.activity.ThemePreviewActivity;

import net.vallara.ads.fake.AcbFakeInterstitialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * 1.5 and 1.6: opening the emoji screen (or the charging show screen, which asks the app's charging
 * show listener) shows the enter-feature interstitial and its footer native ad when the remote
 * config switches them on; the interstitial is the framework's placeholder, and closing it records
 * the show. Applying a call-flash theme tells the app's item listener, which shows the call flash's
 * enter-feature interstitial. With the switches off nothing shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsFeatureInterstitialTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AcbAdsManager.getInstance().init(app);
        // Waits until the ad manager's startup has set a lifecycle context, then sets it to the
        // test application after that point.
        AdsTestSupport.waitFor(() -> AppLifecycle.getAppContext() != null);
        AppLifecycle.setAppContext(app);
    }

    @After
    public void tearDown() {
        // The config lives in the files directory under RemoteConfig.FILE_NAME; refresh makes
        // RemoteConfig drop what it read from it.
        new File(app.getFilesDir(), RemoteConfig.FILE_NAME).delete();
        RemoteConfig.refresh();
    }

    @Test
    public void enteringEmojiShowsThePlaceholderInterstitialAndTheFooterAd() throws Exception {
        // EnterFeature.Emoji switches the interstitial on and FeatureFooter.Emoji the footer ad,
        // both for the emoji screen.
        AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"NormalAdMainSwitch\":"
                + "{\"EnterFeature\":{\"Emoji\":true},\"FeatureFooter\":{\"Emoji\":true}}}}");

        Activity emoji = Robolectric.buildActivity(EmojiActivity.class, new Intent(app, EmojiActivity.class)).setup().get();
        // 1.6: the footer's native ad in the app's native ad view.
        ViewGroup footer = emoji.findViewById(R.id.lt);
        // The footer ad fills in asynchronously, so the test polls for the test ad's text inside
        // lt.
        assertTrue(AdsTestSupport.waitFor(() -> AdsTestSupport.findText(footer, "GoldenEye Test Ad") != null));

        Intent shown = AdsTestSupport.nextStartedActivity(app);
        assertNotNull("an interstitial is shown", shown);
        assertEquals(AcbFakeInterstitialActivity.class.getName(), shown.getComponent().getClassName());

        // Robolectric only records the start, so the fake interstitial is built from the recorded
        // intent to reach its Close control.
        Activity adScreen = Robolectric.buildActivity(AcbFakeInterstitialActivity.class, shown).setup().get();
        TextView close = AdsTestSupport.findText(adScreen.getWindow().getDecorView(), "Close");
        assertNotNull(close);
        close.performClick();

        assertTrue(adScreen.isFinishing());
        // A positive last-show time under this key is the record that closing the ad leaves.
        assertTrue(PreferenceStore.getInstance().getLong("feature_last_ad_show_time_prefix0", 0) > 0);
    }

    /** The next screen the app starts that is an interstitial, or null. */
    private Intent nextInterstitial() throws Exception {
        // A one-element array lets the lambda store its find, since a lambda can only capture
        // effectively final locals.
        Intent[] shown = new Intent[1];
        AdsTestSupport.waitFor(() -> {
            // Each poll takes, and so consumes, the next recorded start; starts that are not the
            // fake interstitial are passed over without ending the wait.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && AcbFakeInterstitialActivity.class.getName().equals(next.getComponent().getClassName())) {
                shown[0] = next;
            }
            return shown[0] != null;
        });
        // Null when the wait ends without a fake interstitial being started.
        return shown[0];
    }

    /**
     * The qualifiers fix a 411x891 dp screen at xxhdpi for the launcher and widget panel in this
     * test.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void theChargingShowFromTheWidgetPanelShowsItsFeatureAdAndFooterAdAndClosingReleasesIt() throws Exception {
        // ChargingShow.Enable turns the feature on, alongside both ad switches for it.
        AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"ChargingShow\":{\"Enable\":true},"
                + "\"NormalAdMainSwitch\":{\"EnterFeature\":{\"ChargingShow\":true},\"FeatureFooter\":{\"ChargingShow\":true}}}}");
        // The feature interstitial an earlier feature's visit left in the pool.
        AdManagerRegistry.getInstance().preload(1, AdPlacements.FEATURE);
        // startHome gives a controller of the running launcher; get() is the launcher activity
        // itself.
        Launcher launcher = LauncherTestApps.startHome(app).get();
        MenuPanel panel = WidgetsPlaceWidgetTest.openWidgetPanel(launcher);
        RecyclerView widgets = panel.findViewById(R.id.arc);
        // The list is moved to its last item and given 300 ms to bind before the "Charging show"
        // entry is looked up.
        widgets.scrollToPosition(widgets.getAdapter().getItemCount() - 1);
        DragdropDragAndDropTest.idle(300);
        WidgetsPlaceWidgetTest.shown(panel, "Charging show").performClick();
        DragdropDragAndDropTest.idle(1000);
        // Drains every recorded start, so the next read returns only what the feature view's click
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the start itself opened is not the point here.
        }
        // Back closes the widget panel, returning to the workspace where the feature view is
        // looked up.
        launcher.onBackPressed();
        DragdropDragAndDropTest.idle(1000);
        // The view is found by the id parsed from "charging_show" on the workspace's current page.
        launcher.findFeatureView(AppShortcutInfo.parseId("charging_show"), launcher.getWorkspace().getCurrentPage(), null)
                .performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingShowActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<ChargingShowActivity> screen = Robolectric.buildActivity(ChargingShowActivity.class, open).setup();
        assertNotNull("the enter-feature interstitial is shown", nextInterstitial());
        ViewGroup footer = screen.get().findViewById(R.id.tools_show_ad_container);
        assertTrue(AdsTestSupport.waitFor(() -> AdsTestSupport.findText(footer, "GoldenEye Test Ad") != null));
        // The footer's first child holds the native ad; it is kept before destroy so its release
        // can be checked afterwards.
        AbstractNativeAd footerAd = ((NativeAdView2) footer.getChildAt(0)).getNativeAd();
        // The screen is taken through pause, stop and destroy, the path on which the footer ad is
        // expected to be released.
        screen.pause().stop().destroy();
        assertTrue("closing releases the footer ad", footerAd.isReleased());
    }

    @Test
    public void applyingACallFlashThemeCallsTheAppsItemListenerForTheEnterFeatureAd() throws Exception {
        // Only the CallFlash enter-feature switch is on; this test checks no footer.
        AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"NormalAdMainSwitch\":{\"EnterFeature\":{\"CallFlash\":true}}}}");
        // One FEATURE ad is preloaded so one is ready when the theme is applied.
        AdManagerRegistry.getInstance().preload(1, AdPlacements.FEATURE);
        CallsTestSupport.initColorPhone();
        ColorPhoneActivity home = Robolectric.buildActivity(ColorPhoneActivity.class, new Intent(app, ColorPhoneActivity.class)).setup().get();
        // The theme list is found by its "theme_list" tag under the content view.
        ListView list = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).findViewWithTag("theme_list");
        // A click on position 0, with no view and id 0, opens the first theme's preview.
        list.performItemClick(null, 0, 0);
        // The preview's intent is read from the home activity's shadow, which recorded the start.
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Nothing else has been started yet, so the interstitial found after the apply tap comes
        // from the apply and not from opening the preview.
        assertNull(shadowOf(app).peekNextStartedActivity());

        preview.findViewById(R.id.theme_apply).performClick();
        assertNotNull("the enter-feature interstitial is shown", nextInterstitial());
    }

    @Test
    public void withTheSwitchOffNoInterstitialIsShown() throws Exception {
        // An empty object leaves every ad switch off.
        AdsTestSupport.writeRemoteConfig(app, "{}");

        Activity emoji = Robolectric.buildActivity(EmojiActivity.class, new Intent(app, EmojiActivity.class)).setup().get();

        assertNull(AdsTestSupport.nextStartedActivity(app));
        // No child in lt means no footer ad view was added.
        assertEquals(0, ((ViewGroup) emoji.findViewById(R.id.lt)).getChildCount());
    }
}
