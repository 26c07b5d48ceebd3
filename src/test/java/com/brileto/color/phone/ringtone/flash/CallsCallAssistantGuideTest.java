/*
 * Writes a remote config that switches on the call assistant and its phone guide, and makes sure
 * the process-wide CallAssistantManager exists. It then feeds a ringing state followed by an idle
 * state for one number, which is how an unanswered call is reported. The test expects the guide
 * activity rather than an alert, with access type 4. A click on the guide's button must switch the
 * assistant on and show a toast. tearDown deletes the config file the test wrote.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brileto.color.phone.ringtone.flash.screenflash.CallAssistantGuideActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * J9: with the phone guide switched on, the first missed call opens the call assistant guide
 * instead of the alert; its button (permissions held) turns the assistant on and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsCallAssistantGuideTest {
    private File configFile;

    @After
    public void tearDown() {
        if (configFile != null) {
            configFile.delete();
        }
    }

    @Test
    public void missedCallOpensTheGuideWhichTurnsTheAssistantOn() throws Exception {
        Application app = CallsTestSupport.app();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS");
        // RemoteConfig reads this file, so the JSON written here decides that the assistant and
        // the guide are on.
        configFile = RemoteConfig.getConfigFile(AppConfig.appContext());
        try (FileOutputStream out = new FileOutputStream(configFile)) {
            out.write("{\"Application\":{\"ScreenFlash\":{\"CallAssistant\":{\"Enable\":true,\"PhoneGuide\":true}}}}"
                    .getBytes("UTF-8"));
        }
        // init runs only if nothing has initialised the manager yet, so the test works whether or
        // not another path already did it.
        if (!CallAssistantManager.isInitialized()) {
            // Without the app's start (LauncherApplication's "InitColorPhone" stage).
            CallAssistantManager.init(new CallAssistantFeature());
        }

        // Ringing followed by idle, with no off-hook state between them, is the sequence of a call
        // that was never answered.
        CallsTestSupport.phoneState(app, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "5550142");
        CallsTestSupport.phoneState(app, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "5550142");

        Intent started = CallsTestSupport.nextStarted(app, CallAssistantGuideActivity.class);
        assertEquals(4, started.getIntExtra("intent_call_assistant_guide_access_type", -1));

        Activity guide = Robolectric.buildActivity(CallAssistantGuideActivity.class, started).setup().get();
        // The permissions granted above let the button turn the assistant on. The expected toast
        // text is one string formatted with another as its argument, read from the toast's custom
        // view.
        guide.findViewById(R.id.u1).performClick();

        assertTrue(CallAssistantPrefs.isEnabled());
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        assertEquals(app.getString(R.string.kd, app.getString(R.string.kh)),
                ((TextView) toast.getView().findViewById(R.id.sg)).getText().toString());
    }
}
