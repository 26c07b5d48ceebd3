package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.emoji.EmojiActivity;

import net.vallara.ads.fake.AcbFakeInterstitialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 1.5 and 1.6: opening the emoji screen shows the enter-feature interstitial and its footer native
 * ad when the remote config switches them on; the interstitial is the framework's placeholder, and
 * closing it records the show. With the switches off neither shows.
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
    public void enteringEmojiShowsThePlaceholderInterstitialAndTheFooterAd() throws Exception {
        AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"NormalAdMainSwitch\":"
                + "{\"EnterFeature\":{\"Emoji\":true},\"FeatureFooter\":{\"Emoji\":true}}}}");

        Activity emoji = Robolectric.buildActivity(EmojiActivity.class, new Intent(app, EmojiActivity.class)).setup().get();
        // 1.6: the footer's native ad in the app's native ad view.
        ViewGroup footer = emoji.findViewById(R.id.lt);
        assertTrue(AdsTestSupport.waitFor(() -> AdsTestSupport.findText(footer, "GoldenEye Test Ad") != null));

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

        Activity emoji = Robolectric.buildActivity(EmojiActivity.class, new Intent(app, EmojiActivity.class)).setup().get();

        assertNull(AdsTestSupport.nextStartedActivity(app));
        assertEquals(0, ((ViewGroup) emoji.findViewById(R.id.lt)).getChildCount());
    }
}
