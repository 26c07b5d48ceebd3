/*
 * Robolectric tests drive the desktop settings screen and check what it changes elsewhere: the
 * grid dialog choice, the dock label flag in AppConfig, the toast after sign-in, the launcher
 * workspace's cell counts and the icon pack manager's disabled set. Each screen is built by hand
 * from the intent the previous screen started, so the path from launcher menu to settings to
 * workspace is followed step by step. The main looper is idled wherever a click posts work. The
 * dock label test puts back the flag it flipped so later tests see the prior value.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.desktop.CellLayout;
import com.brileto.color.phone.ringtone.flash.settings.DesktopSettingsActivity;
import com.brileto.color.phone.ringtone.flash.settings.icon.IconSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Desktop settings (menu "Desktop Settings"): grid choice (the desktop's grid), dock labels, and sign-in that reports no user. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasDesktopSettingsTest {

    @Test
    public void gridLabelsAndSignIn() {
        Activity settings = Robolectric.buildActivity(DesktopSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DesktopSettingsActivity.class)).setup().get();
        assertEquals("Launcher icons", ((TextView) settings.findViewById(R.id.su)).getText().toString());

        // The click is expected to open an item dialog. The latest shown dialog is taken as that
        // dialog, and its third item (index 2) is expected to set the 5x5 grid.
        settings.findViewById(R.id.sp).performClick();
        AlertDialog grid = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(grid).clickOnItem(2);
        // Idling the main looper runs whatever the item click posted before the grid label is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5x5", ((TextView) settings.findViewById(R.id.sr)).getText().toString());

        // The starting value is read rather than assumed, so the test holds whichever way the flag
        // was left; it is restored at the end.
        boolean before = AppConfig.isHotseatLabelVisible();
        settings.findViewById(R.id.sv).performClick();
        assertEquals(!before, ((SwitchCompat) settings.findViewById(R.id.sw)).isChecked());
        assertEquals(!before, AppConfig.isHotseatLabelVisible());

        // Sign-in: the sign-in screen reports that nobody signed in.
        settings.findViewById(R.id.sx).performClick();
        // The sign-in intent is started for result. The sign-in activity is built from it, and its
        // result code is fed back to the settings screen with no result data, which is expected to
        // show the failure toast.
        Intent signIn = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity kickoff = Robolectric.buildActivity(com.firebase.ui.auth.KickoffActivity.class, signIn).setup().get();
        assertTrue(kickoff.isFinishing());
        shadowOf(settings).receiveResult(signIn, shadowOf(kickoff).getResultCode(), null);
        assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast());
        AppConfig.setHotseatLabelVisible(before);
    }

    /** The grid chosen in Desktop Settings (opened from the launcher's menu) is the desktop's grid, now and at the next start. */
    @Test
    public void chosenGridIsTheDesktopsGrid() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<Launcher> home = LauncherTestApps.startHome(app).windowFocusChanged(true);
        // The home screen's first page starts with 4 columns, so reading 5x5 later shows the
        // choice took effect.
        assertEquals(4, ((CellLayout) home.get().getWorkspace().getPageAt(0)).getCountX());
        home.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        home.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        DragdropMenuTest.button(home.get().getMenuLayout(), "Desktop Settings").performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Pausing and stopping home matches leaving the launcher for the settings screen before
        // that screen is built from the captured intent.
        home.pause().stop();
        Activity settings = Robolectric.buildActivity(DesktopSettingsActivity.class, started).setup().get();
        settings.findViewById(R.id.sp).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        // The launcher instance already created, found via ActivityTracker, must show the new grid
        // now. A freshly started home must show it as well, so the choice is stored as well as
        // applied.
        CellLayout page = (CellLayout) ActivityTracker.getInstance().getCreatedLauncher().getWorkspace().getPageAt(0);
        assertEquals("5x5", page.getCountX() + "x" + page.getCountY());
        page = (CellLayout) LauncherTestApps.startHome(app).get().getWorkspace().getPageAt(0);
        assertEquals("5x5", page.getCountX() + "x" + page.getCountY());
    }

    @Test
    public void iconSettingsKeepAnAppsSystemIcon() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        LauncherTestApps.install(app, "com.notes.app", "Notes");
        Activity settings = Robolectric.buildActivity(DesktopSettingsActivity.class,
                new Intent(app, DesktopSettingsActivity.class)).setup().get();
        settings.findViewById(R.id.so).performClick();
        Intent icons = shadowOf(settings).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<IconSettingsActivity> page =
                Robolectric.buildActivity(IconSettingsActivity.class, icons).setup();
        android.support.v7.widget.RecyclerView list = page.get().findViewById(R.id.extras10_icon_apps);
        // The list is measured and laid out at 1080x1920 by hand because the recycler only creates
        // child views after a layout pass.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The first child is expected to be the one installed app, Notes, checked by default;
        // clicking it unchecks it.
        android.widget.CheckBox notes = (android.widget.CheckBox) list.getChildAt(0);
        assertEquals("Notes", notes.getText().toString());
        assertTrue(notes.isChecked());
        notes.performClick();
        // The change is expected to reach the icon pack manager only once the page pauses, with
        // the app stored by its component name "com.notes.app/.MainActivity".
        page.pause();
        assertTrue("applied on leaving", AppContext.getInstance().getIconPackManager().getDisabled()
                .contains("com.notes.app/.MainActivity"));
    }
}
