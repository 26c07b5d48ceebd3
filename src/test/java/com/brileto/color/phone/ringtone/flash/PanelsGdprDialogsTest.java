package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.widget.Button;

import com.brileto.color.phone.ringtone.flash.desktop.gdpr.DataUsageSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The data-usage settings screen: turning the consent switch off asks first (ActionButtonsActivity);
 * "Cancel" keeps the consent, "Turn off" revokes it and shows the restarting progress dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelsGdprDialogsTest {

    private DataUsageSettingsActivity open() {
        ConsentManager.setConsentGranted(true);
        ActivityController<DataUsageSettingsActivity> controller = Robolectric.buildActivity(
                DataUsageSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DataUsageSettingsActivity.class));
        controller.get().setTheme(R.style.PanelsSettingsTheme);
        return controller.setup().get();
    }

    @Test
    public void turningConsentOffAsksAndCancelKeepsIt() {
        DataUsageSettingsActivity activity = open();
        SwitchCompat consent = activity.findViewById(R.id.sn);
        assertTrue(consent.isChecked());

        activity.findViewById(R.id.sm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ActionButtonsActivity);
        assertTrue(confirm.isShowing());
        assertEquals("Turn off", ((Button) confirm.findViewById(R.id.hy)).getText().toString());

        confirm.findViewById(R.id.amh).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(consent.isChecked());
        assertEquals(ConsentManager.ConsentState.ACCEPTED, ConsentManager.getConsentState());
    }

    @Test
    public void turnOffRevokesConsentAndShowsTheRestartingDialog() {
        DataUsageSettingsActivity activity = open();
        activity.findViewById(R.id.sm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hy).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(ConsentManager.ConsentState.DECLINED, ConsentManager.getConsentState());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.sn)).isChecked());
        DialogFragment restarting = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("RestartingAppProgressDialog");
        assertNotNull(restarting);
        assertTrue(restarting.getDialog().isShowing());
        // The process exit stays queued 3 s ahead on the paused main looper and is dropped when the test ends.
    }
}
