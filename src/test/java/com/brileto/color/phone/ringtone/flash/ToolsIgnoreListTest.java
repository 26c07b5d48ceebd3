/*
 * Checks the notification cleaner setting that turns the ignore list off. A click on the switch
 * does not change it; it opens an alert. The alert's turn-off button unchecks the switch and
 * clears the stored setting, while the keep button leaves both on. Each test builds the settings
 * activity fresh and reads the newest dialog through ShadowDialog.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CompoundButton;

import com.brileto.color.phone.ringtone.flash.notificationcleaner.activity.NotificationSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ToolsIgnoreListTest {

    @Test
    public void turningTheIgnoreListOffAsksFirstAndTurnOffDisablesIt() {
        // Called only for the setup of the test application; the returned value is not used.
        ToolsTestApps.app();
        NotificationSettingActivity settings = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        CompoundButton ignoreList = settings.findViewById(R.id.tools_setting_ignore_list);
        assertTrue(ignoreList.isChecked());

        // The click only opens the confirmation alert, so the switch and the stored value must
        // stay unchanged until the alert is answered.
        ignoreList.performClick();
        // Still on until the user answers the alert.
        assertTrue(ignoreList.isChecked());
        assertTrue(NotificationSettingActivity.isIgnoreListEnabled(settings));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        assertTrue(alert.isShowing());

        // The turn-off button of the alert must close the alert, uncheck the switch and clear the
        // stored setting together.
        alert.findViewById(R.id.ag5).performClick();
        assertFalse(alert.isShowing());
        assertFalse(ignoreList.isChecked());
        assertFalse(NotificationSettingActivity.isIgnoreListEnabled(settings));
    }

    @Test
    public void keepLeavesTheIgnoreListOn() {
        ToolsTestApps.app();
        NotificationSettingActivity settings = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        CompoundButton ignoreList = settings.findViewById(R.id.tools_setting_ignore_list);
        ignoreList.performClick();
        // The keep button closes the alert without changing anything, so the switch stays checked
        // and the setting stays on.
        ShadowDialog.getLatestDialog().findViewById(R.id.aw7).performClick();
        assertTrue(ignoreList.isChecked());
        assertTrue(NotificationSettingActivity.isIgnoreListEnabled(settings));
    }
}
