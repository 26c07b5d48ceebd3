/*
 * Robolectric tests of the remove-moment confirmation dialog. The first test reaches it through
 * GuideManager with REMOVE_MOMENT_TIP and the second calls RemoveMomentDialog.show directly.
 * Because the guide manager is process-wide, guides are cleared before each test and showNext runs
 * after it. The dialog is taken from ShadowDialog.getLatestDialog and its views are read by
 * resource id. Remove must run the action and close the dialog, while the other button closes it
 * and leaves the action unrun.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The app's dialog (BaseDialog) as the remove-moment guide shows it. */
@RunWith(RobolectricTestRunner.class)
public class SharedDialogTest {

    /** The guide manager is one per process: guides earlier tests left active would drop this tip. */
    @Before
    public void noGuideActive() {
        // ... and a menu an earlier test left open keeps guides off.
        LauncherTestApps.noGuides();
    }

    @After
    public void finishGuide() {
        // Moves the process-wide guide manager past this test's guide, so it does not stay active
        // into later tests.
        GuideManager.getInstance().showNext();
    }

    @Test
    public void removeMomentGuideAsksAndRemoveRunsTheAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] removed = new boolean[1];

        GuideManager.getInstance().show(activity, GuideManager.GuideType.REMOVE_MOMENT_TIP,
                (Runnable) () -> removed[0] = true);
        ShadowLooper.idleMainLooper();

        // Taken as the most recent dialog Robolectric saw, which should be the one this guide just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        // Title and message are read through their resource ids, and Remove below through its own
        // id.
        assertEquals("Remove moment", ((TextView) root.findViewById(R.id.k2)).getText().toString());
        assertEquals("Remove the moment page from the home screen?",
                ((TextView) root.findViewById(R.id.k3)).getText().toString());
        TextView remove = root.findViewById(R.id.u1);
        assertEquals("Remove", remove.getText().toString());

        remove.performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(removed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelClosesWithoutTheAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] removed = new boolean[1];
        // Opens the same dialog directly, without going through the guide manager.
        RemoveMomentDialog.show(activity, () -> removed[0] = true);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Pressing the button with id u2 must close the dialog without running the action.
        dialog.getWindow().getDecorView().findViewById(R.id.u2).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(removed[0]);
        assertFalse(dialog.isShowing());
    }
}
