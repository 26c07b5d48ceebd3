/*
 * Robolectric tests of the launcher's all-apps drawer. setUp installs six labelled apps, and
 * swipeUp sends a down/up pair that opens the drawer. shownApps and findApp walk the view tree to
 * read app icons, or pick one, by their AppInfo tags. The first test opens the drawer, filters it
 * through the search field, starts an app and backs out twice. The second switches to pages and
 * checks the stored orientation and the set-as-default banner. The third long-presses an icon and
 * drops it on a desktop cell. Each test starts the home activity itself, after setUp has installed
 * the apps.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.desktop.allapps.AllAppsContainerView;
import com.brileto.color.phone.ringtone.flash.dialog.SetAsDefaultWarningActivity;
import com.brileto.color.phone.ringtone.flash.desktop.allapps.AllAppsPagedView;
import com.brileto.color.phone.ringtone.flash.desktop.allapps.AllAppsRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// Tall enough for every app below the drawer's feature entries (FeatureShortcut).
@Config(qualifiers = "h1600dp")
public class LauncherDrawerTest {

    /**
     * Only "Camera" and "Cam Scanner" contain "cam", which is why the search in the first test
     * must leave exactly two of these six apps.
     */
    private static final String[] LABELS = {"Notes", "Camera", "Cam Scanner", "Clock", "Maps", "Music"};
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        for (String label : LABELS) {
            // The package is the label without spaces, lower-cased: "Cam Scanner" becomes
            // com.example.camscanner, and "Camera" becomes com.example.camera, the package the tap
            // assertion expects.
            LauncherTestApps.install(context, "com.example." + label.replace(" ", "").toLowerCase(), label);
        }
    }

    /** A swipe up on the desktop, the way a finger does it. */
    static void swipeUp(Launcher launcher) {
        View root = launcher.getDragLayer();
        // The gesture runs straight up the middle of the drag layer, which must already be laid
        // out for its width and height to be non-zero.
        float x = root.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at 80% of the height and comes up at 30% 100 ms later, with no move
        // events between: a rise of half the layer's height.
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, root.getHeight() * 0.8f, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, root.getHeight() * 0.3f, 0));
        // Runs the work the gesture posted, so callers can assert on the drawer straight after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The labels of the app icons the drawer shows now (list rows or page cells; not its feature entries). */
    private static List<String> shownApps(View view) {
        List<String> out = new ArrayList<>();
        // A view counts only when it is a shown TextView tagged with an AppInfo that is not a
        // FeatureShortcut; isShown also checks the ancestors, so icons on hidden pages or rows are
        // skipped. A matching view's children are not searched.
        if (view instanceof TextView && view.getTag() instanceof AppInfo && !(view.getTag() instanceof FeatureShortcut) && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            // Children are visited depth-first in child order, so the list follows the drawer's
            // order; the last assertion of the first test relies on this when it reads index 0.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(shownApps(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void swipeUpOpensTheDrawerWithEveryAppSearchFiltersTapStartsBackCloses() {
        Launcher launcher = LauncherTestApps.startHome(context).get();
        swipeUp(launcher);

        AllAppsContainerView drawer = launcher.getAppsView();
        assertTrue(drawer.isShown());
        // On a fresh start the content holds an AllAppsRecyclerView under R.id.a2n, not the
        // AllAppsPagedView that the second test switches to.
        assertTrue(drawer.getContentView().findViewById(R.id.a2n) instanceof AllAppsRecyclerView);
        // The list is drawn, not only laid out under the search field.
        assertEquals(1f, drawer.getContentView().getAlpha(), 0f);
        List<String> shown = shownApps(drawer);
        for (String label : LABELS) {
            assertTrue(label + " in " + shown, shown.contains(label));
        }

        EditText search = (EditText) drawer.findViewById(R.id.a2u);
        search.requestFocus();
        search.setText("cam");
        // The filter is applied through posted work, so the looper is idled before the icons are
        // read again.
        shadowOf(Looper.getMainLooper()).idle();
        shown = shownApps(drawer);
        assertEquals(shown.toString(), 2, shown.size());
        assertTrue(shown.contains("Camera") && shown.contains("Cam Scanner"));

        // findApp ignores visibility, but the filter has already left Camera shown.
        findApp(drawer, "Camera").performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.camera", "com.example.camera.MainActivity"), started.getComponent());

        // Back first leaves the search, then closes the drawer.
        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isShown());
        // All six apps are shown again, so the first Back cleared the search as well as leaving
        // it.
        assertEquals(LABELS.length, shownApps(drawer).size());
        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isShown());
        assertTrue(launcher.getWorkspace().isShown());

        // Opened again, the drawer shows the app started last first.
        swipeUp(launcher);
        assertEquals(1f, drawer.getContentView().getAlpha(), 0f);
        // Tree order puts the most recently started app at index 0.
        assertEquals("Camera", shownApps(drawer).get(0));
    }

    @Test
    public void pagesButtonShowsTheAppsAsPagesAndTheChoiceIsKept() {
        // Another home app is the default: the drawer offers to set this one.
        ComponentName otherHome = LauncherTestApps.install(context, "com.example.home", "Other Home");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        // A HOME and DEFAULT filter with priority 100 lets the other app resolve as the home app,
        // so this launcher is not the default and shows the banner.
        home.setPriority(100);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(otherHome, home);
        Launcher launcher = LauncherTestApps.startHome(context).get();
        swipeUp(launcher);
        AllAppsContainerView drawer = launcher.getAppsView();
        // R.id.a2y is the button that switches the drawer to pages.
        drawer.findViewById(R.id.a2y).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(drawer.getContentView().findViewById(R.id.a2l) instanceof AllAppsPagedView);
        List<String> shown = shownApps(drawer.getContentView());
        for (String label : LABELS) {
            assertTrue(label + " in " + shown, shown.contains(label));
        }
        // The fallback 0 is what a missing key returns, so this fails unless the pages choice was
        // written as 1.
        assertEquals(1, PreferenceStore.getInstance(context).getInt("ui.orientation", 0));

        // The set-as-default banner above the apps asks through the warning page.
        drawer.findViewById(R.id.a2z).performClick();
        Intent warning = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetAsDefaultWarningActivity.class.getName(), warning.getComponent().getClassName());
    }

    @Test
    public void appLongPressedInTheDrawerIsDroppedOnTheDesktop() {
        Launcher launcher = LauncherTestApps.startHome(context).windowFocusChanged(true).get();
        swipeUp(launcher);
        AllAppsContainerView drawer = launcher.getAppsView();
        // What the icon's long press calls (a touch down on it would draw its press shadow).
        drawer.onLongClick(findApp(drawer, "Music"));
        // Gives the drawer time to give way before its visibility is checked.
        DragdropDragAndDropTest.idle(800);
        // The drawer gives way to the desktop while the app is dragged.
        assertFalse(drawer.isShown());
        assertTrue(launcher.getDragController().isDragging());

        // cellCenter gives the pixel x and y of cell 3,4 on the first desktop page.
        int[] cell = WidgetsPlaceWidgetTest.cellCenter(launcher,
                (com.brileto.color.phone.ringtone.flash.desktop.CellLayout) launcher.getWorkspace().getPageAt(0), 3, 4);
        View dl = launcher.getDragLayer();
        long t = SystemClock.uptimeMillis();
        // A move followed by an up at the same point, in the drag layer's coordinates, carries the
        // dragged icon there and drops it.
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            dl.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cell[0], cell[1], 0));
        }
        DragdropDragAndDropTest.idle(600);

        assertTrue(launcher.getStateManager().isOnWorkspace());
        // Layout entries read "label@pageN/x,y". A fresh start must list Music at the same cell,
        // which proves the drop was stored and not only drawn.
        assertTrue(LauncherTestApps.layout(launcher).contains("Music@page0/3,4"));
        assertTrue(LauncherTestApps.layout(LauncherTestApps.startHome(context).get()).contains("Music@page0/3,4"));
    }

    /**
     * Returns the first icon with this label in depth-first order, or null. Unlike shownApps, it
     * does not check whether the view is shown or whether it is a feature entry.
     */
    private static View findApp(View view, String label) {
        if (view instanceof TextView && view.getTag() instanceof AppInfo
                && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findApp(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
