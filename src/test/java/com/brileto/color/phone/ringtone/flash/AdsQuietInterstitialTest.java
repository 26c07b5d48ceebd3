/*
 * Checks under Robolectric that the quiet interstitial's BackgroundActivity finishes itself while
 * it is being created, so it never stays on screen.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.vallara.ads.base.QuietInterstial.BackgroundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 1.14: the quiet interstitial's background screen shows nothing and closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsQuietInterstitialTest {

    @Test
    public void backgroundScreenClosesAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundActivity.class);

        // Only create() runs, with no start or resume, so isFinishing being true shows the
        // activity calls finish during onCreate.
        BackgroundActivity screen = Robolectric.buildActivity(BackgroundActivity.class, intent).create().get();

        assertTrue(screen.isFinishing());
    }
}
