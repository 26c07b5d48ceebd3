package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.desktop.minusone.MinusOnePageView;
import com.brileto.color.phone.ringtone.flash.desktop.minusone.contacts.ContactsReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * J7 and J6: a call, as Android reports it (TelephonyManager state plus the PHONE_STATE
 * broadcast), reaches the app as the call-state event (its ringing closes a guide window over other
 * apps), and the contacts card logs it and shows the
 * contact (the minus-one page offers that card below Android P); a tap on it dials the number.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsPhoneStateTest {
    private final List<String> seen = new ArrayList<>();
    private final EventListener listener = new EventListener() {
        @Override
        public void onEvent(String name, EventData2 data) {
            seen.add(data.getInt("selvivo_extra_call_state") + ":" + data.getString("selvivo_extra_incoming_number"));
        }
    };

    @After
    public void tearDown() {
        EventBus.unsubscribe(listener);
    }

    @Test
    public void answeredCallPostsEachStateAndShowsOnTheContactsCard() throws Exception {
        Application app = CallsTestSupport.app();
        // The contacts card listens once per process, on the TelephonyManager of the Application
        // it first saw; each test has a new Application, so the listener is set up anew.
        java.lang.reflect.Field listening = ContactsReceiver.PhoneListener.class.getDeclaredField("initialized");
        listening.setAccessible(true);
        listening.set(null, false);
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS");
        CallsTestSupport.installContacts(new String[][]{{"1", "Alice", "555-0101"}});
        EventBus.subscribe("selvivo_event_call_state_changed", listener);
        // A guide over other apps goes away when a call rings.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager windows =
                com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager.getInstance();
        windows.reset();
        assertTrue(windows.showFullScreenGuide(app,
                com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager.Type.NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN, false));

        CallsTestSupport.phoneState(app, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        CallsTestSupport.phoneState(app, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, "5550101");
        CallsTestSupport.phoneState(app, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "5550101");

        assertFalse(windows.isShowing());
        assertEquals(3, seen.size());
        assertEquals(TelephonyManager.CALL_STATE_RINGING + ":5550101", seen.get(0));
        assertEquals(TelephonyManager.CALL_STATE_OFFHOOK + ":5550101", seen.get(1));
        assertEquals(TelephonyManager.CALL_STATE_IDLE + ":5550101", seen.get(2));

        CallsTestSupport.waitFor(() -> !CallLogManager.getFrequentContacts().isEmpty());
        CallRecord alice = CallLogManager.getFrequentContacts().get(0);
        assertEquals("Alice", alice.getDisplayName());
        assertEquals(7f, alice.getScore(), 0.5f);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            host.setContentView(new MinusOnePageView(host));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup card = (ViewGroup) host.getWindow().getDecorView().findViewWithTag(R.string.x1);
        TextView name = (TextView) card.findViewById(R.id.n9);
        assertEquals("Alice", name.getText().toString());
        ((android.view.View) name.getParent()).performClick();
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0101", dial.getDataString());
    }

    @Test
    public void aContactsProviderThatAnswersNothingLeavesNoFrequentContacts() throws Exception {
        Application app = CallsTestSupport.app();
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        CallsTestSupport.installContacts(new String[][]{{"2", "Bob", "555-0102"}});
        CallLogManager.recordCall("5550102", System.currentTimeMillis() - 60000L, 60000L, 1);
        assertFalse(CallLogManager.getFrequentContacts().isEmpty());

        // The contacts provider goes away: its queries answer null.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, null);
        FutureTask<List<CallRecord>> read = new FutureTask<>(CallLogManager::getFrequentContacts);
        Thread reader = new Thread(read);
        reader.setDaemon(true);
        reader.start();
        assertTrue(read.get(5, TimeUnit.SECONDS).isEmpty());
    }
}
