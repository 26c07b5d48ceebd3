package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.eltaria.assistant.ui.CallIdleAlertActivity;
import com.eltaria.assistant.ui.MarkAsSpamActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * J7 -> J8: a call that rang and was not answered, as Android reports it, ends in the after-call
 * alert showing the caller's name, or the number of an unknown caller; J14: its "Mark as spam" with
 * a tag sends the number and the tag to the spam server (the setting points at a local one).
 */
@RunWith(RobolectricTestRunner.class)
public class CallsCallAlertTest {
    private File configFile;
    private PanelsLocalServer server;

    @After
    public void tearDown() {
        if (configFile != null) {
            configFile.delete();
        }
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void missedCallOpensTheAfterCallAlertAndMarksItAsSpam() throws Exception {
        Application app = CallsTestSupport.app();
        server = new PanelsLocalServer("/phonenumber", "application/json", "{}");
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS");
        // The assistant and its switch for missed calls are off by default: the tester switches
        // them on (and dates the install before the cutoff the app's config checks).
        configFile = RemoteConfig.getConfigFile(AppConfig.appContext());
        try (FileOutputStream out = new FileOutputStream(configFile)) {
            out.write(("{\"Application\":{\"PhoneNumberServer\":{\"BaseUrl\":\"" + server.baseUrl() + "\"},\"ScreenFlash\":{\"ActiveBeforeTime\":\"2100-01-01\","
                    + "\"CallAssistant\":{\"Enable\":true,\"ShowWhenIncomingFailedCall\":true}}}}").getBytes("UTF-8"));
        }
        if (!CallAssistantManager.isInitialized()) {
            // LauncherApplication's "InitColorPhone" stage (the manager is one per process).
            CallAssistantManager.init(new CallAssistantFeature());
        }
        CallAssistantPrefs.setEnabled(true);
        CallsTestSupport.installContacts(new String[][]{{"1", "Alice", "555-0101"}, {"2", "Bob", "555-0102"}});

        // A contact's missed call shows the contact's name and offers no spam report.
        Activity known = missedCall(app, "5550102");
        assertEquals("Bob", ((TextView) known.findViewById(R.id.alert_main_text)).getText().toString());
        assertNull(known.findViewById(R.id.mark_as_spam));

        Activity alert = missedCall(app, "5550199");
        TextView hint = alert.findViewById(R.id.alert_call_hint1);
        assertNotNull(hint);
        assertEquals(app.getString(R.string.acb_alert_call_missed_calls), hint.getText().toString());
        assertEquals("5550199", ((TextView) alert.findViewById(R.id.alert_main_text)).getText().toString());

        alert.findViewById(R.id.mark_as_spam).performClick();
        Intent spam = shadowOf(app).getNextStartedActivity();
        assertEquals(MarkAsSpamActivity.class.getName(), spam.getComponent().getClassName());
        Activity tags = Robolectric.buildActivity(MarkAsSpamActivity.class, spam).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) tags.findViewById(android.R.id.content);
        AdsTestSupport.findText(root, "fraud").performClick();
        CallsTestSupport.waitFor(() -> app.getString(R.string.acb_phone_mark_as_spam_successful_toast)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("/phonenumber/api/collection", server.requests.get(0));
        JSONObject report = new JSONObject(server.bodies.get(0));
        assertEquals("5550199", report.getString("phone_number"));
        assertEquals("fraud", report.getJSONArray("tags").getString(0));
        assertEquals(1, report.getJSONArray("tags").length());
    }

    @Test
    public void anOutgoingCallOpensTheCallEndedAlertForTheDialledNumber() throws Exception {
        Application app = CallsTestSupport.app();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS");
        configFile = RemoteConfig.getConfigFile(AppConfig.appContext());
        try (FileOutputStream out = new FileOutputStream(configFile)) {
            out.write(("{\"Application\":{\"ScreenFlash\":{\"ActiveBeforeTime\":\"2100-01-01\","
                    + "\"CallAssistant\":{\"Enable\":true,\"ShowWhenOutgoingCall\":true,\"ShowWhenIncomingCall\":false}}}}").getBytes("UTF-8"));
        }
        if (!CallAssistantManager.isInitialized()) {
            CallAssistantManager.init(new CallAssistantFeature());
        }
        CallAssistantPrefs.setEnabled(true);
        CallsTestSupport.installContacts(new String[][]{{"1", "Alice", "555-0101"}});

        // The user dials: the outgoing-call broadcast names the number, the phone states do not.
        Intent dial = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        dial.putExtra(Intent.EXTRA_PHONE_NUMBER, "5550177");
        app.sendBroadcast(dial);
        Activity alert = callEnded(app, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals(app.getString(R.string.acb_alert_call_call_ended),
                ((TextView) alert.findViewById(R.id.alert_call_hint1)).getText().toString());
        assertEquals("5550177", ((TextView) alert.findViewById(R.id.alert_main_text)).getText().toString());
    }

    /** A call that rang and ended unanswered, as Android reports it; the alert it opens. */
    static Activity missedCall(Application app, String number) throws Exception {
        return callEnded(app, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, number);
    }

    /** A call in the given state that then ends, as Android reports it; the alert it opens. */
    private static Activity callEnded(Application app, int callState, String extraState, String number) throws Exception {
        CallsTestSupport.phoneState(app, callState, extraState, number);
        CallsTestSupport.phoneState(app, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, number);
        Intent started = CallsTestSupport.nextStarted(app, CallIdleAlertActivity.class);
        return Robolectric.buildActivity(CallIdleAlertActivity.class, started).setup().get();
    }
}
