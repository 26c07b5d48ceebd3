/*
 * Puts the shortcut built from feature id 14 on the first desktop page, starts the launcher home
 * screen and finds that icon as the one whose target class name is "settings". A click on it must
 * show the SettingsFeatureView panel and put the launcher in SETTINGS_FEATURE. Its R.id.ah8 button
 * must start LauncherSettingsActivity with "launcher_settings_source" set to 1, and back must hide
 * the panel and return to WORKSPACE. Finally, the search row of the started settings screen must
 * start SearchSettingsActivity.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.desktop.quicksettings.SettingsFeatureView;
import com.brileto.color.phone.ringtone.flash.desktop.search.settings.SearchSettingsActivity;
import com.brileto.color.phone.ringtone.flash.settings.LauncherSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The desktop's "Settings" icon opens the quick-settings panel; its "Launcher settings" opens the settings list. */
@RunWith(RobolectricTestRunner.class)
public class PanelsQuickSettingsPanelTest {

    /**
     * Searches depth first for the first TextView whose text equals the given string exactly; it
     * returns null when none matches, so a missing row ends the test with a NullPointerException
     * at the click.
     */
    private static View row(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = row((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void settingsIconOpensThePanelAndTheLauncherSettings() {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder2.context = context;
        ItemBinder.addItemToDatabase(context, AppShortcutInfo.fromFeatureId(14), ItemInfo.CONTAINER_DESKTOP, 0, 0, 0);
        Launcher launcher = LauncherTestApps.startHome(context).get();
        View settingsIcon = null;
        // Scans every icon on the first desktop page; the last one whose target class name is
        // "settings" is kept.
        for (View v : LauncherTestApps.icons((ViewGroup) launcher.getWorkspace().getPageAt(0))) {
            if (v.getTag() instanceof AppShortcutInfo
                    && "settings".equals(((AppShortcutInfo) v.getTag()).getTargetComponent().getClassName())) {
                settingsIcon = v;
            }
        }
        assertNotNull(settingsIcon);

        settingsIcon.performClick();
        // 300 ms of looper time lets the panel finish opening before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The panel is found as the parent of R.id.iq; any other parent leaves panel null and
        // fails the next assertion.
        SettingsFeatureView panel = launcher.findViewById(R.id.iq).getParent() instanceof SettingsFeatureView
                ? (SettingsFeatureView) launcher.findViewById(R.id.iq).getParent() : null;
        assertNotNull(panel);
        assertTrue(panel.isShown());
        assertEquals(Launcher.LauncherState.SETTINGS_FEATURE, launcher.getState());

        launcher.findViewById(R.id.ah8).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LauncherSettingsActivity.class.getName(), started.getComponent().getClassName());
        // The extra is read with a default of 0, so a missing extra fails this check as well.
        assertEquals(1, started.getIntExtra("launcher_settings_source", 0));

        // Back closes the panel.
        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(panel.isShown());
        assertEquals(Launcher.LauncherState.WORKSPACE, launcher.getState());

        // The launcher settings list opens the search settings.
        LauncherSettingsActivity settings = Robolectric.buildActivity(LauncherSettingsActivity.class, started).setup().get();
        row((ViewGroup) settings.getWindow().getDecorView(), context.getString(R.string.panels_launcher_settings_search)).performClick();
        assertEquals(SearchSettingsActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
