/*
 * Tests folders built by dragging one desktop icon onto another, and what the open folder lets you
 * do: close it with Back, rename it, add apps through a picker, drop an app on its Remove and
 * unpack sibling folders. The touch work goes through the static helpers of
 * DragdropDragAndDropTest. Each test that checks persistence starts a second home activity and
 * reads its page 0 again.
 */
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
import com.brileto.color.phone.ringtone.flash.desktop.folder.TextTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 2: an icon dropped on another makes a folder; tapping it opens it; it is kept. */
@RunWith(RobolectricTestRunner.class)
public class DragdropFolderTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LauncherTestApps.installAll(context, LauncherTestApps.APPS);
    }

    private Launcher home() {
        return LauncherTestApps.startHome(context).windowFocusChanged(true).get();
    }

    /**
     * Looks only at the direct children of workspace page 0 and returns the first FolderIcon it
     * finds, or null when there is none.
     */
    static FolderIcon folderIcon(Launcher launcher) {
        ViewGroup page = (ViewGroup) launcher.getWorkspace().getPageAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof FolderIcon) {
                return (FolderIcon) page.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The titles are sorted, so the comparisons do not depend on the order of the folder's
     * contents. A null title becomes the text "null".
     */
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
        // Music is dropped on Maps' center, which is what turns the two icons into one folder.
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
        // The open folder must also be the top view of the launcher's state manager.
        assertSame(open, launcher.getStateManager().getTopView());
        assertEquals(View.VISIBLE, open.getVisibility());
        View page = open.pagedView.getCurrentPageContent();
        assertTrue(page instanceof FolderRecyclerView);
        assertEquals(2, ((FolderRecyclerView) page).getNumApps());
        // Its names read light on the folder's dark panel.
        assertEquals(0xFFFFFF, ((android.widget.TextView) ((ViewGroup) page).getChildAt(0)).getCurrentTextColor() & 0xFFFFFF);

        // Back closes it.
        launcher.onBackPressed();
        DragdropDragAndDropTest.idle(1000);
        assertNull(launcher.getOpenFolder());

        // Kept in the database: the next start shows the folder with both apps.
        FolderIcon again = folderIcon(home());
        assertNotNull(again);
        assertEquals("[Maps, Music]", titles(again.getFolderInfo()).toString());
    }

    /** Makes a folder of Music and Maps and opens it. */
    private SharedFolder openNewFolder(Launcher launcher) {
        int[] target = DragdropDragAndDropTest.center(launcher, DragdropDragAndDropTest.icon(launcher, "Maps"));
        DragdropDragAndDropTest.dragTo(launcher, DragdropDragAndDropTest.icon(launcher, "Music"), target[0], target[1]);
        folderIcon(launcher).performClick();
        DragdropDragAndDropTest.idle(1000);
        return launcher.getOpenFolder();
    }

    @Test
    public void tappingTheTitleRenamesTheFolder() {
        Launcher launcher = home();
        SharedFolder folder = openNewFolder(launcher);
        // The view with id aie is the tab strip (another test casts it to TextTabLayout). Its
        // first child holds the tabs, and tab 0 carries the folder's title.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) folder.findViewById(R.id.aie)).getChildAt(0);
        tabs.getChildAt(0).performClick();
        assertTrue(folder.isEditingTitle());
        android.widget.EditText edit = (android.widget.EditText) folder.findViewById(R.id.ai_);
        edit.setText("Media");
        // Sending IME_ACTION_DONE to the field commits the new title. The four checks below then
        // read it back from the folder data, the desktop icon, the tab and a fresh launcher.
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);

        assertEquals("Media", String.valueOf(folderIcon(launcher).getFolderInfo().title));
        assertEquals("Media", folderIcon(launcher).getText().toString());
        assertEquals("Media", ((android.widget.TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Media", String.valueOf(folderIcon(home()).getFolderInfo().title));
    }

    @Test
    public void addAppsPickerPutsTheChosenAppInTheFolder() {
        Launcher launcher = home();
        SharedFolder folder = openNewFolder(launcher);
        FolderRecyclerView page = (FolderRecyclerView) folder.pagedView.getCurrentPageContent();
        // Lays out the page at a fixed 1080 × 1500 px before the search for the "Add" label.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1500);
        View add = null;
        // The loop keeps the last view whose text is "Add", not the first.
        for (View v : allViews(page)) {
            if (v instanceof android.widget.TextView && "Add".equals(((android.widget.TextView) v).getText().toString())) {
                add = v;
            }
        }
        assertNotNull("the folder offers \"Add\"", add);
        add.performClick();
        DragdropDragAndDropTest.idle(1000);
        assertTrue(folder.isAddShortcutsShown());

        // Pick Gallery in the picker, then OK.
        ViewGroup content = (ViewGroup) folder.findViewById(R.id.ai2);
        View gallery = null;
        for (View v : allViews(content)) {
            if (v instanceof android.widget.TextView && "Gallery".equals(((android.widget.TextView) v).getText().toString())) {
                // The parent of the "Gallery" label is taken as the clickable row of the picker.
                gallery = (View) v.getParent();
            }
        }
        assertNotNull("Gallery is offered", gallery);
        // Its name is drawn, and OK shows under the picked apps.
        assertTrue(((android.widget.TextView) gallery.findViewById(R.id.ai5)).getTextSize() > 0);
        // The view with id ai3 serves as OK: a nonzero height shows that it was laid out, and the
        // click after picking Gallery confirms the choice.
        assertTrue(folder.findViewById(R.id.ai3).getHeight() > 0);
        gallery.performClick();
        folder.findViewById(R.id.ai3).performClick();
        DragdropDragAndDropTest.idle(1000);

        FolderInfo info = folderIcon(launcher).getFolderInfo();
        assertEquals("[Gallery, Maps, Music]", titles(info).toString());
        // Adding Gallery to the folder also takes its icon off page 0.
        assertNull("Gallery left the desktop", DragdropDragAndDropTest.icon(launcher, "Gallery"));
        assertEquals("[Gallery, Maps, Music]", titles(folderIcon(home()).getFolderInfo()).toString());
    }

    @Test
    public void appDroppedOnTheFoldersRemoveLeavesTheFolder() {
        Launcher launcher = home();
        SharedFolder folder = openNewFolder(launcher);
        View music = null;
        for (View v : allViews((ViewGroup) folder.pagedView.getCurrentPageContent())) {
            // The app is matched through its view tag, a ShortcutInfo2 whose title is Music,
            // rather than through any text.
            if (v.getTag() instanceof ShortcutInfo2 && "Music".equals(String.valueOf(((ShortcutInfo2) v.getTag()).title))) {
                music = v;
            }
        }
        assertNotNull(music);
        // The target overload is needed because the folder's Remove (id aig inside the folder) is
        // positioned only during the drag.
        DragdropDragAndDropTest.dragTo(launcher, music, folder.findViewById(R.id.aig));

        assertEquals("[Maps]", titles(folderIcon(launcher).getFolderInfo()).toString());
        assertEquals("[Maps]", titles(folderIcon(home()).getFolderInfo()).toString());
    }

    @Test
    public void folderOpenedAfterTwoOthersWereUnpackedShowsOnlyItself() {
        // Three more apps make six, which the loop below pairs into three folders.
        LauncherTestApps.installAll(context, "Files", "Notes", "Phone");
        Launcher launcher = home();
        // In each pair the first label is dragged onto the second, so each pair becomes one
        // folder.
        String[][] pairs = {{"Music", "Maps"}, {"Notes", "Gallery"}, {"Phone", "Files"}};
        for (String[] pair : pairs) {
            int[] target = DragdropDragAndDropTest.center(launcher, DragdropDragAndDropTest.icon(launcher, pair[1]));
            DragdropDragAndDropTest.dragTo(launcher, DragdropDragAndDropTest.icon(launcher, pair[0]), target[0], target[1]);
        }
        List<FolderIcon> folders = new ArrayList<>();
        // Unlike folderIcon, this walks the whole subtree of page 0 and collects every folder.
        for (View v : allViews((ViewGroup) launcher.getWorkspace().getPageAt(0))) {
            if (v instanceof FolderIcon) {
                folders.add((FolderIcon) v);
            }
        }
        assertEquals(3, folders.size());
        folders.get(0).performClick();
        DragdropDragAndDropTest.idle(1000);
        TextTabLayout tabs = (TextTabLayout) launcher.getOpenFolder().findViewById(R.id.aie);
        // While three folders exist, the open folder shows one tab per folder.
        assertEquals(3, tabs.getTabCount());
        launcher.onBackPressed();
        DragdropDragAndDropTest.idle(1000);

        // The other two are unpacked through their action sheets; the one left shows alone.
        for (int i = 1; i < 3; i++) {
            // Each of the other two folders is unpacked in two steps: the "Unpack" row of its
            // action sheet (the parent of the label), then the "Unpack" button of the confirmation
            // dialog.
            DragdropActionSheetTest.pressAndLift(launcher, folders.get(i));
            ViewGroup overlays = launcher.getOverlayContainer();
            ((View) labelled(overlays.getChildAt(overlays.getChildCount() - 1), "Unpack").getParent()).performClick();
            labelled(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Unpack").performClick();
            DragdropDragAndDropTest.idle(600);
        }
        folders.get(0).performClick();
        DragdropDragAndDropTest.idle(1000);
        SharedFolder open = launcher.getOpenFolder();
        // The tab view found before the unpacking is reused, and it now shows a single tab, while
        // the folder's paged view holds a single page.
        assertEquals(1, tabs.getTabCount());
        assertEquals(1, open.pagedView.getChildCount());
    }

    /**
     * Returns the first TextView below root whose text equals label exactly, or null when there is
     * none. root itself is not checked.
     */
    private static View labelled(View root, String label) {
        for (View v : allViews((ViewGroup) root)) {
            if (v instanceof android.widget.TextView && label.equals(((android.widget.TextView) v).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    /** Leaving the desktop (another app comes to the front) closes the open folder. */
    @Test
    public void leavingTheDesktopClosesTheOpenFolder() {
        // The controller is kept so the test can pause and stop this launcher while its folder is
        // open.
        org.robolectric.android.controller.ActivityController<Launcher> controller =
                LauncherTestApps.startHome(context).windowFocusChanged(true);
        Launcher launcher = controller.get();
        assertNotNull(openNewFolder(launcher));
        controller.pause().stop();
        assertNull(launcher.getOpenFolder());
    }

    /**
     * Depth-first, pre-order list of all descendants; root itself is not included.
     */
    private static List<View> allViews(ViewGroup root) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            out.add(v);
            if (v instanceof ViewGroup) {
                out.addAll(allViews((ViewGroup) v));
            }
        }
        return out;
    }
}
