/*
 * Builds LauncherExtension with the flags a restart intent carries (new task, clear top, clear
 * task). Setup alone must make it start a MAIN intent with the HOME category, limited to the app's
 * own package, that resolves to an activity. The activity must also finish itself.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brileto.color.phone.ringtone.flash.desktop.LauncherExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The crash restart target: the alarm's intent opens LauncherExtension, which brings the home
 * screen back in a fresh task and closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRestartTest {

    @Test
    public void restartActivityBringsUpTheHomeScreen() {
        Intent restart = new Intent(RuntimeEnvironment.getApplication(), LauncherExtension.class);
        restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Activity activity = Robolectric.buildActivity(LauncherExtension.class, restart).setup().get();

        // Robolectric only records the started intent, so its action, category and package are
        // read from the shadow.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(activity.getPackageName(), home.getPackage());
        // A non-null resolution shows that this package declares a home activity matching the
        // intent.
        assertTrue(activity.getPackageManager().resolveActivity(home, 0) != null);
        assertTrue(activity.isFinishing());
    }
}
