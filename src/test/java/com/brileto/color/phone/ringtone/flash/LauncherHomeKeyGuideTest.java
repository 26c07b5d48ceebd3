/*
 * Robolectric tests of what a Home key press does while another app is the default home. setUp
 * drains the loopers so the Application registers its receivers, disables the Launcher activity
 * and installs a rival home app. pressHomeWith optionally records a foreground app through usage
 * stats, then broadcasts close-system-dialogs with reason "homekey". One test expects the
 * set-as-default page, presses its button and checks that a second press at once opens nothing.
 * The other records no foreground app and expects the chooser guide as a toast.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.role.RoleManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.wizard.SetAsDefaultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Home pressed while this app is not the default home: the Application's SetAsHomeReceiver hears
 * the system close its dialogs for the home key.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherHomeKeyGuideTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The Application's start stages (they register its receivers) run on its loopers.
        for (android.os.Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        // The main looper is idled again, after the other loopers, to run anything they posted
        // back to it.
        ShadowLooper.idleMainLooper();
        // Another home app is the default: this one's home screen is not what Home opens.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, Launcher.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        ComponentName otherHome = LauncherTestApps.install(app, "com.example.otherhome", "Other Home");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(otherHome, home);
    }

    private void pressHomeWith(String foregroundPackage) {
        if (foregroundPackage != null) {
            UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
            // The event is dated one second back, so it is the latest move to the foreground
            // before the press.
            shadowOf(usm).addEvent(foregroundPackage, System.currentTimeMillis() - 1000,
                    UsageEvents.Event.MOVE_TO_FOREGROUND);
        }
        // The "reason" extra set to "homekey" is what separates a Home press from other ways of
        // closing system dialogs.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Advances the main looper by a second, so that delayed handling of the broadcast also
        // runs before the asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void homeWhileAnotherLauncherIsDefaultOpensTheSetAsDefaultPage() {
        pressHomeWith("com.example.otherhome");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SetAsDefaultActivity.class.getName(), started.getComponent().getClassName());
        // The page is the set-as-home page of type 2 ("Quit"); its button records the source and
        // asks the system for the home app.
        SetAsDefaultActivity page = Robolectric.buildActivity(SetAsDefaultActivity.class, started).setup().get();
        ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof SetAsHomeDialog);
        assertEquals("Set as default home to keep using Color Launcher",
                ((TextView) page.findViewById(R.id.bm)).getText().toString());
        page.findViewById(R.id.b42).performClick();
        // The fallback -1 makes this fail unless the button wrote the source, here the BALL_GUIDE
        // entry's ordinal.
        assertEquals(ResolverManager.GuideEntry.BALL_GUIDE.ordinal(),
                PreferenceStore.getInstance(app).getInt("show.set.default.source", -1));
        Intent request = shadowOf(page).getNextStartedActivity();
        // Either request passes, so the assertion holds whichever of the two ways the page asks
        // for the home role.
        assertTrue(request.getAction(), Settings.ACTION_HOME_SETTINGS.equals(request.getAction())
                || RoleManager.ACTION_REQUEST_ROLE.equals(request.getAction()));
        assertTrue(page.isFinishing());
        // Once a day per type: a second Home at once opens nothing.
        pressHomeWith("com.example.otherhome");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void homeWithTheSystemChooserInFrontShowsTheChooserGuide() {
        // With no usage event, no foreground app is known at the time of the press.
        pressHomeWith(null);

        assertTrue(ShadowToast.getLatestToast() != null
                && ShadowToast.getLatestToast().getView() instanceof ResolverWizardView);
    }
}
