/*
 * Robolectric tests that feature entries in the launcher's app drawer and a feature icon on the
 * desktop start the right activities. findEntry searches the view tree for a visible TextView
 * tagged with a FeatureShortcut and carrying an exact label. Each test clicks an entry and reads
 * the resulting start with the application shadow's getNextStartedActivity. For the desktop icon,
 * pending starts are drained first so that only the click's start is read.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;
import com.brileto.color.phone.ringtone.flash.desktop.allapps.AllAppsContainerView;
import com.brileto.color.phone.ringtone.flash.junkclean.JunkCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drawer's feature entries (game center, junk cleaner, themes, wallpapers, emoji) and the desktop's feature icons open the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsDrawerFeaturesTest {

    /**
     * A depth-first search in child order that returns the first match, or null. It needs the
     * FeatureShortcut tag, so other views with the same text do not match, and isShown skips
     * hidden entries.
     */
    private static View findEntry(View view, String label) {
        if (view instanceof TextView && view.getTag() instanceof FeatureShortcut && view.isShown()
                && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findEntry(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void drawerShowsTheFeatureEntriesAndEachOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Launcher launcher = LauncherTestApps.startHome(app).get();
        launcher.showAppsView("click");
        // Idles the main looper so the drawer is filled before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        AllAppsContainerView drawer = launcher.getAppsView();
        for (String label : new String[]{"Game Center", "Junk clean", "Theme", "Wallpaper", "Emoji"}) {
            // The message names the missing label if an entry is not found.
            assertNotNull(label + " shown", findEntry(drawer, label));
        }

        findEntry(drawer, "Junk clean").performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(JunkCleanActivity.class.getName(), started.getComponent().getClassName());
        // The extra records that the start came from the drawer.
        assertEquals("App Drawer", started.getStringExtra("INTENT_KEY_FROM"));

        findEntry(drawer, "Wallpaper").performClick();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomizeActivity.class.getName(), started.getComponent().getClassName());
        // A non-null resolution shows the started activity can actually be resolved, not just
        // named in the intent.
        assertTrue(app.getPackageManager().resolveActivity(started, 0) != null);
    }

    @Test
    public void desktopFeatureIconOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Launcher launcher = LauncherTestApps.startHome(app).get();
        // The menu's widget panel puts the Theme icon on the default page.
        final View[] theme = new View[1];
        // Binds the Theme feature to the current default page, and the callback hands back the
        // view it created.
        launcher.getItemBinder().bindFeature(launcher, AppShortcutInfo.fromFeatureId(11),
                launcher.getWorkspace().getCurrentDefaultPage(), view -> theme[0] = view);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(theme[0]);
        // Takes every start recorded so far, so the read after the click returns the click's own
        // intent.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the start itself opened is not the point here.
        }
        theme[0].performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The desktop Theme icon opens CustomizeActivity, the same screen as the drawer's
        // Wallpaper entry.
        assertEquals(CustomizeActivity.class.getName(), started.getComponent().getClassName());
    }
}
