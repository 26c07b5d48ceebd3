/*
 * Robolectric tests checking that each badge worker marks its own feature icon on the first home
 * page and leaves the other icon unmarked. setUp writes the theme and wallpaper shortcuts into the
 * database before any test starts a home screen. Each test then starts a Launcher and finds the
 * two icons with featureIcon. It runs a worker's doWork directly on the test thread and idles the
 * main looper before checking each icon's badge visibility and text. The second test also sets a
 * badge through BadgeManager before any home screen exists.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;
import com.brileto.color.phone.ringtone.flash.schedule.workmanager.UpdateThemeBadgeWorker;
import com.brileto.color.phone.ringtone.flash.schedule.workmanager.UpdateWallpaperBadgeDelayWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** Badges on the home screen's feature icons, put there by the badge workers through BadgeManager. */
@RunWith(RobolectricTestRunner.class)
public class SharedBadgeTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Filled before the database writes and before any home screen starts, so code that reads
        // this static holder sees this test's application.
        AppContextHolder2.context = context;
        // The theme feature (id 11) and the wallpaper feature (id 2) on the first page.
        ItemBinder.addItemToDatabase(context, AppShortcutInfo.fromFeatureId(11), ItemInfo.CONTAINER_DESKTOP, 0, 0, 0);
        ItemBinder.addItemToDatabase(context, AppShortcutInfo.fromFeatureId(2), ItemInfo.CONTAINER_DESKTOP, 0, 1, 0);
    }

    /**
     * Checks each icon on page 0 in order and returns the first whose tag's target component class
     * name equals key exactly, here a bare word such as "theme". Icons with no target component
     * are skipped. The result is null when nothing matches, which the tests catch with
     * assertNotNull.
     */
    private static BubbleTextView featureIcon(Launcher launcher, String key) {
        ViewGroup page = (ViewGroup) launcher.getWorkspace().getPageAt(0);
        for (View v : LauncherTestApps.icons(page)) {
            ItemInfo info = (ItemInfo) v.getTag();
            if (info.getTargetComponent() != null && key.equals(info.getTargetComponent().getClassName())) {
                return (BubbleTextView) v;
            }
        }
        return null;
    }

    @Test
    public void themeBadgeWorkerPutsNewOnTheThemeIconOnly() {
        ActivityController<Launcher> controller = LauncherTestApps.startHome(context);
        Launcher launcher = controller.get();
        BubbleTextView theme = featureIcon(launcher, "theme");
        BubbleTextView wallpaper = featureIcon(launcher, "wallpaper");
        assertNotNull(theme);
        assertNotNull(wallpaper);
        assertFalse(theme.isBadgeVisible());

        // doWork is called synchronously rather than scheduled through WorkManager, so the
        // worker's effect is set off right here.
        new UpdateThemeBadgeWorker().doWork();
        // Runs the work queued on the main thread, so the badge reaches the icon views before the
        // checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(theme.isBadgeVisible());
        // The badge text is read from the ShortcutInfo2 in the icon's tag, not from the view.
        assertEquals("New", ((ShortcutInfo2) theme.getTag()).getBadgeSource().getText());
        assertFalse(wallpaper.isBadgeVisible());
    }

    @Test
    public void keptBadgesComeBackOnANewHomeScreen() {
        // A badge given while no home screen runs is kept, and the wallpaper badge worker puts it on.
        BadgeManager.update(2);
        // The home screen starts only after the badge was given, so the badge must have been kept
        // and not merely drawn on an existing view.
        ActivityController<Launcher> controller = LauncherTestApps.startHome(context);
        BubbleTextView wallpaper = featureIcon(controller.get(), "wallpaper");
        assertNotNull(wallpaper);

        new UpdateWallpaperBadgeDelayWorker().doWork();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(wallpaper.isBadgeVisible());
        // The wallpaper badge shows "N", unlike the theme badge's "New", and the theme icon stays
        // unbadged.
        assertEquals("N", ((ShortcutInfo2) wallpaper.getTag()).getBadgeSource().getText());
        assertFalse(featureIcon(controller.get(), "theme").isBadgeVisible());
    }
}
