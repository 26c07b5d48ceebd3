/*
 * Checks the two junk tips. The first is the alert shown after an app is removed, which starts a
 * cleaning of that app's leftover files. The second is the floating tip over the desktop for an
 * obsolete apk. Each path must start the cleaning animation with the junk size from the tip's
 * config and then close its alert or window. The alert activity must also finish at once when it
 * is opened without a tip. GuideManager is a single shared instance, so the floating tip test
 * dismisses any guide before and after itself.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;
import com.brileto.color.phone.ringtone.flash.junkclean.JunkCleanAfterUninstallActivity;
import com.brileto.color.phone.ringtone.flash.junkclean.JunkCleanAnimationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsJunkTipTest {

    @Test
    public void theUninstallAlertCleansTheUninstalledAppsResidualFiles() {
        Application app = ToolsTestApps.app();
        // The config carries the package, its label and the junk size in bytes. Its title is the
        // text that the alert shows.
        AdData.Config config = new AdData.Config("com.example.gone", "Gone", 5000L);
        config.title = "Gone left 5 KB of files behind";
        JunkCleanAfterUninstallActivity.start(config, GuideManager.GuideType.JUNK_CLEAN_UNINSTALL_TIP);
        // start goes through the application, so the started intent is read from the application's
        // shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(JunkCleanAfterUninstallActivity.class.getName(), started.getComponent().getClassName());

        JunkCleanAfterUninstallActivity alert = Robolectric.buildActivity(JunkCleanAfterUninstallActivity.class, started).setup().get();
        assertEquals("Gone left 5 KB of files behind", ((TextView) alert.findViewById(R.id.z_)).getText().toString());
        TextView clean = alert.findViewById(R.id.u1);
        assertEquals("Clean", clean.getText().toString());
        // Clean must start the cleaning with the tip's 5000 bytes, record the CLEANED feedback
        // type and finish the alert.
        clean.performClick();

        Intent cleaning = shadowOf(app).getNextStartedActivity();
        assertEquals(JunkCleanAnimationActivity.class.getName(), cleaning.getComponent().getClassName());
        assertEquals(5000L, cleaning.getLongExtra("INTENT_KEY_JUNK_SIZE", 0L));
        assertEquals("POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED", CleanFeedbackPrefs.getDisplayType());
        assertTrue(alert.isFinishing());
    }

    @Test
    public void theAlertOpenedAgainWithoutATipClosesAtOnce() {
        ToolsTestApps.app();
        // Without the tip's extras the activity finishes during setup and never shows its Clean
        // button.
        JunkCleanAfterUninstallActivity alert = Robolectric.buildActivity(JunkCleanAfterUninstallActivity.class).setup().get();
        assertTrue(alert.isFinishing());
        assertFalse(alert.findViewById(R.id.u1) != null);
    }

    @Test
    public void theInstallTipOverTheDesktopOpensTheCleaningOfTheObsoleteApk() {
        Application app = ToolsTestApps.app();
        // Overlay permission is granted so that the guide can add its window over the desktop.
        ShadowSettings.setCanDrawOverlays(true);
        GuideManager guides = GuideManager.getInstance();
        // Clears any guide left showing by another test before this one shows its own.
        guides.dismiss();
        guides.show(app, GuideManager.GuideType.JUNK_CLEAN_INSTALL_TIP,
                new AdData.Config("com.example.video", "Video", 3000L));
        assertTrue(LauncherFloatWindowManager.getInstance().isShowing());

        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // The tip is the most recently added window, so it is the last view the window manager
        // shadow holds.
        View tip = windows.get(windows.size() - 1);
        assertTrue(tip instanceof ObsoleteApkDialog);
        tip.findViewById(R.id.a78).performClick();

        Intent cleaning = shadowOf(app).getNextStartedActivity();
        assertEquals(JunkCleanAnimationActivity.class.getName(), cleaning.getComponent().getClassName());
        assertEquals(3000L, cleaning.getLongExtra("INTENT_KEY_JUNK_SIZE", 0L));
        // The tip's click must also close the floating window.
        assertFalse(LauncherFloatWindowManager.getInstance().isShowing());
        guides.dismiss();
    }
}
