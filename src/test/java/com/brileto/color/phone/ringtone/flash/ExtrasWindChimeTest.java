package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Wind chime: it hangs over the home page; a tap opens the moment hub with its date and weather. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasWindChimeTest {

    @Test
    public void tappingTheChimeOpensTheMomentHub() {
        Launcher launcher = LauncherTestApps.startHome(RuntimeEnvironment.getApplication()).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View chime = launcher.findViewById(R.id.baw);
        assertTrue("the chime hangs over the home page", chime.isShown());

        chime.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View hub = launcher.findViewById(R.id.launcher_moment);
        assertTrue(hub.isShown());
        assertTrue("the hub slid fully in", hub.getTranslationY() == 0f);
        assertTrue(launcher.isInState(Launcher.LauncherState.MOMENT));
        assertTrue("the hub shows the date", launcher.findViewById(R.id.awo).isShown());
    }
}
