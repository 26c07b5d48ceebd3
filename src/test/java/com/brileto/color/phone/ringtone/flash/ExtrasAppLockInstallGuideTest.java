/*
 * Tests the offer to lock a newly installed app. Each test turns app lock on, installs a package
 * and sends ACTION_PACKAGE_ADDED, then idles the main looper. It finds the offer as a view added
 * through the window manager and presses its lock button. It checks the lock state in
 * AppLockProvider, the toast and whether the view is still attached.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** "Lock this newly installed app?": an app installed while app lock is on gets the offer; "Lock" locks it. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasAppLockInstallGuideTest {

    /**
     * Removes any lock the tests may have set on the two packages.
     */
    @After
    public void tearDown() {
        AppLockProvider.removeLock("com.fresh.app");
        AppLockProvider.removeLock("com.other.app");
    }

    /**
     * Searches the views the window manager shadow holds. An offer counts only while it has a
     * parent, so an offer that was already removed is ignored.
     */
    private static AppLockGuideDialog shownGuide(Application app) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View view : views) {
            if (view instanceof AppLockGuideDialog && view.getParent() != null) {
                return (AppLockGuideDialog) view;
            }
        }
        return null;
    }

    /** App lock is set up with a pattern, guides are on and the offer may draw over other apps. */
    private static void appLockOn() {
        // Allowing overlays lets the offer be drawn over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        GuideManager.getInstance().setGuideEnabled(true);
        AppLockProvider.setLockType(AppLockProvider.LOCK_TYPE_PATTERN);
        AppLockProvider.setPattern("01258");
    }

    /** The app is installed and the system's broadcast for a newly installed app is sent. */
    private static void installed(Application app, String pkg, String label) {
        LauncherTestApps.install(app, pkg, label);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        // Running the main looper idle processes the broadcast and whatever it posts, before the
        // test looks for the offer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installedAppIsOfferedAndLocked() {
        Application app = RuntimeEnvironment.getApplication();
        appLockOn();

        installed(app, "com.fresh.app", "Fresh");

        AppLockGuideDialog guide = shownGuide(app);
        assertNotNull("the offer is shown over the screen", guide);
        // The offer's text (id a67) names the app by its label, and the view with id u1 is the
        // button that locks it.
        assertEquals("Lock \"Fresh\"?", ((TextView) guide.findViewById(R.id.a67)).getText().toString());
        guide.findViewById(R.id.u1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppLockProvider.isLocked("com.fresh.app"));
        assertEquals("Fresh is locked", ShadowToast.getTextOfLatestToast());
        assertFalse("the offer is gone", guide.getParent() != null);
    }

    @Test
    public void aSecondInstalledAppIsOfferedInTurn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The remote config lets the offer come again at once (no interval between offers).
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "remote-config.json"))) {
            out.write(("{\"Application\":{\"AppLock\":{\"GuideParameter\":{\"InstallAlert\":"
                    + "{\"RecommendLockAppAlert\":{\"Interval\":0}}}}}}").getBytes(StandardCharsets.UTF_8));
        }
        appLockOn();
        installed(app, "com.fresh.app", "Fresh");
        assertNotNull("the first offer is shown", shownGuide(app));

        // Another app is installed while the first offer is still up.
        installed(app, "com.other.app", "Other");

        // shownGuide returns the first attached offer, and it must now be the one for Other.
        AppLockGuideDialog guide = shownGuide(app);
        assertNotNull("the second offer is shown", guide);
        assertEquals("Lock \"Other\"?", ((TextView) guide.findViewById(R.id.a67)).getText().toString());
        guide.findViewById(R.id.u1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppLockProvider.isLocked("com.other.app"));
        // Only the second app gets locked: Fresh's offer was never accepted.
        assertFalse(AppLockProvider.isLocked("com.fresh.app"));
    }
}
