/*
 * Checks two routes by which the launcher asks to become the default home app: a direct request
 * through ResolverManager from a running Launcher, and the warning activity, whose OK leads
 * through ClearDefaultActivity to the system home chooser. Each test reads the started intents
 * from Robolectric shadows.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.brileto.color.phone.ringtone.flash.dialog.ClearDefaultActivity;
import com.brileto.color.phone.ringtone.flash.dialog.SetAsDefaultWarningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherSetAsDefaultTest {

    @Test
    public void requestFromTheLauncherOpensTheSystemHomeChoice() {
        Launcher launcher = LauncherTestApps.startHome(RuntimeEnvironment.getApplication()).get();
        // The guide entry passed with the request is what getGuideEntry must report afterwards.
        ResolverManager.getInstance().request(new Launcher.SetDefaultRequest(launcher, false),
                ResolverManager.GuideEntry.BOOST_TIP);
        // The intent is read from the launcher's own shadow, since the request is started from
        // that activity.
        Intent request = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(request);
        assertTrue(request.getAction(), Settings.ACTION_HOME_SETTINGS.equals(request.getAction())
                || RoleManager.ACTION_REQUEST_ROLE.equals(request.getAction()));
        assertEquals(ResolverManager.GuideEntry.BOOST_TIP, ResolverManager.getInstance().getGuideEntry());
    }

    @Test
    public void warningLeadsThroughTheManagerToTheSystemHomeChooser() {
        Context context = RuntimeEnvironment.getApplication();
        // The source extra carries the entry's ordinal, not its name.
        Intent warning = new Intent(context, SetAsDefaultWarningActivity.class)
                .putExtra("show.set.default.source", ResolverManager.GuideEntry.ALL_APPS_BANNER.ordinal());
        Robolectric.buildActivity(SetAsDefaultWarningActivity.class, warning).setup().get()
                .findViewById(R.id.launcher_set_default_warning_ok).performClick();

        // The default route on this device is the system chooser, through ClearDefaultActivity.
        Intent clear = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClearDefaultActivity.class.getName(), clear.getComponent().getClassName());
        // After this OK click the current flow code must be RESOLVER.
        assertEquals(SetAsDefaultManager.Flow.RESOLVER, SetAsDefaultManager.getCurrentCode());
        // Only create() runs, so the chooser intent has to be started during onCreate to be in the
        // shadow right after.
        ClearDefaultActivity activity = Robolectric.buildActivity(ClearDefaultActivity.class, clear).create().get();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, chooser.getAction());
        // The chooser intent is a MAIN intent with the HOME category, so the system offers the
        // home apps.
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
    }
}
