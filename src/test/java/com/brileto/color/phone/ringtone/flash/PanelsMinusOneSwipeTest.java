package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.desktop.search.SearchBar;

import com.brileto.color.phone.ringtone.flash.desktop.Workspace;
import com.brileto.color.phone.ringtone.flash.desktop.minusone.MinusOnePageContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A swipe right across the middle of a one-page desktop (over its page of icons) brings the minus-one
 * page in (its search bar opens the search in its place); a swipe left takes it away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelsMinusOneSwipeTest {

    static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 4; i++) {
            float x = fromX + (toX - fromX) * i / 4f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    static MinusOnePageContainer findPage(Launcher launcher) {
        for (int i = 0; i < launcher.getDragLayer().getChildCount(); i++) {
            if (launcher.getDragLayer().getChildAt(i) instanceof MinusOnePageContainer) {
                return (MinusOnePageContainer) launcher.getDragLayer().getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void swipeRightOnFirstPageShowsTheMinusOnePage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LauncherTestApps.installAll(context, LauncherTestApps.APPS);
        LauncherTestApps.install(context, "com.example.mail", "Mail");
        Launcher launcher = LauncherTestApps.startHome(context).get();
        Workspace workspace = launcher.getWorkspace();
        assertEquals(0, workspace.getCurrentPage());
        assertEquals(1, workspace.getPageCount());
        // The middle of the screen is over the page's cells.
        View cells = workspace.getPageAt(0);
        int[] at = new int[2];
        cells.getLocationInWindow(at);
        assertTrue(at[1] < workspace.getHeight() / 2 && at[1] + cells.getHeight() > workspace.getHeight() / 2);

        swipe(workspace, 200, 1000);
        MinusOnePageContainer page = findPage(launcher);
        assertNotNull(page);
        assertTrue(page.isShown());
        // Its cards and its settings button are there.
        assertNotNull(page.findViewById(R.id.panels_minus_one_settings));
        assertEquals(0f, page.getTranslationX(), 0.5f);

        swipe(page, 1000, 200);
        assertFalse(page.isShown());
        assertTrue(launcher.getStateManager().isOnWorkspace());

        // Back closes it too.
        swipe(workspace, 200, 1000);
        assertTrue(page.isShown());
        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertFalse(page.isShown());

        // Its own search bar opens the search in its place (left open: closing it runs the search-bar
        // guide, whose count is the process's search store).
        swipe(workspace, 200, 1000);
        View bar = ((ViewGroup) page.findViewById(R.id.panels_minus_one_settings).getParent()).getChildAt(0);
        assertTrue(bar instanceof SearchBar && ((SearchBar) bar).isInMinusOnePage());
        bar.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertTrue(launcher.findViewById(R.id.b33).isShown());
        assertFalse(page.isShown());
    }
}
