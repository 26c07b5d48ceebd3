/*
 * Tests the desktop menu: a Menu key press and release opens MenuLayout. Buttons are found by
 * their shown text. Each click is then checked either through the next started intent, read from
 * Robolectric's queue, or through the launcher's state afterwards. The chosen page effect is also
 * checked as a stored preference and in a fresh launcher.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.desktop.MenuLayout;
import com.brileto.color.phone.ringtone.flash.desktop.MenuPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Jobs 4 and 7: the Menu key opens the desktop menu; its buttons open what they name. */
@RunWith(RobolectricTestRunner.class)
public class DragdropMenuTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Only Camera and Maps are installed, since the menu tests need no particular layout.
        LauncherTestApps.installAll(context, "Camera", "Maps");
    }

    private static Launcher openMenu(Context context) {
        Launcher launcher = LauncherTestApps.startHome(context).windowFocusChanged(true).get();
        // Both key down and key up are sent. The 1000 ms idle afterwards lets the menu finish
        // opening.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        DragdropDragAndDropTest.idle(1000);
        return launcher;
    }

    /**
     * Returns the first TextView in pre-order whose text matches and which isShown, so hidden
     * views with the same text are skipped. It returns null when none is shown.
     */
    static View button(View root, String label) {
        for (View v : all(root)) {
            if (v instanceof TextView && label.equals(((TextView) v).getText().toString()) && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /**
     * Unlike the folder test's allViews, this list includes root itself.
     */
    static List<View> all(View root) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        return all;
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void menuKeyOpensTheMenuAndItsButtonsOpenWhatTheyName() {
        Launcher launcher = openMenu(context);
        MenuLayout menu = launcher.getMenuLayout();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertTrue(launcher.getStateManager().getTopView() instanceof MenuLayout);
        for (String label : new String[]{"Wallpapers", "Themes", "Screen Manager", "Widgets", "Desktop Settings",
                "Effects", "Hide Apps", "System Settings", "Launcher Settings"}) {
            assertNotNull(label + " shown", button(menu, label));
            assertTrue(label + " has a size", ((TextView) button(menu, label)).getTextSize() > 0);
        }

        button(menu, "System Settings").performClick();
        // getNextStartedActivity takes the intent off the queue, so each click is checked against
        // its own intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, started.getAction());

        button(menu, "Desktop Settings").performClick();
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.brileto.color.phone.ringtone.flash.settings.DesktopSettingsActivity",
                started.getComponent().getClassName());

        // Each row pairs a button label with the class-name suffix that follows the package
        // prefix. Wallpapers and Themes lead to the same activity.
        String[][] screens = {{"Wallpapers", "customize.activity.CustomizeActivity"},
                {"Themes", "customize.activity.CustomizeActivity"}, {"Launcher Settings", "settings.LauncherSettingsActivity"}};
        for (String[] screen : screens) {
            button(menu, screen[0]).performClick();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The label is the failure message, so a failing row names its button.
            assertEquals(screen[0], "com.brileto.color.phone.ringtone.flash." + screen[1], started.getComponent().getClassName());
        }

        button(menu, "Screen Manager").performClick();
        DragdropDragAndDropTest.idle(1000);
        assertTrue(launcher.getWorkspace().isInScreenManager());
        // The menu closes: its buttons are not drawn over the page thumbnails.
        assertTrue(launcher.getStateManager().isOnWorkspace());
    }

    @Test
    public void hideAppsButtonOpensTheHideAppsPanel() {
        Launcher launcher = openMenu(context);
        button(launcher.getMenuLayout(), "Hide Apps").performClick();
        DragdropDragAndDropTest.idle(1000);
        assertTrue(launcher.getHideAppsView().isShown());
        // The hide-apps panel must be both shown and the state manager's top view.
        assertTrue(launcher.getStateManager().getTopView() == launcher.getHideAppsView());
    }

    @Test
    public void effectsChosenInTheMenuAreKeptAndUsedByThePages() {
        Launcher launcher = openMenu(context);
        button(launcher.getMenuLayout(), "Effects").performClick();
        DragdropDragAndDropTest.idle(1000);
        MenuPanel panel = launcher.getMenuPanel();
        assertEquals(View.VISIBLE, panel.getVisibility());

        button(panel, "Cube").performClick();
        // The effect's name is stored under the key "transition.effect", and the workspace
        // switches to CubeEffect at once.
        assertEquals("Cube", PreferenceStore.getInstance(context).getString("transition.effect", ""));
        assertTrue(launcher.getWorkspace().getTransitionEffect() instanceof CubeEffect);
        // Kept: the next start uses it.
        Launcher again = LauncherTestApps.startHome(context).get();
        assertTrue(again.getWorkspace().getTransitionEffect() instanceof CubeEffect);
    }
}
