/*
 * A single test: app lock is set up, but usage-stats access is denied through the AppOpsManager
 * shadow. Opening the app lock home then shows a dialog asking for access. Its "Allow" button must
 * start the usage access settings page and set AppLockProvider's ignored package to the settings
 * app.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.applock.AppLockHomeActivity;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** App lock list without usage access: a card asks for it and "Allow" opens the system's usage access page. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasAppLockGrantTest {

    @Test
    public void cardAsksForUsageAccess() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockProvider.setLockType(AppLockProvider.LOCK_TYPE_PATTERN);
        AppLockProvider.setPattern("01258");
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_IGNORED for this app's uid and package is what makes usage access count as missing.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);

        AppLockHomeActivity home = Robolectric.buildActivity(AppLockHomeActivity.class,
                new Intent(app, AppLockHomeActivity.class)).setup().get();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue("the usage access card is up", card != null && card.isShowing());
        TextView allow = ExtrasThemesHubTest.findShownText(card.getWindow().getDecorView(), "Allow");
        assertNotNull(ExtrasThemesHubTest.findShownText(card.getWindow().getDecorView(), "App Lock is on"));
        allow.performClick();

        Intent next;
        // Takes started intents off the queue until one carries the usage access action. The loop
        // stops at null, which the next assertion reports.
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && !Settings.ACTION_USAGE_ACCESS_SETTINGS.equals(next.getAction()));
        assertNotNull("the system's usage access page opens", next);
        assertEquals("com.android.settings", AppLockProvider.getIgnoredPackage());
        // Clears the ignored package again so this test's state does not reach later tests.
        AppLockProvider.setIgnoredPackage(null);
    }
}
