/*
 * Starts the ad SDK, then loads AppLovin interstitial and rewarded ads and InMobi banner,
 * interstitial and native ads through their adapters, and shows the full-screen ones. setUp also
 * hands the application to AppLifecycle. It then waits until the two AppLovin managers and the
 * three InMobi SDK objects report started. load attaches a fresh listener to each adapter and
 * returns the newest loaded ad, while events records the show listeners' callbacks in order.
 * Showing an interstitial or rewarded ad starts AcbFakeInterstitialActivity, which
 * closeThePlaceholderPage builds and closes through its Close button.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import net.vallara.ads.adadapter.ApplovinInterstitialAdapter.ApplovinInterstitialAdapter;
import net.vallara.ads.adadapter.ApplovinRewardedVideoAdapter.ApplovinRewardedVideoAdapter;
import net.vallara.ads.adadapter.InmobiBannerAdapter.InmobiBannerAdapter;
import net.vallara.ads.adadapter.InmobiInterstitialAdapter.InmobiInterstitialAdapter;
import net.vallara.ads.adadapter.InmobiNativeAdapter.InmobiNativeAdapter;
import net.vallara.ads.fake.AcbFakeInterstitialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad SDK's start finds and starts the AppLovin interstitial/rewarded and InMobi
 * banner/interstitial/native adapters; their vendor managers load the placeholder ads, a shown
 * full-screen ad opens the placeholder page and its close (and a rewarded ad's reward) reach the
 * app's listener; a placement id InMobi refuses fails the load.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsVendorFullScreenAdaptersTest {
    private Application app;
    private final List<AdBase> loaded = new ArrayList<>();
    private final List<AdError2> failed = new ArrayList<>();
    /**
     * Names of the show listener's callbacks in the order they fire. A test compares the whole
     * list through its toString.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Each order holds one ad id as a plain string under the placement name Game, with no adSize.
     */
    private static AdConfig2 order(String network, String adId) {
        Map<String, Object> map = new HashMap<>();
        map.put("networkName", network);
        map.put("adIds", adId);
        return AdConfig2.create(map, "Game", null);
    }

    private AdBase load(NativeExpressAdapter adapter) throws Exception {
        // before counts all outcomes so far, so the wait ends on the first new success or failure,
        // whichever comes first.
        final int before = loaded.size() + failed.size();
        adapter.setLoadListener(new NativeExpressAdapter.LoadListener() {
            @Override
            public void onLoaded(NativeExpressAdapter a, List<AdBase> ads) {
                loaded.addAll(ads);
            }

            @Override
            public void onLoadFailed(NativeExpressAdapter a, AdError2 error) {
                failed.add(error);
            }
        });
        adapter.startLoad();
        assertTrue(AdsTestSupport.waitFor(() -> loaded.size() + failed.size() > before));
        // Returns the last loaded ad overall, which need not come from this adapter. After a
        // failure it is an earlier test ad, or null when nothing has loaded yet.
        return loaded.isEmpty() ? null : loaded.get(loaded.size() - 1);
    }

    /** Opens the placeholder page the ad started and closes it. */
    private void closeThePlaceholderPage() throws Exception {
        // nextStartedActivity polls the shadow application until an activity start is queued, then
        // takes that start off the queue.
        Intent intent = AdsTestSupport.nextStartedActivity(app);
        assertEquals(AcbFakeInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the page through create, start and resume, so its Close button is built and
        // can be found by its text.
        AcbFakeInterstitialActivity page = Robolectric.buildActivity(AcbFakeInterstitialActivity.class, intent).setup().get();
        View close = AdsTestSupport.findText(page.getWindow().getDecorView(), "Close");
        assertNotNull(close);
        close.performClick();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AcbAdsManager.getInstance().init(app);
        assertTrue(AdsTestSupport.waitFor(() -> AcbAdsManager.getInstance().initialized));
        AppLifecycle.setAppContext(app);
        Map<String, Class<?>> adapters = AdAdapterManager.getAdapters();
        assertEquals(ApplovinInterstitialAdapter.class, adapters.get("APPLOVININTERSTITIAL"));
        assertEquals(ApplovinRewardedVideoAdapter.class, adapters.get("APPLOVINREWARDEDVIDEO"));
        assertEquals(InmobiBannerAdapter.class, adapters.get("INMOBIBANNER"));
        assertEquals(InmobiInterstitialAdapter.class, adapters.get("INMOBIINTERSTITIAL"));
        assertEquals(InmobiNativeAdapter.class, adapters.get("INMOBINATIVE"));
        // All five must report started here, because the tests themselves never wait on the vendor
        // SDKs again.
        assertTrue(AdsTestSupport.waitFor(() -> ApplovinInterstitialManager.getInstance().isInitialized()
                && ApplovinRewardedVideoManager.getInstance().isInitialized()
                && InmobiInterstitialSdk.getInstance().isInitialized()
                && InmobiBannerSdk.getInstance().isInitialized() && InmobiNativeSdk.isReady()));
    }

    @Test
    public void applovinInterstitialShowsAndCloses() throws Exception {
        AbstractInterstitialAd ad = (AbstractInterstitialAd) load(new ApplovinInterstitialAdapter(app, order("APPLOVIN", "zone1")));
        ad.setListener(new AbstractInterstitialAd.InterstitialAdListener() {
            @Override public void onShown() { events.add("shown"); }
            @Override public void onError(AdError2 error) { events.add("error"); }
            @Override public void onClosed() { events.add("closed"); }
            @Override public void onClicked() { events.add("clicked"); }
        });
        // The show starts the activity that closeThePlaceholderPage then takes from the queue, so
        // the show must come first.
        ad.performShow(null);
        closeThePlaceholderPage();
        assertTrue(AdsTestSupport.waitFor(() -> events.contains("closed")));
        // The list must be exactly shown then closed: an error or click event, or any event firing
        // twice, fails the test.
        assertEquals("[shown, closed]", events.toString());
    }

    @Test
    public void applovinRewardedVideoRewardsTheUser() throws Exception {
        AbstractRewardedAd ad = (AbstractRewardedAd) load(new ApplovinRewardedVideoAdapter(app, order("APPLOVIN", "zone2")));
        ad.setListener(new AbstractRewardedAd.RewardedAdListener() {
            @Override public void onShown() { events.add("shown"); }
            @Override public void onReward(int coins) { events.add("reward"); }
            @Override public void onError(AdError2 error) { events.add("error"); }
            @Override public void onClosed() { events.add("closed"); }
            @Override public void onCloseRequested() { }
        });
        ad.performShow(null);
        closeThePlaceholderPage();
        assertTrue(AdsTestSupport.waitFor(() -> events.contains("closed")));
        // Only the presence of reward is checked, not its order against closed or the coin count.
        // events is passed as the message so a failure shows what did arrive.
        assertTrue(events.toString(), events.contains("reward"));
    }

    @Test
    public void inmobiLoadsItsBannerInterstitialAndNativeAd() throws Exception {
        AdBaseView banner = (AdBaseView) load(new InmobiBannerAdapter(app, order("INMOBI", "1001")));
        assertNotNull(AdsTestSupport.findText(banner.getAdView(app), "Ad"));
        // The interstitial is not shown here, so it is checked only by its wrapper type.
        assertTrue(load(new InmobiInterstitialAdapter(app, order("INMOBI", "1002"))) instanceof InmobiInterstitialAdWrapper);
        AbstractNativeAd nativeAd = (AbstractNativeAd) load(new InmobiNativeAdapter(app, order("INMOBI", "1003")));
        assertEquals("InMobi Test Ad", nativeAd.getTitle());
        assertTrue(failed.isEmpty());
    }

    @Test
    public void aPlacementInmobiRefusesFailsTheLoad() throws Exception {
        // InMobi refuses placement id 0. load returns once the failure is counted, and its null
        // result is ignored.
        load(new InmobiInterstitialAdapter(app, order("INMOBI", "0")));
        assertEquals(1, failed.size());
        assertEquals("INMOBI: Invalid placement id 0", failed.get(0).getMessage());
        assertTrue(loaded.isEmpty());
    }
}
