/*
 * Drives the two routes to the five-star rating dialog and checks that each route asks only once.
 * The first route presets the launch count, closes a remove tip, then runs a boost through to its
 * result page, whose dialog is read from ShadowAlertDialog. Its positive button must start a view
 * intent naming this package. The second route turns on the remote config switch
 * FiveStar.BackDesktop, then opens the app drawer and closes it with Back. ShadowAlertDialog.reset
 * is called between rounds, so "latest dialog" reflects only the round being checked.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.boost.BoostActivity;
import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * After a boost, from the fourth launch on, the five-star rate tip shows once (also after a remove tip
 * was closed); "Rate" opens the store.
 * With its switch on, the drawer closed with Back back on the desktop asks for five stars too, once.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidesFiveStarRateTest {

    /**
     * Presses the clean action on a BoostActivity, then builds ResultPageActivity from the intent
     * the boost started, so the result page gets that intent. The main looper is idled so a dialog
     * posted during setup shows. Returns the newest AlertDialog, or null if none was shown.
     */
    private static AlertDialog boost() {
        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class).setup().get();
        boost.findViewById(R.id.tools_clean_action).performClick();
        Intent next = shadowOf(boost).getNextStartedActivity();
        Robolectric.buildActivity(ResultPageActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void boostResultAsksForFiveStarsOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // The other test shows a start turning 29 into 30, so presetting 3 makes this start the
        // fourth launch.
        context.getSharedPreferences("guide_manager", Context.MODE_PRIVATE).edit().putInt("launch_count", 3).apply();
        Launcher launcher = LauncherTestApps.startHome(context).get();
        // No start guide (a search an earlier test opened queues one) on screen or queued.
        LauncherTestApps.noGuides();
        // A remove tip closed with Cancel before does not hold the card back.
        View bar = launcher.getLayoutInflater().inflate(R.layout.panels_search_bar, launcher.getDragLayer(), false);
        // The bar is inflated and added to the drag layer by hand; a long press opens its remove
        // tip. The tip is then closed through the button whose text is R.string.ki.
        launcher.getDragLayer().addView(bar);
        bar.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        LauncherTestApps.shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.ki)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the starts recorded so far, so the store intent read later can only come from the
        // rating tip.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        AlertDialog tip = boost();
        assertNotNull(tip);
        assertTrue(tip.isShowing());
        assertEquals(context.getString(R.string.extras10_five_star_title), shadowOf(tip).getMessage().toString());
        // The positive button must close the tip, start an ACTION_VIEW intent whose data holds the
        // package name, and leave GuideManager with no guide showing.
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains(context.getPackageName()));
        assertFalse(GuideManager.getInstance().isShowing());

        // After the reset, a null from the second boost means no tip was created. A dialog that
        // exists but is not showing also passes.
        ShadowAlertDialog.reset();
        AlertDialog again = boost();
        assertTrue(again == null || !again.isShowing());
    }

    @Test
    public void drawerClosedWithBackAsksForFiveStarsOnTheDesktop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The switch of the remote config file.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), RemoteConfig.FILE_NAME))) {
            // The file is written before RemoteConfig.refresh and before the launcher starts, so
            // both read the enabled switch.
            out.write("{\"Application\":{\"FiveStar\":{\"BackDesktop\":{\"Enable\":true}}}}".getBytes("UTF-8"));
        }
        RemoteConfig.refresh();
        ShadowAlertDialog.reset();
        Launcher launcher = LauncherTestApps.startHome(context).get();
        LauncherTestApps.noGuides();
        launcher.showAppsView("click");
        shadowOf(Looper.getMainLooper()).idle();
        launcher.onBackPressed();
        // Advances the main looper clock by one second so that work delayed after Back runs before
        // the dialog is looked for.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(tip);
        assertTrue(tip.isShowing());
        assertEquals(launcher.getString(R.string.extras10_five_star_title), shadowOf(tip).getMessage().toString());
        // Exactly one dialog was shown, so closing the drawer did not stack a second card.
        assertEquals("one card", 1, ShadowAlertDialog.getShownDialogs().size());

        // Once: the next close with Back asks no more.
        tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the negative button, the reset leaves no latest dialog. The second close with Back
        // must therefore leave it null.
        ShadowAlertDialog.reset();
        launcher.showAppsView("click");
        shadowOf(Looper.getMainLooper()).idle();
        launcher.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
