package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.brileto.color.phone.ringtone.flash.ihs.SettingLauncherPadActivity;
import com.calbefen.notification.NotificationMessageAlertActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J12: with notification access off, the message alert shows its guide card; its button leads
 * (SmsAssistantFeature's guide listener, MessageCenterGuideActivity.showNotificationAccessGuide)
 * to the notification access settings through the settings pad and closes the alert.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsMessageCenterGuideTest {

    @Test
    public void alertGuideOpensNotificationAccessSettings() {
        Application app = CallsTestSupport.app();
        if (!MessageAssistant.isInitialized()) {
            // Without the app's start (LauncherApplication's "InitColorPhone" stage).
            MessageAssistant.init(new SmsAssistantFeature());
        }
        new PhoneAssistantFeature().show();
        Intent alertIntent = shadowOf(app).getNextStartedActivity();
        Activity alert = Robolectric.buildActivity(NotificationMessageAlertActivity.class, alertIntent).setup().get();

        alert.findViewById(R.id.alert_guide_ok_btn).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SettingLauncherPadActivity.class.getName(), next.getComponent().getClassName());
        // The manifest declares the pad, so a device starts it.
        assertNotNull(app.getPackageManager().resolveActivity(next, 0));
        assertEquals(1, next.getIntExtra("START_TO", -1));
        assertTrue(alert.isFinishing());
    }
}
