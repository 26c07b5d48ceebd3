/*
 * Checks which guide GuideManager chooses when the launcher starts, with guides cleared before
 * each test. The first test presets 29 launches, starts home, drains every recorded activity start
 * looking for the notification listener settings action, and checks the count reached 30. The
 * second test marks the search and the hidden apps as already opened, so the app drawer tip is
 * chosen. It then checks that five seconds later the tip is gone and GuideHelper has no guide left
 * for the current version code.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The desktop guides that the launcher asks GuideManager for when it starts. */
@RunWith(RobolectricTestRunner.class)
public class GuidesStartGuidesTest {

    /** A menu an earlier test left open keeps the process's guides off. */
    @Before
    public void noGuides() {
        LauncherTestApps.noGuides();
    }

    @Test
    public void thirtiethLaunchAsksForTheBadgesNotificationAccess() {
        Context context = RuntimeEnvironment.getApplication();
        // 29 earlier launches of the app.
        context.getSharedPreferences("guide_manager", Context.MODE_PRIVATE).edit().putInt("launch_count", 29).apply();
        Launcher launcher = LauncherTestApps.startHome(context).get();
        Intent next;
        boolean asked = false;
        // The start may open several screens, so all of them are drained. The OR keeps a match
        // wherever it appears in the order.
        while ((next = shadowOf(launcher).getNextStartedActivity()) != null) {
            asked |= "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS".equals(next.getAction());
        }
        // The start itself counted one launch on top of the 29 stored.
        assertEquals(30, GuideManager.getInstance().getLaunchCount());
        assertTrue("the notification access screen opens", asked);
    }

    @Test
    public void newGestureUserSeesTheAppDrawerTipOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // The search and the hidden apps were opened before: their guides are past.
        Preferences2.getDefault().putBoolean("search_opened", true);
        Preferences2.getDefault().putBoolean("hide_apps_opened", true);
        Launcher launcher = LauncherTestApps.startHome(context).get();
        String tip = context.getString(R.string.guides_app_drawer_tip);
        // shownText finds the view showing this text in the drag layer, and returns null when
        // there is none.
        View tipView = LauncherTestApps.shownText(launcher.getDragLayer(), tip);
        assertNotNull(tipView);
        assertEquals(View.VISIBLE, tipView.getVisibility());
        assertEquals(GuideManager.GuideType.APP_DRAWER_GUIDE, GuideManager.getInstance().getCurrent().guideType);

        // Moves the main looper clock forward five seconds, so the tip's timed hiding runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, tipView.getVisibility());
        assertFalse(GuideManager.getInstance().isShowing());
        // With the app drawer guide done, nothing more is queued for this version code.
        assertNull(GuideHelper.getGuideToShow(launcher, AppContextHolder2.getVersionInfo().versionCode));
    }
}
