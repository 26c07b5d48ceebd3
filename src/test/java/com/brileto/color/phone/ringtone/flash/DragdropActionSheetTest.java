package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.actionsheet.ActionSheetContainer;
import com.brileto.color.phone.ringtone.flash.desktop.folder.FolderIcon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A long press on a desktop icon or folder and lifting the finger shows its action sheet. */
@RunWith(RobolectricTestRunner.class)
public class DragdropActionSheetTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LauncherTestApps.installAll(context, LauncherTestApps.APPS);
    }

    /** Long-presses v and lifts the finger where it is. */
    static void pressAndLift(Launcher launcher, View v) {
        int[] at = DragdropDragAndDropTest.center(launcher, v);
        long t = SystemClock.uptimeMillis();
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        DragdropDragAndDropTest.idle(800);
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, at[0], at[1], 0));
        DragdropDragAndDropTest.idle(600);
    }

    /** Long-presses v, lifts the finger where it is and returns the labels of the sheet's rows. */
    private static List<TextView> openSheet(Launcher launcher, View v) {
        pressAndLift(launcher, v);
        ViewGroup overlays = launcher.getOverlayContainer();
        View sheet = overlays.getChildAt(overlays.getChildCount() - 1);
        assertTrue(sheet instanceof ActionSheetContainer);
        List<TextView> rows = new ArrayList<>();
        collect(sheet, rows);
        return rows;
    }

    private static void collect(View v, List<TextView> out) {
        if (v instanceof TextView) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static TextView row(List<TextView> rows, String label) {
        for (TextView t : rows) {
            if (label.contentEquals(t.getText())) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void removeTakesTheIconOffTheDesktop() {
        Launcher launcher = LauncherTestApps.startHome(context).windowFocusChanged(true).get();
        List<TextView> rows = openSheet(launcher, DragdropDragAndDropTest.icon(launcher, "Maps"));
        assertEquals(3, rows.size());
        assertNotNull(row(rows, "Uninstall"));
        assertNotNull(row(rows, "App info"));

        ((View) row(rows, "Remove").getParent()).performClick();
        DragdropDragAndDropTest.idle(200);
        assertNull(DragdropDragAndDropTest.icon(launcher, "Maps"));
        Cursor c = context.getContentResolver().query(AppsContract.Favorites.CONTENT_URI, null,
                AppsContract.Favorites.TITLE + "=?", new String[]{"Maps"}, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void unpackPutsTheFolderAppsBackOnTheDesktop() {
        Launcher launcher = LauncherTestApps.startHome(context).windowFocusChanged(true).get();
        int[] maps = DragdropDragAndDropTest.center(launcher, DragdropDragAndDropTest.icon(launcher, "Maps"));
        DragdropDragAndDropTest.dragTo(launcher, DragdropDragAndDropTest.icon(launcher, "Music"), maps[0], maps[1]);
        ViewGroup page = (ViewGroup) launcher.getWorkspace().getPageAt(0);
        View folder = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof FolderIcon) {
                folder = page.getChildAt(i);
            }
        }
        assertNotNull(folder);

        ((View) row(openSheet(launcher, folder), "Unpack").getParent()).performClick();
        List<TextView> buttons = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), buttons);
        row(buttons, "Unpack").performClick();
        DragdropDragAndDropTest.idle(600);

        assertNull(folder.getParent());
        assertNotNull(DragdropDragAndDropTest.icon(launcher, "Maps"));
        assertNotNull(DragdropDragAndDropTest.icon(launcher, "Music"));
    }
}
