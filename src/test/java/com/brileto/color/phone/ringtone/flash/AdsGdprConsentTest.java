/*
 * Runs GdprEmptyActivity as the target of the "action_gdpr" intent. The first test starts from the
 * TO_BE_CONFIRMED state, checks that the manifest resolves the intent, presses the dialog's
 * positive button and expects ACCEPTED. The second grants consent first and expects no dialog and
 * a finishing activity. The third answers with the negative button and expects the activity to
 * finish.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.brileto.color.phone.ringtone.flash.desktop.gdpr.GdprEmptyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * 1.13: the GDPR notification's "action_gdpr" intent opens the consent screen; agreeing records
 * consent, and a screen opened after that asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsGdprConsentTest {

    private Intent gdprIntent() {
        // The intent has an action but no component, so resolving it goes through the manifest's
        // intent filters, limited to the app's own package.
        return new Intent("action_gdpr").setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void agreeingInTheConsentDialogRecordsConsent() {
        // The test relies on consent not yet being given when it starts.
        assertEquals(ConsentManager.ConsentState.TO_BE_CONFIRMED, ConsentManager.getConsentState());
        Intent resolved = gdprIntent();
        assertNotNull("the manifest routes action_gdpr",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(resolved, 0));

        Robolectric.buildActivity(GdprEmptyActivity.class, resolved).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("consent dialog shown", dialog);
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the state is read.
        ShadowLooper.idleMainLooper();

        assertEquals(ConsentManager.ConsentState.ACCEPTED, ConsentManager.getConsentState());
    }

    @Test
    public void afterConsentTheScreenAsksNothing() {
        ConsentManager.setConsentGranted(true);
        // Clearing Robolectric's record of the latest dialog makes a null result below mean that
        // this activity showed none.
        ShadowAlertDialog.reset();

        GdprEmptyActivity activity = Robolectric.buildActivity(GdprEmptyActivity.class, gdprIntent()).setup().get();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theScreenClosesOnceTheDialogIsAnswered() {
        GdprEmptyActivity asked = Robolectric.buildActivity(GdprEmptyActivity.class, gdprIntent()).setup().get();
        // The latest dialog is taken to be the one this activity showed on setup; the negative
        // button answers it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(asked.isFinishing());
    }
}
