package com.selvivo.phonestate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.EventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J7: the system's PHONE_STATE broadcast reaches the app as the call-state event. */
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

    private void phoneState(Application app, int callState, String extraState, String number) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(callState);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, extraState);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingThenIdlePostsEachStateOnceWithTheNumber() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        EventBus.subscribe("selvivo_event_call_state_changed", listener);

        phoneState(app, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "5550100");
        phoneState(app, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);

        assertEquals(2, seen.size());
        assertEquals(TelephonyManager.CALL_STATE_RINGING + ":5550100", seen.get(0));
        assertEquals(TelephonyManager.CALL_STATE_IDLE + ":null", seen.get(1));
    }
}
