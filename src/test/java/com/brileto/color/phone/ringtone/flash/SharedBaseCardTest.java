/*
 * Robolectric tests of CallerTipDialog, a confirmation card built on a live activity. configure
 * takes the action and a note count, and show reports whether the card appeared. Confirm runs the
 * action and closes the card, while Cancel closes it without running the action. Once the activity
 * has finished, show returns false and no dialog is ever created.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A guide card (the notebook's delete confirmation) shown over an activity. */
@RunWith(RobolectricTestRunner.class)
public class SharedBaseCardTest {

    @Test
    public void confirmButtonRunsTheActionAndClosesTheCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda set a flag, because a lambda cannot assign a local
        // variable.
        boolean[] ran = new boolean[1];
        CallerTipDialog card = new CallerTipDialog(activity);
        // The count 3 given here reappears in the message "Delete 3 notes?" checked below.
        card.configure(() -> ran[0] = true, 3);

        assertTrue(card.show());
        // Idles the main looper so the dialog's queued work runs before its state and text are
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(card.isShowing());
        View root = card.dialog.getWindow().getDecorView();
        assertTrue(LauncherTestApps.shownText(root, "Delete 3 notes?") != null);
        assertTrue(LauncherTestApps.shownText(root, "Cancel") != null);

        LauncherTestApps.shownText(root, "Delete").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ran[0]);
        assertFalse(card.isShowing());
    }

    @Test
    public void cancelClosesWithoutTheActionAndAFinishedActivityShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] ran = new boolean[1];
        CallerTipDialog card = new CallerTipDialog(activity);
        card.configure(() -> ran[0] = true, 1);
        card.show();
        LauncherTestApps.shownText(card.dialog.getWindow().getDecorView(), "Cancel").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ran[0]);
        assertFalse(card.isShowing());

        // After finish, a new card on the same activity must refuse to show and leave its dialog
        // field null.
        activity.finish();
        CallerTipDialog late = new CallerTipDialog(activity);
        late.configure(() -> { }, 1);
        assertFalse(late.show());
        assertEquals(null, late.dialog);
    }
}
