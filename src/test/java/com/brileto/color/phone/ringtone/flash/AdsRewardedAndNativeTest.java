package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.fake.AcbFakeInterstitialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.11 and 1.9 as their screens use them (the lucky game's and the theme list's hosts are not in
 * the build yet): a rewarded ad is watched to the end and grants its reward before the close is
 * requested; a native ad loaded for a list fills the list's ad card.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsRewardedAndNativeTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AcbAdsManager.getInstance().init(app);
        AdsTestSupport.waitFor(() -> AppLifecycle.getAppContext() != null);
        AppLifecycle.setAppContext(app);
    }

    @Test
    public void rewardedAdGrantsTheRewardWhenWatchedAndClosed() throws Exception {
        AdManager3.getInstance().preload(1, AdPlacements.LUCKY_REWARD);
        List<AbstractRewardedAd> ads = AdManager3.getInstance().getAds(AdPlacements.LUCKY_REWARD, 1);
        assertEquals(1, ads.size());
        final List<String> events = new ArrayList<>();
        ads.get(0).setListener(new AbstractRewardedAd.RewardedAdListener() {
            @Override public void onShown() { events.add("shown"); }
            @Override public void onReward(int coins) { events.add("reward"); }
            @Override public void onError(AdError2 error) { events.add("error"); }
            @Override public void onClosed() { events.add("closed"); }
            @Override public void onCloseRequested() { events.add("closeRequested"); }
        });
        ads.get(0).showAd(null, "LuckyUnlock");

        Intent shown = AdsTestSupport.nextStartedActivity(app);
        assertNotNull(shown);
        Activity adScreen = Robolectric.buildActivity(AcbFakeInterstitialActivity.class, shown).setup().get();
        AdsTestSupport.findText(adScreen.getWindow().getDecorView(), "Close").performClick();

        assertTrue(events.toString(), events.indexOf("reward") >= 0
                && events.indexOf("reward") < events.indexOf("closeRequested"));
    }

    @Test
    public void nativeAdFromAListLoaderFillsTheAdCard() throws Exception {
        final List<AbstractNativeAd> loaded = new ArrayList<>();
        AdManager2.getInstance().createLoader(AdPlacements.THEME_LIST).load(1, new AdLoader2.Listener() {
            @Override public void onAdsLoaded(AdLoader2 loader, List<AbstractNativeAd> ads) { loaded.addAll(ads); }
            @Override public void onAdFailed(AdLoader2 loader, AdError2 error) { }
        });
        assertTrue(AdsTestSupport.waitFor(() -> !loaded.isEmpty()));

        NativeAdView2 card = new NativeAdView2(app);
        TextView title = new TextView(app);
        Button action = new Button(app);
        android.widget.LinearLayout content = new android.widget.LinearLayout(app);
        content.addView(title);
        content.addView(action);
        card.setContentView(content);
        card.setAdTitleView(title);
        card.setAdActionView(action);
        card.setAdIconView(new AcbNativeAdIconView(app));
        card.prepareViews();
        card.fillNativeAd(loaded.get(0), "ThemeList");

        assertEquals("GoldenEye Test Ad", title.getText().toString());
        assertEquals("Click", action.getText().toString());
    }
}
