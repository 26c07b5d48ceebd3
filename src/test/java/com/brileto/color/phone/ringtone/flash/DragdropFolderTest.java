package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.desktop.folder.FolderIcon;
import com.brileto.color.phone.ringtone.flash.desktop.folder.FolderRecyclerView;
import com.brileto.color.phone.ringtone.flash.desktop.folder.SharedFolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 2: an icon dropped on another makes a folder; tapping it opens it; it is kept. */
@RunWith(RobolectricTestRunner.class)
public class DragdropFolderTest {

    private static final String[] LABELS = {"Calculator", "Camera", "Clock", "Contacts", "Gallery", "Maps", "Music"};
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        for (String label : LABELS) {
            LauncherTestApps.install(context, "com.example." + label.toLowerCase(), label);
        }
    }

    private Launcher home() {
        return LauncherTestApps.startHome(context).windowFocusChanged(true).get();
    }

    private static FolderIcon folderIcon(Launcher launcher) {
        ViewGroup page = (ViewGroup) launcher.getWorkspace().getPageAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof FolderIcon) {
                return (FolderIcon) page.getChildAt(i);
            }
        }
        return null;
    }

    private static List<String> titles(FolderInfo folder) {
        List<String> out = new ArrayList<>();
        for (ShortcutInfo2 s : folder.contents) {
            out.add(String.valueOf(s.title));
        }
        java.util.Collections.sort(out);
        return out;
    }

    @Test
    public void iconDroppedOnAnotherMakesAFolderThatOpensAndIsKept() {
        Launcher launcher = home();
        View maps = DragdropDragAndDropTest.icon(launcher, "Maps");
        int[] target = DragdropDragAndDropTest.center(launcher, maps);
        DragdropDragAndDropTest.dragTo(launcher, DragdropDragAndDropTest.icon(launcher, "Music"), target[0], target[1]);

        FolderIcon icon = folderIcon(launcher);
        assertNotNull("a folder took Maps' place", icon);
        assertNull(DragdropDragAndDropTest.icon(launcher, "Maps"));
        assertNull(DragdropDragAndDropTest.icon(launcher, "Music"));
        assertEquals("[Maps, Music]", titles(icon.getFolderInfo()).toString());

        // Tapping the folder opens it over the desktop with its two apps.
        icon.performClick();
        DragdropDragAndDropTest.idle(1000);
        SharedFolder open = launcher.getOpenFolder();
        assertNotNull("the folder is open", open);
        assertSame(open, launcher.getStateManager().getTopView());
        assertEquals(View.VISIBLE, open.getVisibility());
        View page = open.pagedView.getCurrentPageContent();
        assertTrue(page instanceof FolderRecyclerView);
        assertEquals(2, ((FolderRecyclerView) page).getNumApps());

        // Back closes it.
        launcher.onBackPressed();
        DragdropDragAndDropTest.idle(1000);
        assertNull(launcher.getOpenFolder());

        // Kept in the database: the next start shows the folder with both apps.
        FolderIcon again = folderIcon(home());
        assertNotNull(again);
        assertEquals("[Maps, Music]", titles(again.getFolderInfo()).toString());
    }
}
