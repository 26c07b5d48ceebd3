package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.brileto.color.phone.ringtone.flash.desktop.minusone.contacts.ContactsReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * J7 and J6: a call, as Android reports it (TelephonyManager state plus the PHONE_STATE
 * broadcast), reaches the app as the call-state event, and the contacts card logs it.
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
    public void answeredCallPostsEachStateAndIsLoggedForTheContactsCard() throws Exception {
        Application app = CallsTestSupport.app();
        // The contacts card listens once per process, on the TelephonyManager of the Application
        // it first saw; each test has a new Application, so the listener is set up anew.
        java.lang.reflect.Field listening = ContactsReceiver.Code.class.getDeclaredField("initialized");
        listening.setAccessible(true);
        listening.set(null, false);
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS");
        CallsTestSupport.installContacts(new String[][]{{"1", "Alice", "555-0101"}});
        EventBus.subscribe("selvivo_event_call_state_changed", listener);

        CallsTestSupport.phoneState(app, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        CallsTestSupport.phoneState(app, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, "5550101");
        CallsTestSupport.phoneState(app, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "5550101");

        assertEquals(3, seen.size());
        assertEquals(TelephonyManager.CALL_STATE_RINGING + ":5550101", seen.get(0));
        assertEquals(TelephonyManager.CALL_STATE_OFFHOOK + ":5550101", seen.get(1));
        assertEquals(TelephonyManager.CALL_STATE_IDLE + ":5550101", seen.get(2));

        CallsTestSupport.waitFor(() -> !CallLogManager.getFrequentContacts().isEmpty());
        CallRecord alice = CallLogManager.getFrequentContacts().get(0);
        assertEquals("Alice", alice.getDisplayName());
        assertEquals(7f, alice.getScore(), 0.5f);
    }
}
