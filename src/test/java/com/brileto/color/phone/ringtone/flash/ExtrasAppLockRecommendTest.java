/*
 * Robolectric tests of the app lock recommend page and what follows from it. The first test resets
 * the AppLockManager singleton, installs two launcher apps and writes a remote config that
 * suggests one of them. It then binds the app lock icon on the home screen and clicks it to reach
 * GuideAppProtectedActivity, checks and ticks the list, and presses Lock. It goes on to set the
 * pattern on GuidePasswordSetActivity, sees the success dialog on AppLockHomeActivity, and finally
 * drives the lock window over a foregrounded app. The second test covers the back key's one-time
 * retention card. tearDown removes the config and the saved selection so that no test inherits
 * them.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.applock.AppLockHomeActivity;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.applock.guide.GuideAppProtectedActivity;
import com.brileto.color.phone.ringtone.flash.applock.lockscreen.AppLockFloatActivity;
import com.brileto.color.phone.ringtone.flash.safebox.lock.GuidePasswordSetActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

/** App lock recommend page (the desktop's App Lock icon, from the menu's widgets, before a password exists): suggested apps ticked, "Lock" saves them, the password set confirms them and guards them at once. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasAppLockRecommendTest {

    /**
     * Runs after each test, even a failing one, so the next test starts with no remote config file
     * and no saved locked packages.
     */
    @After
    public void tearDown() {
        // The config is re-read after the file is deleted, so no cached suggestion list outlives
        // the file.
        RemoteConfig.getConfigFile(RuntimeEnvironment.getApplication()).delete();
        RemoteConfig.refresh();
        // The locked-package selection is stored outside the test's objects, so it is emptied here
        // rather than left for the next test.
        LockAppManager.getInstance().saveSelectedPackages(Collections.<String>emptySet());
    }

    @Test
    public void suggestedAppIsTickedAndLockSavesItThenAsksForThePassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The lock manager is a process singleton that may still watch for an earlier test's application.
        Field instance = AppLockManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // The receiver is null because the field is static; it stays null until the code under
        // test fills it again.
        instance.set(null, null);
        LauncherTestApps.install(app, "com.chat.app", "Chat");
        LauncherTestApps.install(app, "com.notes.app", "Notes");
        // Only com.chat.app is suggested, with its description; com.notes.app is installed but
        // absent from the list, which gives the two row shapes checked below.
        try (FileOutputStream out = new FileOutputStream(RemoteConfig.getConfigFile(app))) {
            out.write(("{\"Application\":{\"AppLock\":{\"SuggestLockList\":[{\"PackageName\":\"com.chat.app\","
                    + "\"Description\":\"Keep your chats private\",\"DescriptionType\":1}]}}}").getBytes(StandardCharsets.UTF_8));
        }
        // The config is refreshed right after the write so that the recommend page built later
        // sees the new suggestion list.
        RemoteConfig.refresh();

        // The menu's widget panel puts the App Lock icon on the desktop; app lock is not set up yet.
        Launcher launcher = LauncherTestApps.startHome(app).get();
        // The bind result arrives in a callback, and a lambda cannot assign a local variable, so a
        // one-slot array carries the view out.
        final View[] icon = new View[1];
        launcher.getItemBinder().bindFeature(launcher, AppShortcutInfo.fromKey("app.lock"),
                launcher.getWorkspace().getCurrentDefaultPage(), view -> icon[0] = view);
        // Work posted to the main looper, including the bind callback, runs here before the icon
        // is used.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Drains every activity queued so far, so the next getNextStartedActivity call returns
        // only what the icon click starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the start itself opened is not the point here.
        }
        icon[0].performClick();
        Intent recommend = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideAppProtectedActivity.class.getName(), recommend.getComponent().getClassName());
        GuideAppProtectedActivity page = Robolectric.buildActivity(GuideAppProtectedActivity.class, recommend)
                .setup().get();
        final View progress = page.findViewById(R.id.a3w);
        // The list is checked only after the progress view R.id.a3w stops being visible, which the
        // test treats as the apps having loaded.
        CallsTestSupport.waitFor(() -> progress.getVisibility() != View.VISIBLE);

        RecyclerView list = page.findViewById(R.id.a3v);
        // An exact 1080x1920 measure and layout makes the RecyclerView bind its rows; without a
        // layout, findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Header, the suggested app (with its reason), then the others by name.
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 0 is the header, so the suggested Chat row sits at position 1 and Notes at
        // position 2.
        View chat = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Chat", ((TextView) chat.findViewById(R.id.al0)).getText().toString());
        assertEquals("Keep your chats private", ((TextView) chat.findViewById(R.id.al1)).getText().toString());
        View notes = list.findViewHolderForAdapterPosition(2).itemView;
        // Notes has no suggestion entry, so its reason line is hidden rather than left empty.
        assertEquals(View.GONE, notes.findViewById(R.id.al1).getVisibility());
        Button lock = page.findViewById(R.id.a3u);
        // The button counts the ticked apps: only the suggested Chat starts ticked, giving 1, and
        // clicking the Notes row raises it to 2.
        assertEquals("Lock (1)", lock.getText().toString());

        notes.performClick();
        assertEquals("Lock (2)", lock.getText().toString());
        lock.performClick();

        // Pressing Lock has already stored both packages before any password exists; the page then
        // hands over to the password screen and finishes.
        assertTrue(AppLockProvider.isLocked("com.chat.app"));
        assertTrue(AppLockProvider.isLocked("com.notes.app"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GuidePasswordSetActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());

        // The password set: the app lock list opens and confirms the locked apps.
        GuidePasswordSetActivity set = Robolectric.buildActivity(GuidePasswordSetActivity.class, next).setup().get();
        View pad = set.findViewById(R.id.a5e);
        // The same pattern is drawn twice, once to enter it and once to confirm it.
        ExtrasAppLockTest.draw(pad, 0, 1, 2, 5, 8);
        ExtrasAppLockTest.draw(pad, 0, 1, 2, 5, 8);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockHomeActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(AppLockHomeActivity.class, home).setup();
        // The latest dialog is the one AppLockHomeActivity showed during setup.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof LockSuccessDialog && confirm.isShowing());
        assertEquals("these apps locked", ((TextView) confirm.findViewById(R.id.a5k)).getText().toString());

        // From now on the desktop icon opens the app lock list.
        icon[0].performClick();
        assertEquals(AppLockHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Right away (no restart), a locked app brought to the front is guarded.
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The foreground event is dated one millisecond back so that it falls before the manager's
        // next check.
        shadowOf(usm).addEvent("com.chat.app", System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Two seconds of looper time let the manager's foreground check run and start the lock
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent started = shadowOf(app).getNextStartedActivity();
        // Other activities may have started first, so the queue is read until the float lock
        // screen appears or the queue is empty.
        while (started != null && !AppLockFloatActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the lock is shown over Chat", started);
        AppLockFloatActivity guard = Robolectric.buildActivity(AppLockFloatActivity.class, started).setup().get();
        View pattern = guard.findViewById(R.id.a5d);
        // Cells 0, 3, 6, 7 (the left column, then bottom-middle) differ from the stored 0, 1, 2,
        // 5, 8.
        ExtrasAppLockTest.draw(pattern, 0, 3, 6, 7);
        assertTrue("a wrong pattern keeps the lock", AppLockManager.getInstance().getFloatWindow().isShowing());
        ExtrasAppLockTest.draw(pattern, 0, 1, 2, 5, 8);
        assertFalse("the right pattern lets Chat through", AppLockManager.getInstance().getFloatWindow().isShowing());
        assertTrue(AppLockManager.getInstance().isUnlocked("com.chat.app"));
    }

    @Test
    public void backAsksToLockOnceThenCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // A new screen-lock session: the card is shown once per session.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GuideAppProtectedActivity page = Robolectric.buildActivity(GuideAppProtectedActivity.class,
                new Intent(app, GuideAppProtectedActivity.class)).setup().get();

        // Only a key-down event is sent; the first back press shows the card instead of finishing.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue("the retention card is up", card != null && card.isShowing());
        assertTrue(ExtrasThemesHubTest.findShownText(card.getWindow().getDecorView(), "Leave without locking?") != null);
        assertTrue(!page.isFinishing());

        // After the card is dismissed, a second back press closes the page, because the card is
        // not offered twice.
        card.dismiss();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
