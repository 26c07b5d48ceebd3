package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import net.vallara.ads.fake.AcbFakeInterstitialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 1.5: entering a feature shows the feature interstitial when the remote config switches it on;
 * the ad is the framework's placeholder interstitial, and closing it records the show.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsFeatureInterstitialTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AcbAdsManager.getInstance().init(app);
        AdsTestSupport.waitFor(() -> AppLifecycle.getAppContext() != null);
        AppLifecycle.setAppContext(app);
    }

    @Test
    public void enteringEmojiShowsThePlaceholderInterstitialAndClosingRecordsTheShow() throws Exception {
        AdsTestSupport.writeRemoteConfig(app,
                "{\"Application\":{\"NormalAdMainSwitch\":{\"EnterFeature\":{\"Emoji\":true}}}}");

        FeatureInterstitialAd.showEnterFeatureAd("emoji");

        Intent shown = AdsTestSupport.nextStartedActivity(app);
        assertNotNull("an interstitial is shown", shown);
        assertEquals(AcbFakeInterstitialActivity.class.getName(), shown.getComponent().getClassName());

        Activity adScreen = Robolectric.buildActivity(AcbFakeInterstitialActivity.class, shown).setup().get();
        TextView close = AdsTestSupport.findText(adScreen.getWindow().getDecorView(), "Close");
        assertNotNull(close);
        close.performClick();

        assertTrue(adScreen.isFinishing());
        assertTrue(PreferenceStore.getInstance().getLong("feature_last_ad_show_time_prefix0", 0) > 0);
    }

    @Test
    public void withTheSwitchOffNoInterstitialIsShown() throws Exception {
        AdsTestSupport.writeRemoteConfig(app, "{}");

        FeatureInterstitialAd.showEnterFeatureAd("emoji");

        assertNull(AdsTestSupport.nextStartedActivity(app));
    }
}
