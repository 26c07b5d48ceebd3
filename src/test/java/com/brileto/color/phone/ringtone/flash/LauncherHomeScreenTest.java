/*
 * Robolectric tests of the launcher's desktop. setUp installs seven apps, and each test starts the
 * home activity through LauncherTestApps. The tests check where the apps are placed at first
 * start, that a tap starts an app in a new task, and that a moved icon survives recreation and a
 * cold start. They also check that install and removal between starts are reconciled. dockLabels
 * and switchDockLabels toggle the dock label setting from the desktop settings screen and read
 * back what the dock draws.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;
import com.brileto.color.phone.ringtone.flash.settings.DesktopSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherHomeScreenTest {

    private Context context;
    private final List<ComponentName> apps = new ArrayList<>();
    /**
     * Seven apps fill the four dock places, and the remaining three go to the first desktop page.
     */
    private static final String[] LABELS = {"Calculator", "Camera", "Clock", "Contacts", "Gallery", "Maps", "Music"};

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        for (String label : LABELS) {
            // Package names are "com.example." plus the lower-cased label, for example
            // com.example.maps, which the tap test expects.
            apps.add(LauncherTestApps.install(context, "com.example." + label.toLowerCase(), label));
        }
    }

    @Test
    public void homeIntentShowsEveryInstalledAppOnPagesAndDock() {
        Launcher launcher = LauncherTestApps.startHome(context).get();

        List<String> dock = new ArrayList<>();
        for (View v : LauncherTestApps.icons(launcher.getHotseat())) {
            dock.add(LauncherTestApps.label(v));
            // The icon view is the launcher's BubbleTextView, with the app's icon drawn above its label.
            assertTrue(v instanceof BubbleTextView);
            assertNotNull(((BubbleTextView) v).getIcon());
        }
        List<String> page = new ArrayList<>();
        for (View v : LauncherTestApps.icons((ViewGroup) launcher.getWorkspace().getPageAt(0))) {
            page.add(LauncherTestApps.label(v));
        }
        // Seven apps give four dock icons and three page icons; together the two lists must hold
        // every label.
        assertEquals(4, dock.size());
        assertEquals(LABELS.length - 4, page.size());
        List<String> all = new ArrayList<>(dock);
        all.addAll(page);
        for (String label : LABELS) {
            assertTrue(label + " shown", all.contains(label));
        }
        assertTrue(Launcher.isOnDesktop());
    }

    @Test
    public void tappingAnIconStartsItsApp() {
        Launcher launcher = LauncherTestApps.startHome(context).get();
        View maps = null;
        for (View v : LauncherTestApps.icons((ViewGroup) launcher.getWorkspace().getPageAt(0))) {
            if ("Maps".equals(LauncherTestApps.label(v))) {
                maps = v;
            }
        }
        assertNotNull(maps);
        maps.performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.MainActivity"), started.getComponent());
        // The flag is tested as a bit, so other flags on the intent do not matter.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void layoutSurvivesRecreationAndASecondStart() {
        ActivityController<Launcher> controller = LauncherTestApps.startHome(context);
        List<String> first = LauncherTestApps.layout(controller.get());

        // Move "Music" to another cell through the model writer, as a drop does.
        ShortcutInfo2 music = null;
        for (View v : LauncherTestApps.icons((ViewGroup) controller.get().getWorkspace().getPageAt(0))) {
            if ("Music".equals(LauncherTestApps.label(v))) {
                music = (ShortcutInfo2) v.getTag();
            }
        }
        // Writes the new position, cell 3,4 on the desktop container of the same screen, through
        // the model, without any drag.
        ItemBinder.moveItem(context, music, ItemInfo.CONTAINER_DESKTOP, music.screenId, 3, 4);

        // recreate destroys the activity and builds a new one under the same controller, so the
        // layout must be reloaded from storage.
        controller.recreate();
        List<String> afterRecreate = LauncherTestApps.layout(controller.get());
        assertTrue(afterRecreate.contains("Music@page0/3,4"));
        assertEquals(first.size(), afterRecreate.size());

        // The first instance is fully destroyed before a fresh start, so the second layout also
        // comes from what was stored.
        controller.pause().stop().destroy();
        List<String> secondStart = LauncherTestApps.layout(LauncherTestApps.startHome(context).get());
        assertEquals(afterRecreate, secondStart);
    }

    @Test
    public void appInstalledLaterIsAddedAndAppRemovedIsDropped() {
        // One full start and stop first, so a layout exists before the package changes.
        LauncherTestApps.startHome(context).pause().stop().destroy();
        LauncherTestApps.install(context, "com.example.notes", "Notes");
        // Both the activity's filter and the package are removed, so neither the launcher query
        // nor the package lookup still finds Clock.
        shadowOf(context.getPackageManager()).clearIntentFilterForActivity(
                new ComponentName("com.example.clock", "com.example.clock.MainActivity"));
        shadowOf(context.getPackageManager()).removePackage("com.example.clock");

        List<String> layout = LauncherTestApps.layout(LauncherTestApps.startHome(context).get());
        String joined = layout.toString();
        assertTrue(joined, joined.contains("Notes@"));
        assertTrue(joined, !joined.contains("Clock@"));
        // One app removed and one added keep the count at seven.
        assertEquals(LABELS.length, layout.size());
    }

    /** The dock's labels as drawn: "" where the label is hidden. */
    private static List<String> dockLabels(Launcher launcher) {
        List<String> out = new ArrayList<>();
        for (View v : LauncherTestApps.icons(launcher.getHotseat())) {
            // A hidden dock label is drawn in a transparent color, so such an icon is read as "".
            out.add(((BubbleTextView) v).getCurrentTextColor() == Color.TRANSPARENT ? "" : LauncherTestApps.label(v));
        }
        return out;
    }

    /** Desktop settings' "Show app names on the dock" tapped, then back to the desktop. */
    private static void switchDockLabels(ActivityController<Launcher> home) {
        // The desktop is paused and stopped as if settings were opened over it, and resumed
        // afterwards so it applies the change while it is still running.
        home.pause().stop();
        ActivityController<DesktopSettingsActivity> settings = Robolectric.buildActivity(DesktopSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DesktopSettingsActivity.class)).setup();
        // R.id.sv is the switch for app names on the dock.
        settings.get().findViewById(R.id.sv).performClick();
        settings.pause().stop().destroy();
        home.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dockLabelsSwitchActsOnTheRunningDesktop() {
        // The visible state is set first, so the first toggle always hides the labels and the
        // second brings them back.
        AppConfig.setHotseatLabelVisible(true);
        ActivityController<Launcher> home = LauncherTestApps.startHome(context);
        assertEquals("[Calculator, Camera, Clock, Contacts]", dockLabels(home.get()).toString());

        switchDockLabels(home);
        // Four empty strings, one for each dock icon.
        assertEquals("[, , , ]", dockLabels(home.get()).toString());
        // The desktop's own labels stay.
        assertEquals(LABELS.length - 4, LauncherTestApps.icons((ViewGroup) home.get().getWorkspace().getPageAt(0)).size());
        assertNotNull(LauncherTestApps.shownText(home.get().getWorkspace(), "Maps"));

        switchDockLabels(home);
        assertEquals("[Calculator, Camera, Clock, Contacts]", dockLabels(home.get()).toString());
    }
}
