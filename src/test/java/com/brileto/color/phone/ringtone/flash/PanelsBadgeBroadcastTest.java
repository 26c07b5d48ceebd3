/*
 * Checks that a running Launcher takes another app's badge broadcast and shows the count on the
 * matching icon. After the Launcher is destroyed, a later broadcast must leave the stored count
 * unchanged. Badges are switched on before startHome, and icons are matched through the
 * ShortcutInfo2 tags of the shown views.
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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home screen listens to the badge broadcasts of other apps: the count goes on the app's icon. */
@RunWith(RobolectricTestRunner.class)
public class PanelsBadgeBroadcastTest {

    /**
     * Searches every workspace page and then the dock for the icon whose tag's component equals
     * cn, and returns null when none is shown. LauncherTestApps.icons returns only views tagged
     * ShortcutInfo2, so the tag casts hold.
     */
    private static BubbleTextView icon(Launcher launcher, ComponentName cn) {
        for (int p = 0; p < launcher.getWorkspace().getPageCount(); p++) {
            for (View v : LauncherTestApps.icons((ViewGroup) launcher.getWorkspace().getPageAt(p))) {
                if (cn.equals(((ShortcutInfo2) v.getTag()).getComponentName())) {
                    return (BubbleTextView) v;
                }
            }
        }
        for (View v : LauncherTestApps.icons(launcher.getHotseat())) {
            if (cn.equals(((ShortcutInfo2) v.getTag()).getComponentName())) {
                return (BubbleTextView) v;
            }
        }
        return null;
    }

    @Test
    public void sonyBadgeBroadcastPutsTheCountOnTheIcon() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName mail = LauncherTestApps.install(context, "com.example.mail", "Mail");
        // Badges are enabled before the launcher starts.
        BadgeSettings.setEnabled(true);
        ActivityController<Launcher> home = LauncherTestApps.startHome(context);
        BubbleTextView mailIcon = icon(home.get(), mail);
        assertNotNull(mailIcon);
        // A freshly installed app starts with no badge.
        assertFalse(mailIcon.isBadgeVisible());

        // The broadcast names the app by package and activity and carries the count as the string
        // "4".
        context.sendBroadcast(new Intent("com.sonyericsson.home.action.UPDATE_BADGE")
                .putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", mail.getPackageName())
                .putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", mail.getClassName())
                .putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", "4"));
        // Idling the main looper delivers the broadcast to the registered receiver.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(mailIcon.isBadgeVisible());
        // The count is kept as text on the shortcut's badge source.
        assertEquals("4", ((ShortcutInfo2) mailIcon.getTag()).getBadgeSource().getText());

        // Once the home screen is gone, its receiver is too.
        home.pause().stop().destroy();
        context.sendBroadcast(new Intent("com.sonyericsson.home.action.UPDATE_BADGE")
                .putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", mail.getPackageName())
                .putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", mail.getClassName())
                .putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", "9"));
        shadowOf(Looper.getMainLooper()).idle();
        // The stored count for component_ plus the short flattened name must still be 4, not 9, so
        // the second broadcast went unhandled; -1, returned when the key is absent, would also
        // fail.
        assertEquals(4, context.getSharedPreferences("badge_manager", Context.MODE_PRIVATE)
                .getInt("component_" + mail.flattenToShortString(), -1));
    }
}
