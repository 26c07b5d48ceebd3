/*
 * Robolectric tests, run with the de-rDE qualifier, for turning data-usage consent off from the
 * launcher settings. open grants consent, starts LauncherSettingsActivity, finds the "Data usage"
 * text with row, clicks it, and builds DataUsageSettingsActivity from the intent that click
 * started. Each test then clicks the sm view to raise the confirmation dialog and presses one of
 * its buttons. It then checks the consent switch and ConsentManager's state, and after turning off
 * also checks the restarting progress fragment.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.desktop.gdpr.DataUsageSettingsActivity;
import com.brileto.color.phone.ringtone.flash.settings.LauncherSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The data-usage settings screen (the launcher settings' "Data usage" row where the consent law
 * applies): turning the consent switch off asks first (ActionButtonsActivity);
 * "Cancel" keeps the consent, "Turn off" revokes it and shows the restarting progress dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class PanelsGdprDialogsTest {

    /**
     * Depth-first search for the first TextView whose text equals text exactly. A ViewGroup child
     * is searched recursively, and a match inside it is returned; null means no match anywhere
     * below group. A matching subtree is searched twice, once to test and once to return, with the
     * same result both times.
     */
    private static View row(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
            if (child instanceof ViewGroup && row((ViewGroup) child, text) != null) {
                return row((ViewGroup) child, text);
            }
        }
        return null;
    }

    private DataUsageSettingsActivity open() {
        // Consent is granted before any screen is built, so the switch starts checked, which both
        // tests rely on.
        ConsentManager.setConsentGranted(true);
        LauncherSettingsActivity settings = Robolectric.buildActivity(LauncherSettingsActivity.class).setup().get();
        row((ViewGroup) settings.getWindow().getDecorView(), "Data usage").performClick();
        // The click only records the start intent on the shadow; the test takes that intent and
        // builds the next activity from it by hand.
        Intent started = org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity();
        ActivityController<DataUsageSettingsActivity> controller = Robolectric.buildActivity(
                DataUsageSettingsActivity.class, started);
        // The theme is set on the created activity before setup inflates its content, since
        // setTheme has to precede inflation to take effect.
        controller.get().setTheme(R.style.PanelsSettingsTheme);
        return controller.setup().get();
    }

    @Test
    public void turningConsentOffAsksAndCancelKeepsIt() {
        DataUsageSettingsActivity activity = open();
        SwitchCompat consent = activity.findViewById(R.id.sn);
        assertTrue(consent.isChecked());

        // The click goes to the sm view, not to the switch, and must open an ActionButtonsActivity
        // dialog. Of its buttons, hy turns consent off and amh cancels, as the two tests show.
        activity.findViewById(R.id.sm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ActionButtonsActivity);
        assertTrue(confirm.isShowing());
        assertEquals("Turn off", ((Button) confirm.findViewById(R.id.hy)).getText().toString());

        confirm.findViewById(R.id.amh).performClick();
        // Cancel must close the dialog and leave both the switch and the stored state at accepted.
        assertFalse(confirm.isShowing());
        assertTrue(consent.isChecked());
        assertEquals(ConsentManager.ConsentState.ACCEPTED, ConsentManager.getConsentState());
    }

    @Test
    public void turnOffRevokesConsentAndShowsTheRestartingDialog() {
        DataUsageSettingsActivity activity = open();
        activity.findViewById(R.id.sm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hy).performClick();
        // Runs anything the click queued on the main looper before the state, the switch and the
        // fragment are checked.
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
