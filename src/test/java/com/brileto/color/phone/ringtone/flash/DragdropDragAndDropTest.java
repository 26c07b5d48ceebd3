/*
 * Robolectric tests that drive a real long-press drag on the home screen. They send synthetic
 * touch events to the launcher's drag layer and advance the main looper between them, so the
 * long-press timer, the page-turn delay and the drop animations run without real waiting. The
 * static helpers icon, idle, dragTo and center are shared with the other drag-and-drop test
 * classes. Each test then checks the workspace views, the favorites rows in the content provider
 * or the intent that was started. Several tests also start a fresh home activity to prove the
 * result was stored.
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
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.desktop.CellLayout;
import com.brileto.color.phone.ringtone.flash.desktop.DragLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job 3: long-press a desktop icon and drop it on another cell, on Remove or on Uninstall (its popup). */
@RunWith(RobolectricTestRunner.class)
public class DragdropDragAndDropTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Installs the test apps before every test, so the icons looked up by label below (Maps,
        // Music, Gallery) are on the desktop.
        LauncherTestApps.installAll(context, LauncherTestApps.APPS);
    }

    /** The home screen started from its intent, its window focused (a long press needs focus). */
    private Launcher home() {
        return LauncherTestApps.startHome(context).windowFocusChanged(true).get();
    }

    /**
     * Scans only workspace page 0 and returns the first view whose label equals the given text. It
     * returns null when there is none, and the tests use that null to assert that an icon left the
     * page.
     */
    static View icon(Launcher launcher, String label) {
        for (View v : LauncherTestApps.icons((ViewGroup) launcher.getWorkspace().getPageAt(0))) {
            if (label.equals(LauncherTestApps.label(v))) {
                return v;
            }
        }
        return null;
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every message that falls due in
        // that span. This is how an 800 ms hold counts as a long press without the test sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Long-presses v, moves the finger to (x, y) of the drag layer and lifts it there. */
    static void dragTo(Launcher launcher, View v, int x, int y) {
        // All coordinates here are in drag-layer space, because center maps the view into it. The
        // hold of 800 ms must outlast the long-press delay, or the isDragging assertion fails
        // before any move is sent.
        DragLayer dl = launcher.getDragLayer();
        int[] from = center(launcher, v);
        long t = SystemClock.uptimeMillis();
        dl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        idle(800);
        assertTrue("the long press picked the icon up", launcher.getDragController().isDragging());
        // The finger starts moving: the drag starts (the action sheet closes), the drop targets show.
        t = SystemClock.uptimeMillis();
        // The nudge of 60 px right and down is what turns the long press into a drag. For example,
        // with the icon's center at (300, 400), the finger first goes to (360, 460) and only then
        // to (x, y).
        dl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, from[0] + 60, from[1] + 60, 0));
        idle(300);
        t = SystemClock.uptimeMillis();
        dl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        idle(50);
        // The lift reuses the last move's position, with an event time 50 ms later. The 600 ms
        // idle after it lets the drop finish before the caller makes its assertions.
        dl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(600);
    }

    /** Long-presses v and drops it on the middle of target (as it shows during the drag). */
    static void dragTo(Launcher launcher, View v, View target) {
        DragLayer dl = launcher.getDragLayer();
        int[] from = center(launcher, v);
        long t = SystemClock.uptimeMillis();
        dl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        idle(800);
        assertTrue("the long press picked the icon up", launcher.getDragController().isDragging());
        // The finger starts moving: the drag starts (the action sheet closes), the drop targets show.
        t = SystemClock.uptimeMillis();
        dl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, from[0] + 60, from[1] + 60, 0));
        idle(300);
        int[] to = center(launcher, target);
        t = SystemClock.uptimeMillis();
        dl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        idle(50);
        dl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to[0], to[1], 0));
        idle(600);
    }

    /**
     * getDescendantRect maps the view's bounds into drag-layer coordinates. The returned center
     * can therefore be dispatched to the drag layer as it is, whatever the nesting depth of the
     * view.
     */
    static int[] center(Launcher launcher, View target) {
        Rect r = new Rect();
        launcher.getDragLayer().getDescendantRect(target, r);
        return new int[]{r.centerX(), r.centerY()};
    }

    /**
     * Counts the favorites rows whose TITLE column equals title exactly. A null cursor counts as 0
     * rows, and the cursor is closed before the count is returned.
     */
    private int rowsFor(String title) {
        Cursor c = context.getContentResolver().query(AppsContract.Favorites.CONTENT_URI, null,
                AppsContract.Favorites.TITLE + "=?", new String[]{title}, null);
        int n = c == null ? 0 : c.getCount();
        if (c != null) {
            c.close();
        }
        return n;
    }

    @Test
    public void dropOnRemoveTakesTheIconOffTheDesktop() {
        // The controller is kept so that this launcher can be paused, stopped and destroyed before
        // the second start below.
        ActivityController<Launcher> controller = LauncherTestApps.startHome(context).windowFocusChanged(true);
        Launcher launcher = controller.get();
        View maps = icon(launcher, "Maps");
        assertEquals(1, rowsFor("Maps"));

        // The drop target used as Remove is the view with id aig, hit at its center.
        int[] remove = center(launcher, launcher.findViewById(R.id.aig));
        dragTo(launcher, maps, remove[0], remove[1]);

        assertNull(icon(launcher, "Maps"));
        assertEquals(0, rowsFor("Maps"));
        assertFalse(launcher.getDragController().isDragging());
        // The app itself stays installed (the drawer still lists it).
        assertNotNull(context.getPackageManager().getLaunchIntentForPackage("com.example.maps"));

        // The next start keeps it off, while an app installed in between is added.
        controller.pause().stop().destroy();
        LauncherTestApps.install(context, "com.example.notes", "Notes");
        String layout = LauncherTestApps.layout(LauncherTestApps.startHome(context).get()).toString();
        // The whole layout string is the failure message, so a failing run shows what the desktop
        // held.
        assertFalse(layout, layout.contains("Maps@"));
        assertTrue(layout, layout.contains("Notes@"));
    }

    @Test
    public void dropOnAFreeCellMovesTheIconThere() {
        Launcher launcher = home();
        View music = icon(launcher, "Music");
        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(0);
        int[] cell = new int[2];
        // getLocationInLayout gives the top-left of cell (3, 4) relative to the page. Adding the
        // page's offset in the drag layer, plus half a cell, gives the cell's center. For example,
        // with the page left at 0, cell x at 540 and a cell width of 180, the drop x is 0 + 540 +
        // 90 = 630.
        page.getLocationInLayout(3, 4, cell);
        Rect pageRect = new Rect();
        launcher.getDragLayer().getDescendantRect(page, pageRect);
        dragTo(launcher, music, pageRect.left + cell[0] + page.getCellWidth() / 2,
                pageRect.top + cell[1] + page.getCellHeight() / 2);

        View moved = icon(launcher, "Music");
        assertNotNull(moved);
        assertEquals(View.VISIBLE, moved.getVisibility());
        // The layout entries read as "Label@pageN/x,y", so the assertion pins the page and both
        // cell indexes.
        assertTrue(LauncherTestApps.layout(launcher).contains("Music@page0/3,4"));
        // Kept: the next start shows it there.
        assertTrue(LauncherTestApps.layout(LauncherTestApps.startHome(context).get()).contains("Music@page0/3,4"));
    }

    @Test
    public void holdingAtTheEdgeTurnsThePageAndTheIconIsDroppedThere() {
        Launcher launcher = home();
        // Prepares page 1 through the screen manager before the drag. Back leaves the manager, and
        // the 600 ms idle lets it close.
        launcher.showScreenManager(2);
        launcher.getWorkspace().getPageAt(1).findViewById(R.id.b2c).performClick();
        launcher.onBackPressed();
        idle(600);
        View music = icon(launcher, "Music");
        DragLayer dl = launcher.getDragLayer();
        int[] from = center(launcher, music);
        long t = SystemClock.uptimeMillis();
        dl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        idle(800);
        // The first move only hands the touch to the drag (the layer intercepts it).
        for (int i = 0; i < 2; i++) {
            // Both moves put the finger 2 px inside the right edge of the drag layer. The 1000 ms
            // idle that follows gives the edge hold time to turn the page, which getNextPage then
            // confirms is 1.
            dl.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, dl.getWidth() - 2, from[1], 0));
        }
        idle(1000);
        assertEquals(1, launcher.getWorkspace().getNextPage());
        t = SystemClock.uptimeMillis();
        // Moving back to the middle leaves the edge zone, so the page does not turn a second time
        // while the drop is aimed.
        dl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, dl.getWidth() / 2, from[1], 0));
        idle(600);
        // The two computeScroll calls advance the workspace scroll, so page 1's cell positions are
        // read where the page now sits.
        launcher.getWorkspace().computeScroll();
        launcher.getWorkspace().computeScroll();
        int[] cell = WidgetsPlaceWidgetTest.cellCenter(launcher, (CellLayout) launcher.getWorkspace().getPageAt(1), 1, 1);
        dl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, cell[0], cell[1], 0));
        dl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, cell[0], cell[1], 0));
        idle(600);

        assertTrue(LauncherTestApps.layout(launcher).contains("Music@page1/1,1"));
        assertTrue(LauncherTestApps.layout(LauncherTestApps.startHome(context).get()).contains("Music@page1/1,1"));
    }

    @Test
    public void dropOnUninstallShowsThePopupWhoseUninstallAsksTheSystem() {
        Launcher launcher = home();
        View camera = icon(launcher, "Gallery");
        String before = LauncherTestApps.layout(launcher).toString();

        int[] uninstall = center(launcher, launcher.findViewById(R.id.aih));
        dragTo(launcher, camera, uninstall[0], uninstall[1]);

        // The uninstall popup (UninstallPopupView) shows over the desktop first.
        ViewGroup overlays = launcher.getOverlayContainer();
        // The newest overlay is taken to be the last child of the overlay container.
        View popup = overlays.getChildAt(overlays.getChildCount() - 1);
        assertTrue(popup instanceof UninstallPopupView);
        // No activity has been started yet: the system is asked only after the popup's button is
        // clicked.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        popup.findViewById(R.id.b65).performClick();
        // Clicking the popup's button also detaches the popup from its parent.
        assertNull(popup.getParent());

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        // The DELETE intent carries a package: URI, whose scheme-specific part is the package
        // name.
        assertEquals("com.example.gallery", started.getData().getSchemeSpecificPart());
        // Dropping on Uninstall leaves the layout string as it was and the icon visible, because
        // the app is not gone until the system uninstalls it.
        assertEquals(before, LauncherTestApps.layout(launcher).toString());
        assertEquals(View.VISIBLE, icon(launcher, "Gallery").getVisibility());
    }

    @Test
    public void dropOnAppInfoOpensTheAppsSettingsPage() {
        Launcher launcher = home();
        String before = LauncherTestApps.layout(launcher).toString();

        // The drop target here is the view with id aii. The drop starts the system's app details
        // page for the dragged app's package.
        int[] info = center(launcher, launcher.findViewById(R.id.aii));
        dragTo(launcher, icon(launcher, "Maps"), info[0], info[1]);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("com.example.maps", started.getData().getSchemeSpecificPart());
        // The icon goes back to where it was.
        assertEquals(before, LauncherTestApps.layout(launcher).toString());
    }
}
