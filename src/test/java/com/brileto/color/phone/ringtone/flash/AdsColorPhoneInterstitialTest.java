/*
 * Checks the colour-phone interstitial that follows the message assistant's alert, under
 * Robolectric. setUp binds the ad SDK and InterstitialAdManager to this application and grants
 * notification-listener access through the secure setting. It then queues one WhatsApp message and
 * opens the home screen. Each test writes a remote config, shows and closes the alert, and checks
 * whether the fake interstitial started. The queue is cleared in setUp and tearDown so a message
 * from one test does not reach the next.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.provider.Settings;

import com.brileto.color.phone.ringtone.flash.badge.NotificationServiceV18;
import com.calbefen.notification.NotificationMessageAlertActivity;

import net.vallara.ads.fake.AcbFakeInterstitialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * 1.4: with the launcher on the desktop, the message assistant's alert requests the colour-phone
 * interstitial; closing the alert shows it. With its remote switch off nothing is requested.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsColorPhoneInterstitialTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The ad SDK keeps the context it saw first, so the static context and AppLifecycle's
        // context are both set to this test's application.
        AppContextHolder2.context = app;
        AcbAdsManager.getInstance().init(app);
        AdsTestSupport.waitFor(() -> AppLifecycle.getAppContext() != null);
        AppLifecycle.setAppContext(app);
        InterstitialAdManager.getInstance().init((LauncherApplication) app);
        // The value uses the package/class form that the secure setting expects, naming the app's
        // own listener service.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationServiceV18.class.getName());
        NotificationQueue.getInstance().clear();
        // One message with a title and text gives the alert something to show.
        NotificationInfo info = new NotificationInfo("com.whatsapp", new Notification());
        info.title = "Ann";
        info.text = "See you at eight";
        NotificationQueue.getInstance().insert(info);
        LauncherTestApps.startHome(app);
    }

    @After
    public void tearDown() {
        NotificationQueue.getInstance().clear();
    }

    /** The alert the desktop shows, closed with its close button. */
    private void showAndCloseTheMessageAlert() throws Exception {
        assertTrue(Launcher.isOnDesktop());
        // The desktop check above must hold here, because the test expects show() to start
        // NotificationMessageAlertActivity.
        new PhoneAssistantFeature().show();
        Intent intent = AdsTestSupport.nextStartedActivity(app);
        assertEquals(NotificationMessageAlertActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<NotificationMessageAlertActivity> alert =
                Robolectric.buildActivity(NotificationMessageAlertActivity.class, intent).setup();
        alert.get().findViewById(R.id.alert_close_btn).performClick();
        // The alert goes through pause, stop and destroy before the caller looks for the next
        // started activity.
        alert.pause().stop().destroy();
    }

    @Test
    public void closingTheMessageAlertShowsTheColorPhoneInterstitial() throws Exception {
        AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"ColorPhoneXAdEnabled\":true,"
                + "\"WallpaperThemeExitAds\":{\"WeelAdNewUserDoNotDisturbMinutes\":0}}}");

        showAndCloseTheMessageAlert();

        Intent shown = AdsTestSupport.nextStartedActivity(app);
        assertNotNull("the interstitial is shown", shown);
        assertEquals(AcbFakeInterstitialActivity.class.getName(), shown.getComponent().getClassName());
        // The ad that was shown was the ready one, so none stays ready afterwards.
        assertFalse(InterstitialAdManager.getInstance().isAdReady());
    }

    @Test
    public void withTheSwitchOffNoInterstitialFollowsTheAlert() throws Exception {
        AdsTestSupport.writeRemoteConfig(app,
                "{\"Application\":{\"WallpaperThemeExitAds\":{\"WeelAdNewUserDoNotDisturbMinutes\":0}}}");

        showAndCloseTheMessageAlert();

        // Without ColorPhoneXAdEnabled in the config no ad is loaded, and closing the alert starts
        // nothing.
        assertFalse(InterstitialAdManager.getInstance().isAdReady());
        assertNull(AdsTestSupport.nextStartedActivity(app));
    }
}
