package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 1.1 from the program's start: the app's "InitAds" start stage (AdInitializer.initMain) starts the
 * ad SDK and switches on the launcher's placements: the exit interstitials, the main native ad,
 * the game interstitial and the cash rewarded ad; the SDK reports itself initialized.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAppStartTest {

    @Test
    public void appStartActivatesTheLauncherPlacements() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LauncherApplication);

        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AdsTestSupport.waitFor(() -> AdManager3.getInstance().isActive(AdPlacements.CASH)));
        assertTrue(AdManagerRegistry.getInstance().isActive(AdPlacements.INTERSTITIAL));
        assertTrue(AdManagerRegistry.getInstance().isActive("Game"));
        assertTrue(AdManager2.getInstance().isActive(AdPlacements.NATIVE_MAIN));
        assertTrue(AdsTestSupport.waitFor(() -> AcbAdsManager.getInstance().isInitialized()));
    }
}
