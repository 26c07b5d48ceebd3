/*
 * Robolectric test of the hide-apps panel opened from the Launcher. The helpers measure and lay
 * out the panel's RecyclerView so its cells exist. They take each label from the cell itself when
 * it is a BubbleTextView, or from its gt child otherwise. The test installs two apps, opens the
 * panel and waits out the welcome view, checks one cell and hides it, then waits out the success
 * view. It then uses the Add cell to swap which app is hidden, checking HideAppsPrefs and
 * HiddenAppFilter after each hide. The After method resets the shared hidden list and flag.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;
import com.brileto.color.phone.ringtone.flash.desktop.hideapps.HideAppsFeatureView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The hide-apps panel: the first open plays the welcome guide, then the apps to pick; the first
 * apps hidden show on the success guide; unchecking one later brings it back.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelsHideAppsTest {

    @After
    public void nothingHidden() {
        HideAppsPrefs.setHiddenPackages(new ArrayList<String>());
        // showNewInstallSection is static and keeps its value between tests in the same class
        // loader, so it is put back to false.
        HideAppsPrefs.showNewInstallSection = false;
    }

    /**
     * Every call measures at 1080x3000 px and lays the grid out again, so its children match the
     * adapter after each click; cell and cells rely on this.
     */
    private static RecyclerView grid(HideAppsFeatureView panel) {
        RecyclerView grid = panel.findViewById(R.id.panels_hide_apps_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 3000);
        return grid;
    }

    /** The labels of the grid's cells, in order. */
    private static List<String> cells(HideAppsFeatureView panel) {
        RecyclerView grid = grid(panel);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // A cell is either a BubbleTextView carrying its own text or a layout holding a gt
            // text view; anything else yields no label and is skipped.
            View label = cell instanceof BubbleTextView ? cell : cell.findViewById(R.id.gt);
            if (label instanceof TextView) {
                out.add(((TextView) label).getText().toString());
            }
        }
        return out;
    }

    /**
     * Returns the first cell whose label equals label. When none matches, the assertion message
     * lists the labels the grid held.
     */
    private static View cell(HideAppsFeatureView panel, String label) {
        RecyclerView grid = grid(panel);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            View text = cell instanceof BubbleTextView ? cell : cell.findViewById(R.id.gt);
            if (text instanceof TextView && label.equals(((TextView) text).getText().toString())) {
                return cell;
            }
        }
        throw new AssertionError("no cell " + label + " in " + cells(panel));
    }

    @Test
    public void checkedAppsAreHiddenAndUncheckedOnesComeBack() {
        Context context = RuntimeEnvironment.getApplication();
        LauncherTestApps.install(context, "com.example.camera", "Camera");
        LauncherTestApps.install(context, "com.example.clock", "Clock");
        Launcher launcher = LauncherTestApps.startHome(context).get();

        // First open: the welcome guide, then the list to pick from, nothing checked.
        launcher.openHideApps();
        // Idling runs the opening; the welcome view must show at once and be gone after three more
        // seconds of looper time.
        shadowOf(Looper.getMainLooper()).idle();
        HideAppsFeatureView panel = launcher.getHideAppsView();
        View welcome = panel.findViewById(R.id.panels_hide_apps_welcome);
        assertTrue(welcome.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(welcome.isShown());
        assertTrue(panel.isShown());
        assertTrue(panel.isAddIconsShown());
        assertTrue(cells(panel).containsAll(java.util.Arrays.asList("Camera", "Clock")));
        View hide = panel.findViewById(R.id.panels_hide_apps_button);
        assertFalse(hide.isEnabled());

        View camera = cell(panel, "Camera");
        // The name reads light on the dark panel, dimmed while unchecked.
        TextView name = camera.findViewById(R.id.gt);
        assertTrue(name.getTextSize() > 0);
        // 0x99FFFFFF is white at alpha 0x99, that is 153 of 255, the colour the test expects for
        // an unchecked name.
        assertEquals(0x99FFFFFF, name.getCurrentTextColor());
        camera.performClick();
        // After the click the cell's a9v view becomes visible and the hide button is enabled;
        // before anything is checked the button stays disabled.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.a9v).getVisibility());
        assertTrue(hide.isEnabled());
        hide.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The hidden list holds short flattened component names (package/.Activity), while
        // HiddenAppFilter is asked by package name.
        assertEquals(Collections.singletonList("com.example.camera/.MainActivity"), HideAppsPrefs.getHiddenPackages());
        assertTrue(HiddenAppFilter.isHidden("com.example.camera"));
        // The first hidden app shows on the success guide, then the panel lists it.
        View success = panel.findViewById(R.id.panels_hide_apps_success);
        assertTrue(success.isShown());
        // The success text is string sz formatted with the hidden app's label.
        assertEquals(context.getString(R.string.sz, "Camera"), ((TextView) success.findViewById(R.id.ajn)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(success.isShown());
        // The panel now shows the hidden app and the "Add" cell.
        assertFalse(panel.isAddIconsShown());
        // Once an app is hidden, the grid shows the hidden apps followed by the cell labelled with
        // string pr, which the test clicks next to pick again.
        assertEquals(java.util.Arrays.asList("Camera", context.getString(R.string.pr)), cells(panel));

        // "Add": Camera comes checked; check Clock, uncheck Camera, hide.
        cell(panel, context.getString(R.string.pr)).performClick();
        assertTrue(panel.isAddIconsShown());
        // In the picking grid the hidden Camera starts checked. Clicking Clock and then Camera
        // swaps the two, so after hiding only Clock's component is stored and Camera is no longer
        // filtered.
        assertEquals(View.VISIBLE, cell(panel, "Camera").findViewById(R.id.a9v).getVisibility());
        cell(panel, "Clock").performClick();
        cell(panel, "Camera").performClick();
        hide.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("com.example.clock/.MainActivity"), HideAppsPrefs.getHiddenPackages());
        assertFalse(HiddenAppFilter.isHidden("com.example.camera"));

        // Back closes the panel.
        launcher.onBackPressed();
        assertFalse(panel.isShown());
    }
}
