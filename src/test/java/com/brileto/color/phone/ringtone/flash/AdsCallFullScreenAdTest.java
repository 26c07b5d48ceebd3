package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.eltaria.assistant.ui.CallIdleAlertActivity;

import net.vallara.ads.fake.AcbFakeInterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * 1.7: a missed call opens the after-call alert; on a locked phone, when the user unlocks it
 * (ACTION_USER_PRESENT), the alert shows the full-screen "SixInOne" interstitial that the call
 * preloaded, and without the unlock no ad opens; on an unlocked phone it shows at once. For a
 * user who first installed version 482 or lower the full-screen ad is off, and the alert shows
 * the express ad in its ad box instead.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsCallFullScreenAdTest {

    /** The call assistant switched on for missed calls, as the app's start leaves it. */
    private static Application assistantOn() throws Exception {
        Application app = CallsTestSupport.app();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS");
        AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"ScreenFlash\":{\"ActiveBeforeTime\":\"2100-01-01\","
                + "\"CallAssistant\":{\"Enable\":true,\"ShowWhenIncomingFailedCall\":true}}}}");
        AcbAdsManager.getInstance().init(app);
        AdsTestSupport.waitFor(() -> AppLifecycle.getAppContext() != null);
        // The ad SDK keeps the first application of the process; each test is a new process here.
        AppLifecycle.setAppContext(app);
        if (!CallAssistantManager.isInitialized()) {
            // LauncherApplication's "InitColorPhone" stage.
            CallAssistantManager.init(new CallAssistantFeature());
        }
        CallAssistantPrefs.setEnabled(true);
        return app;
    }

    @Test
    public void unlockingOverTheMissedCallAlertShowsTheFullScreenAd() throws Exception {
        Application app = assistantOn();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setKeyguardLocked(true);
        CallsTestSupport.phoneState(app, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "5550123");
        CallsTestSupport.phoneState(app, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "5550123");

        final Intent[] alertIntent = new Intent[1];
        CallsTestSupport.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && CallIdleAlertActivity.class.getName().equals(next.getComponent().getClassName())) {
                alertIntent[0] = next;
            }
            return alertIntent[0] != null;
        });
        ActivityController<CallIdleAlertActivity> alert =
                Robolectric.buildActivity(CallIdleAlertActivity.class, alertIntent[0]).setup();
        // The phone is locked: the ad waits for the user to unlock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).peekNextStartedActivity());

        shadowOf(keyguard).setKeyguardLocked(false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Intent shown = AdsTestSupport.nextStartedActivity(app);
        assertNotNull("the full-screen ad opens", shown);
        assertEquals(AcbFakeInterstitialActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(1, Preferences2.getInstance().getInt("PREFS_KEY_FULL_SCREEN_AD_SHOW_COUNT_EACH_DAY", 0));
        alert.pause().stop().destroy();
    }

    @Test
    public void aMissedCallOnAnUnlockedPhoneShowsTheFullScreenAdAtOnce() throws Exception {
        Application app = assistantOn();
        CallsCallAlertTest.missedCall(app, "5550124");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Intent shown = AdsTestSupport.nextStartedActivity(app);
        assertNotNull("the full-screen ad opens", shown);
        assertEquals(AcbFakeInterstitialActivity.class.getName(), shown.getComponent().getClassName());
    }

    @Test
    public void anEarlyInstallsMissedCallAlertShowsTheExpressAdInItsAdBox() throws Exception {
        Application app = assistantOn();
        firstInstalledVersion(app, 482);
        try {
            Activity alert = CallsCallAlertTest.missedCall(app, "5550123");
            ViewGroup box = alert.findViewById(R.id.alert_ad_container);
            assertTrue(box.isShown());
            assertTrue(box.getChildAt(0) instanceof AdHostView);
            assertTrue(((ViewGroup) box.getChildAt(0)).getChildCount() > 0);
        } finally {
            firstInstalledVersion(app, -1);
        }
    }

    /** The version the app was first installed with (-1: this one); the process keeps what it read. */
    private static void firstInstalledVersion(Application app, int code) throws Exception {
        SharedPreferences.Editor prefs = app.getSharedPreferences("app_version_info", Context.MODE_PRIVATE).edit();
        (code < 0 ? prefs.clear() : prefs.putInt("first_version_code", code)).commit();
        Field cached = AppContextHolder2.class.getDeclaredField("firstVersionInfo");
        cached.setAccessible(true);
        cached.set(null, null);
    }
}
