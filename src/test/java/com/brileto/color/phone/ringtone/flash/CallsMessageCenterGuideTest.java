package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brileto.color.phone.ringtone.flash.ihs.SettingLauncherPadActivity;
import com.brileto.color.phone.ringtone.flash.screenflash.MessageCenterGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J12: the message center guide's button leads to the notification access settings (through the
 * settings pad) and closes the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsMessageCenterGuideTest {

    @Test
    public void allowOpensNotificationAccessSettings() {
        Application app = CallsTestSupport.app();
        Activity guide = Robolectric.buildActivity(MessageCenterGuideActivity.class).setup().get();

        guide.findViewById(R.id.nd).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SettingLauncherPadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("START_TO", -1));
        assertTrue(guide.isFinishing());
    }
}
