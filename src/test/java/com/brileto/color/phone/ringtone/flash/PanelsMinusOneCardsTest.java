/*
 * Robolectric tests for the cards on the minus-one page, on a fixed phone-sized screen with native
 * graphics. Each test installs the shared test apps, starts the Launcher home, and brings the page
 * in with PanelsMinusOneSwipeTest's swipe and findPage. A card is found by its tag, a string
 * resource id. The tests check which activity a tap starts and that notes written in
 * NotebookEditorActivity show on the notes card once the home resumes. They also check that acting
 * in MinusOnePageSettingsActivity takes the page away and a later swipe does not bring it back.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;
import com.brileto.color.phone.ringtone.flash.desktop.minusone.MinusOnePageContainer;
import com.brileto.color.phone.ringtone.flash.desktop.minusone.MinusOnePageSettingsActivity;
import com.brileto.color.phone.ringtone.flash.desktop.minusone.MinusOneSettingTip;
import com.brileto.color.phone.ringtone.flash.desktop.minusone.notebook.NotebookActivity;
import com.brileto.color.phone.ringtone.flash.desktop.minusone.notebook.NotebookEditorActivity;
import com.brileto.color.phone.ringtone.flash.emoji.EmojiActivity;
import com.brileto.color.phone.ringtone.flash.lucky.LuckyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The minus-one page's cards on the start's screen: what they show and the screens a tap opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelsMinusOneCardsTest {

    /**
     * Clicks the view tagged card and returns the class name of the activity the launcher then
     * started. getNextStartedActivity removes that intent from the shadow's queue and returns null
     * if nothing was started, so in that case this throws.
     */
    private static String tapped(Launcher launcher, MinusOnePageContainer page, int card) {
        page.findViewWithTag(card).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        return started.getComponent().getClassName();
    }

    @Test
    public void cardsOpenTheirScreensAndMostUsedShowsTheAppsStartedMost() {
        Context context = RuntimeEnvironment.getApplication();
        LauncherTestApps.installAll(context, LauncherTestApps.APPS);
        LauncherTestApps.install(context, "com.example.mail", "Mail");
        Launcher launcher = LauncherTestApps.startHome(context).get();
        // Camera started twice from the desktop.
        for (int i = 0; i < 2; i++) {
            LauncherTestApps.shownText(launcher.getDragLayer(), "Camera").performClick();
            // Each start is taken off the queue here, so later checks see only the starts that
            // come after.
            shadowOf(launcher).getNextStartedActivity();
        }
        PanelsMinusOneSwipeTest.swipe(launcher.getWorkspace(), 200, 1000);
        MinusOnePageContainer page = PanelsMinusOneSwipeTest.findPage(launcher);

        View mostUsed = page.findViewWithTag(R.string.xt);
        TextView camera = LauncherTestApps.shownText(mostUsed, "Camera");
        assertNotNull(camera);
        // Its name is dark on the white card, as the card's other texts.
        assertEquals(0xFF212121, camera.getCurrentTextColor());
        // Clock, which was not started, must be absent from the card.
        assertTrue(LauncherTestApps.shownText(mostUsed, "Clock") == null);
        camera.performClick();
        assertEquals("com.example.camera.MainActivity", shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        assertEquals(LuckyActivity.class.getName(), tapped(launcher, page, R.string.uo));
        assertEquals(EmojiActivity.class.getName(), tapped(launcher, page, R.string.bl4));
        page.findViewWithTag(R.string.bod).performClick();
        Intent wallpapers = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CustomizeActivity.class.getName(), wallpapers.getComponent().getClassName());
        // The wallpapers card opens CustomizeActivity with EXTRA_TAB set to 1; the default of 0
        // makes a missing extra fail.
        assertEquals(1, wallpapers.getIntExtra(CustomizeActivity.EXTRA_TAB, 0));
    }

    @Test
    public void notesCardShowsTheNotesWrittenWhenThePageShowsAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LauncherTestApps.installAll(context, LauncherTestApps.APPS);
        ActivityController<Launcher> home = LauncherTestApps.startHome(context);
        Launcher launcher = home.get();
        PanelsMinusOneSwipeTest.swipe(launcher.getWorkspace(), 200, 1000);
        MinusOnePageContainer page = PanelsMinusOneSwipeTest.findPage(launcher);

        // The notes card opens NotebookActivity. The home is then taken through focus loss, pause
        // and stop, as when another screen covers it.
        assertEquals(NotebookActivity.class.getName(), tapped(launcher, page, R.string.xl));
        home.windowFocusChanged(false).pause().stop();
        // NotebookActivity is built by hand. For each note the test clicks ava, builds the editor
        // from the intent that started, types the text into av6, and pauses and stops the editor;
        // the test expects the note to be written by then.
        NotebookActivity notebook = Robolectric.buildActivity(NotebookActivity.class).setup().get();
        for (String note : new String[]{"Buy milk", "Call Anna"}) {
            notebook.findViewById(R.id.ava).performClick();
            ActivityController<NotebookEditorActivity> editor = Robolectric.buildActivity(NotebookEditorActivity.class,
                    shadowOf(notebook).getNextStartedActivity()).setup();
            ((EditText) editor.get().findViewById(R.id.av6)).setText(note);
            editor.pause().stop();
        }
        // The test waits until the database holds both notes before the home comes back, so the
        // card has something to show.
        CallsTestSupport.waitFor(() -> new NotebookDatabase(context).getAllNotes().size() == 2);
        // Restart, start, resume and focus gain bring the home back, and idling lets the page
        // refresh its notes card before the card is read.
        home.restart().start().resume().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        View notes = page.findViewWithTag(R.string.xl);
        assertNotNull(LauncherTestApps.shownText(notes, "Buy milk"));
        assertNotNull(LauncherTestApps.shownText(notes, "Call Anna"));
    }

    @Test
    public void masterSwitchOffTakesThePageAway() {
        Context context = RuntimeEnvironment.getApplication();
        LauncherTestApps.installAll(context, LauncherTestApps.APPS);
        Launcher launcher = LauncherTestApps.startHome(context).get();
        PanelsMinusOneSwipeTest.swipe(launcher.getWorkspace(), 200, 1000);
        MinusOnePageContainer page = PanelsMinusOneSwipeTest.findPage(launcher);

        page.findViewById(R.id.panels_minus_one_settings).performClick();
        ActivityController<MinusOnePageSettingsActivity> settings = Robolectric.buildActivity(
                MinusOnePageSettingsActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        // Clicking x1 must start MinusOneSettingTip. Pausing and stopping the settings, then 400
        // ms of looper time, must leave the launcher on the workspace without the page.
        settings.get().findViewById(R.id.x1).performClick();
        assertEquals(MinusOneSettingTip.class.getName(),
                shadowOf(settings.get()).getNextStartedActivity().getComponent().getClassName());
        settings.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertFalse(page.isShown());
        assertTrue(launcher.getStateManager().isOnWorkspace());
        // A swipe right no longer brings it in.
        PanelsMinusOneSwipeTest.swipe(launcher.getWorkspace(), 200, 1000);
        assertFalse(page.isShown());
    }
}
