package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The desktop's tips (GuideManager): a long press on the search bar or the wind chime, or a folder
 * dropped on Remove, asks first; Cancel keeps the item and the tip asks again next time, the tip's
 * Remove button does the removal; the hide-apps guide of the start leads into the hidden apps and
 * its tip goes.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidesTipsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        SearchSettings.setShowSearchBar(true);
    }

    /** The search settings' store is the process's (it outlives this test's application). */
    @After
    public void searchBarBack() {
        SearchSettings.setShowSearchBar(true);
    }

    /** The home screen, with no guide of its start (or of an earlier test) on screen or queued. */
    private Launcher home() {
        Launcher launcher = LauncherTestApps.startHome(context).windowFocusChanged(true).get();
        DragdropDragAndDropTest.idle(1000);
        LauncherTestApps.noGuides();
        ShadowDialog.reset();
        return launcher;
    }

    /** The tip on screen, after checking it shows title; its button named button is pressed. */
    private static void confirm(Context context, int title, int button) {
        DragdropDragAndDropTest.idle(100);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull("the tip shows", tip);
        assertTrue(tip.isShowing());
        View root = tip.getWindow().getDecorView();
        assertNotNull(LauncherTestApps.shownText(root, context.getString(title)));
        LauncherTestApps.shownText(root, context.getString(button)).performClick();
        DragdropDragAndDropTest.idle(600);
        assertFalse(tip.isShowing());
    }

    /** A finger tap on the screen at spot (drag layer coordinates). */
    private static void tap(Launcher launcher, int[] spot) {
        long t = SystemClock.uptimeMillis();
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, spot[0], spot[1], 0));
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, spot[0], spot[1], 0));
        DragdropDragAndDropTest.idle(2000);
    }

    @Test
    public void longPressOnTheSearchBarAsksAndRemoveTakesItOff() {
        Launcher launcher = home();
        // The desktop search bar, placed as the drop target bar places it.
        View bar = launcher.getLayoutInflater().inflate(R.layout.panels_search_bar, launcher.getDragLayer(), false);
        launcher.getDragLayer().addView(bar);
        bar.performLongClick();
        assertTrue(bar.isShown());

        // Cancel keeps the bar, and the tip is done: the next long press asks again.
        confirm(launcher, R.string.a3x, R.string.ki);
        assertTrue(bar.isShown());
        bar.performLongClick();
        confirm(launcher, R.string.a3x, R.string.a47);
        assertFalse(bar.isShown());
        assertFalse(SearchSettings.getShowSearchBar());
    }

    @Test
    public void longPressOnTheWindChimeAsksAndRemoveTakesTheMomentOff() {
        Launcher launcher = home();
        View chime = launcher.findViewById(R.id.baw);
        assertTrue(chime.isShown());
        chime.performLongClick();
        confirm(launcher, R.string.a9h, android.R.string.cancel);
        assertTrue(chime.isShown());

        chime.performLongClick();
        int[] spot = DragdropDragAndDropTest.center(launcher, chime);
        confirm(launcher, R.string.a9h, R.string.a9f);
        assertFalse(launcher.findViewById(R.id.launcher_wind_chimes).isShown());

        // A tap where it hung opens no hub, and the moment stays removed at the next start.
        tap(launcher, spot);
        assertFalse(launcher.findViewById(R.id.launcher_moment).isShown());
        Launcher again = LauncherTestApps.startHome(context).get();
        DragdropDragAndDropTest.idle(2000);
        assertFalse(again.findViewById(R.id.baw).isShown());
        tap(again, spot);
        assertFalse(again.findViewById(R.id.launcher_moment).isShown());
    }

    @Test
    public void aFolderDroppedOnRemoveStaysUntilTheTipIsConfirmed() {
        LauncherTestApps.installAll(context, LauncherTestApps.APPS);
        Launcher launcher = home();
        int[] maps = DragdropDragAndDropTest.center(launcher, DragdropDragAndDropTest.icon(launcher, "Maps"));
        DragdropDragAndDropTest.dragTo(launcher, DragdropDragAndDropTest.icon(launcher, "Music"), maps[0], maps[1]);
        GuideManager.getInstance().dismiss();
        ShadowDialog.reset();

        int[] remove = DragdropDragAndDropTest.center(launcher, launcher.findViewById(R.id.aig));
        DragdropDragAndDropTest.dragTo(launcher, DragdropFolderTest.folderIcon(launcher), remove[0], remove[1]);
        assertNotNull("the folder stays while the tip asks", DragdropFolderTest.folderIcon(launcher));
        confirm(launcher, R.string.px, R.string.ki);
        assertNotNull("Cancel keeps the folder", DragdropFolderTest.folderIcon(launcher));

        DragdropDragAndDropTest.dragTo(launcher, DragdropFolderTest.folderIcon(launcher), remove[0], remove[1]);
        confirm(launcher, R.string.px, R.string.mo);
        assertNull(DragdropFolderTest.folderIcon(launcher));
        assertNull(DragdropFolderTest.folderIcon(LauncherTestApps.startHome(context).get()));
    }

    @Test
    public void aStartBeforeTheHiddenAppsWereOpenedShowsTheTipThenOpensThemOnce() throws Exception {
        // The game center has games (the remote list), so the guide goes on into the hidden apps.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), RemoteConfig.FILE_NAME))) {
            out.write(("{\"Application\":{\"GameCenter\":{\"GameRecommend\":[{\"package_id\":\"lucky\","
                    + "\"islandscape\":false,\"istopgame\":false,\"title\":\"Lucky\"}]}}}").getBytes("UTF-8"));
        }
        RemoteConfig.refresh();
        // The search was opened before: the search bar guide is past.
        Preferences2.getDefault().putBoolean("search_opened", true);

        Launcher launcher = LauncherTestApps.startHome(context).get();
        assertEquals(GuideManager.GuideType.HIDE_APP_GUIDE, GuideManager.getInstance().getCurrent().guideType);
        assertNotNull(LauncherTestApps.shownText(launcher.getDragLayer(), context.getString(R.string.guides_gesture_tip)));
        DragdropDragAndDropTest.idle(5000);
        assertTrue(launcher.getHideAppsView().isShown());
        assertNull("the tip went", LauncherTestApps.shownText(launcher.getDragLayer(), context.getString(R.string.guides_gesture_tip)));

        LauncherTestApps.startHome(context).get();
        assertNotEquals(GuideManager.GuideType.HIDE_APP_GUIDE, GuideManager.getInstance().getCurrent().guideType);
    }
}
