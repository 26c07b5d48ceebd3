/*
 * Checks the workspace's page transition effect. A stored choice is applied while a swipe sits
 * between two pages and is undone once a page is settled. When no choice is stored, the effect
 * comes from the configured default, and an unknown name falls back to Shrink.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.Workspace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LauncherTransitionEffectTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Enough apps for two pages.
        for (int i = 0; i < 30; i++) {
            // The 30 apps fill at least two pages; the letter wraps every 26, so for example i =
            // 27 gives 'A' + 1 and the label "App B27".
            LauncherTestApps.install(context, "com.example.app" + i, "App " + (char) ('A' + i % 26) + i);
        }
    }

    @Test
    public void chosenEffectTurnsThePagesWhileSwiping() {
        // The choice is stored before startHome, so it is in place when the launcher starts.
        PreferenceStore.getInstance(context).putString("transition.effect", "Cube");
        Launcher launcher = LauncherTestApps.startHome(context).get();
        // Idling runs the work posted during startup before the page count is read.
        shadowOf(Looper.getMainLooper()).idle();
        Workspace workspace = launcher.getWorkspace();
        assertTrue(workspace.getPageCount() >= 2);
        assertEquals("Cube", workspace.getTransitionEffect().getName());

        int width = workspace.getViewportWidth();
        assertTrue(width > 0);
        // Half a viewport width is the midpoint between pages 0 and 1, where both pages must be
        // turned; a width of 480, for example, scrolls to 240.
        workspace.scrollTo(width / 2, 0);
        View first = workspace.getPageAt(0);
        View second = workspace.getPageAt(1);
        assertNotEquals(0f, first.getRotationY(), 0.01f);
        assertNotEquals(0f, second.getRotationY(), 0.01f);

        // Settled on the next page: the pages are back to normal.
        workspace.scrollTo(width, 0);
        // At a full width the scroll rests on page 1, and both pages' rotation must be back to 0.
        assertEquals(0f, first.getRotationY(), 0.01f);
        assertEquals(0f, second.getRotationY(), 0.01f);
    }

    @Test
    public void withoutAChoiceTheConfiguredDefaultShrinkIsUsed() {
        Launcher launcher = LauncherTestApps.startHome(context).get();
        assertEquals("Shrink", launcher.getWorkspace().getTransitionEffect().getName());
        assertEquals("Shrink", TransitionEffects.getEffectName());
    }

    @Test
    public void anUnknownConfiguredDefaultFallsBackToShrink() throws Exception {
        // This writes a config file whose DefaultTransitionEffect names an effect that does not
        // exist. refresh() loads it before the launcher starts.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), RemoteConfig.FILE_NAME))) {
            out.write("{\"Application\":{\"VariantSpecific\":{\"DefaultTransitionEffect\":\"Sparkle\"}}}".getBytes("UTF-8"));
        }
        RemoteConfig.refresh();
        Launcher launcher = LauncherTestApps.startHome(context).get();
        assertEquals("Shrink", launcher.getWorkspace().getTransitionEffect().getName());
    }
}
