/*
 * Drives the launcher's screen manager mode under Robolectric and checks adding, deleting and
 * dragging pages and picking the home page, including that these changes survive destroying the
 * activity and starting a new one. Each test starts the home activity through
 * LauncherTestApps.startHome and opens the mode with showScreenManager(2). The per-page controls
 * are reached through the ScreenManagerLayer child that the mode puts into each page. The six apps
 * from setUp give a single starting page, which the page-count and layout checks rely on.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.desktop.CellLayout;
import com.brileto.color.phone.ringtone.flash.desktop.MenuLayout;
import com.brileto.color.phone.ringtone.flash.desktop.ScreenManagerLayer;
import com.brileto.color.phone.ringtone.flash.desktop.Workspace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


/** Screen manager (menu > screen manager): add, delete, move pages and pick the home page. */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreenManagerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Installed before any launcher starts so that the first load places these apps; the later
        // checks for "Phone@page0" and "Phone@page1" depend on Phone being one of them.
        LauncherTestApps.installAll(context, "Camera", "Clock", "Maps", "Music", "Notes", "Phone");
    }

    /**
     * Scans only the page's direct children for the screen manager overlay and returns null when
     * there is none, which is how the first test checks that leaving the mode took the overlay off
     * page 0.
     */
    private static ScreenManagerLayer layer(Workspace workspace, int page) {
        ViewGroup cells = (ViewGroup) workspace.getPageAt(page);
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (cells.getChildAt(i) instanceof ScreenManagerLayer) {
                return (ScreenManagerLayer) cells.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns the overlay's view with id b2c. The assertions below expect it hidden on a page with
     * apps, adding a page on the trailing add-screen page and deleting an empty page. It throws
     * NullPointerException if the page has no overlay.
     */
    private static View button(Workspace workspace, int page) {
        return layer(workspace, page).findViewById(R.id.b2c);
    }

    @Test
    public void addedPageIsKeptAndAnEmptyPageCanBeDeleted() {
        // The controller is kept so the activity can be taken through pause, stop and destroy
        // before a second start reads the stored pages.
        ActivityController<Launcher> controller = LauncherTestApps.startHome(context);
        Launcher launcher = controller.get();
        Workspace workspace = launcher.getWorkspace();
        assertEquals(1, workspace.getPageCount());

        // The menu's "Screen Manager" button.
        launcher.showScreenManager(2);
        // Opening the mode appends the add-screen page, so 1 page becomes 2.
        assertEquals(2, workspace.getPageCount());
        // The page with apps has no delete button; the last page is the "add screen" page.
        assertEquals(View.GONE, button(workspace, 0).getVisibility());
        assertEquals(View.VISIBLE, button(workspace, 1).getVisibility());

        // Clicking the add-screen button inserts an empty page before it: 2 pages become 3, the
        // new one sits at index 1 and the add-screen page moves to index 2.
        button(workspace, 1).performClick();
        assertEquals(3, workspace.getPageCount());
        // The new page is empty, so it offers delete; "add screen" stays last.
        assertEquals(View.VISIBLE, button(workspace, 1).getVisibility());
        assertEquals(Workspace.ADD_SCREEN_ID, workspace.getScreenIdForPageIndex(2));

        // Back leaves the mode and drops the add-screen page (3 pages to 2), keeps the added empty
        // page and removes the overlays.
        launcher.onBackPressed();
        assertFalse(workspace.isInScreenManager());
        assertEquals(2, workspace.getPageCount());
        assertEquals(null, layer(workspace, 0));

        // A fresh Launcher after destroy shows that the empty page was stored, not only held in
        // the old views.
        controller.pause().stop().destroy();
        Launcher second = LauncherTestApps.startHome(context).get();
        Workspace secondWorkspace = second.getWorkspace();
        assertEquals("the empty page is kept", 2, secondWorkspace.getPageCount());

        second.showScreenManager(2);
        // In the second session page 1 is the kept empty page, so its button deletes it; after
        // Back only the apps page remains, with Phone still on page 0.
        button(secondWorkspace, 1).performClick();
        second.onBackPressed();
        assertEquals(1, secondWorkspace.getPageCount());
        assertTrue(LauncherTestApps.layout(second).toString().contains("Phone@page0"));
    }

    @Test
    public void longPressOnAPageAddedInTheScreenManagerOpensTheMenu() {
        // windowFocusChanged(true) gives the activity window focus before the long press below.
        Launcher launcher = LauncherTestApps.startHome(context).windowFocusChanged(true).get();
        Workspace workspace = launcher.getWorkspace();
        launcher.showScreenManager(2);
        button(workspace, 1).performClick();
        launcher.onBackPressed();
        // Idling the main looper for a second runs the work posted while leaving the mode before
        // the next step reads the workspace.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        workspace.snapToPage(1);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The long press goes to the page itself because Back removed the overlays;
        // performLongClick is true only when a listener handled it.
        assertTrue(workspace.getPageAt(1).performLongClick());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The menu must be both the state manager's top view and visible.
        assertTrue(launcher.getStateManager().getTopView() instanceof MenuLayout);
        assertEquals(View.VISIBLE, launcher.getMenuLayout().getVisibility());
    }

    @Test
    public void longPressedPageMovesWithTheSwipeAndTheOrderIsKept() {
        ActivityController<Launcher> controller = LauncherTestApps.startHome(context);
        Launcher launcher = controller.get();
        Workspace workspace = launcher.getWorkspace();
        launcher.showScreenManager(2);
        button(workspace, 1).performClick();
        // The apps page is tracked by its screen id because page indexes shift during the move.
        long appsPage = workspace.getScreenIdForPageIndex(0);

        // A long press on page 0's overlay picks that page up for dragging.
        assertTrue(layer(workspace, 0).performLongClick());
        // Snapping to page 1 plays the swipe; idling and the two computeScroll calls advance the
        // scroll so the dragged apps page ends at index 1.
        workspace.snapToPage(1);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        workspace.computeScroll();
        workspace.computeScroll();
        assertEquals(appsPage, workspace.getScreenIdForPageIndex(1));

        // A tap drops the page; Back leaves the screen manager.
        layer(workspace, 1).performClick();
        // The tap must end the drag.
        assertFalse(workspace.isDraggingPage());
        launcher.onBackPressed();
        controller.pause().stop().destroy();

        Launcher second = LauncherTestApps.startHome(context).get();
        // After a restart the apps page's id is still at index 1 and Phone is laid out on page 1,
        // so the new order was stored.
        assertEquals(appsPage, second.getWorkspace().getScreenIdForPageIndex(1));
        assertTrue(LauncherTestApps.layout(second).toString().contains("Phone@page1"));
    }

    @Test
    public void thumbnailTapMakesThatPageHome() {
        Launcher launcher = LauncherTestApps.startHome(context).get();
        Workspace workspace = launcher.getWorkspace();
        launcher.showScreenManager(2);
        // This leaves page 0 with the apps, page 1 empty and page 2 as the add-screen page.
        button(workspace, 1).performClick();

        // The view with id b2b in page 1's overlay is the one whose tap must make page 1 the home
        // page.
        View thumbnail = layer(workspace, 1).findViewById(R.id.b2b);
        assertNotNull(thumbnail);
        thumbnail.performClick();
        assertFalse("setting home closes the screen manager", workspace.isInScreenManager());
        // getCurrentDefaultPage is the home page's index, here 1.
        assertEquals(1, workspace.getCurrentDefaultPage());

        // Home brings the user to the new home page.
        workspace.setCurrentPage(0);
        // A HOME intent delivered to the running activity must start a move to the home page, so
        // getNextPage reads 1 although the current page was set to 0.
        launcher.onNewIntent(LauncherTestApps.homeIntent(context));
        assertEquals(1, workspace.getNextPage());
        assertTrue(workspace.getPageAt(1) instanceof CellLayout);
    }
}
