/*
 * Starts the ad SDK before each test, then drives four vendor adapters by hand: MoPub and Smaato
 * banners, and AppLovin and myTarget native. setUp waits for the manager's start and checks that
 * the registry maps each upper-case network-plus-format key to its adapter class. It also waits
 * until the MoPub and AppLovin SDKs report ready. Every adapter is loaded through load, which
 * attaches one shared listener that appends to loaded or failed, so the tests assert on list sizes
 * in load order. The last test wraps a hand-built AppLovin ad to check that a click launches the
 * click target and release does not.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.nativeAds.AppLovinNativeAd;

import net.vallara.ads.adadapter.ApplovinNativeAdapter.ApplovinNativeAdapter;
import net.vallara.ads.adadapter.MopubBannerAdapter.MopubBannerAdapter;
import net.vallara.ads.adadapter.MytargetNativeAdapter.MytargetNativeAdapter;
import net.vallara.ads.adadapter.SmaatoBannerAdapter.SmaatoBannerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad SDK's start finds and starts the MoPub, Smaato, AppLovin and myTarget native adapters of the vendor list;
 * each loads its network's placeholder ad for an order, and refuses an order it cannot serve.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsVendorAdaptersTest {
    private Application app;
    /**
     * Instance fields, so each test starts with empty lists: JUnit creates a new instance for
     * every test method.
     */
    private final List<AdBase> loaded = new ArrayList<>();
    private final List<AdError2> failed = new ArrayList<>();
    private final NativeExpressAdapter.LoadListener listener = new NativeExpressAdapter.LoadListener() {
        @Override
        public void onLoaded(NativeExpressAdapter adapter, List<AdBase> ads) {
            loaded.addAll(ads);
        }

        @Override
        public void onLoadFailed(NativeExpressAdapter adapter, AdError2 error) {
            failed.add(error);
        }
    };

    /**
     * Here adIds is a single string, not a list as in the DFP test, and the key is left out
     * entirely when null. Every order carries a 320 by 50 adSize map.
     */
    private static AdConfig2 order(String network, String adIds) {
        Map<String, Object> map = new HashMap<>();
        map.put("networkName", network);
        if (adIds != null) {
            map.put("adIds", adIds);
        }
        Map<String, Object> size = new HashMap<>();
        size.put("width", 320);
        size.put("height", 50);
        map.put("adSize", size);
        return AdConfig2.create(map, "ChargingReportExpress", null);
    }

    private void load(NativeExpressAdapter adapter) {
        adapter.setLoadListener(listener);
        // Results come back only through the listener, so callers poll the list sizes with
        // waitFor.
        adapter.startLoad();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AcbAdsManager.getInstance().init(app);
        assertTrue(AdsTestSupport.waitFor(() -> AcbAdsManager.getInstance().initialized));
        Map<String, Class<?>> adapters = AdAdapterManager.getAdapters();
        assertEquals(MopubBannerAdapter.class, adapters.get("MOPUBBANNER"));
        assertEquals(SmaatoBannerAdapter.class, adapters.get("SMAATOBANNER"));
        assertEquals(ApplovinNativeAdapter.class, adapters.get("APPLOVINNATIVE"));
        assertEquals(MytargetNativeAdapter.class, adapters.get("MYTARGETNATIVE"));
        // Loads start only once MoPub's SDK and AppLovin's helper are ready. The Smaato and
        // myTarget SDKs are not waited on here.
        assertTrue(AdsTestSupport.waitFor(() -> MopubAdSdk.isReady() && ApplovinSdkHelper.isInitialized()));
    }

    @Test
    public void eachAdapterLoadsItsPlaceholderAd() throws Exception {
        load(new MopubBannerAdapter(app, order("MOPUB", "mopub-unit")));
        assertTrue(AdsTestSupport.waitFor(() -> loaded.size() == 1));
        View banner = ((AdBaseView) loaded.get(0)).getAdView(app);
        assertNotNull(AdsTestSupport.findText(banner, "Ad"));

        // The Smaato adapter gets its publisher id from adAdapter.smaatobanner.appid in the remote
        // config, so the file is written before this load. The failing test writes {} to get the
        // empty-id error.
        AdsTestSupport.writeRemoteConfig(app, "{\"adAdapter\":{\"smaatobanner\":{\"appid\":\"1100000\"}}}");
        load(new SmaatoBannerAdapter(app, order("SMAATO", "130000")));
        assertTrue(AdsTestSupport.waitFor(() -> loaded.size() == 2));
        assertNotNull(AdsTestSupport.findText(((AdBaseView) loaded.get(1)).getAdView(app), "Ad"));

        load(new ApplovinNativeAdapter(app, order("APPLOVIN", "zone1")));
        assertTrue(AdsTestSupport.waitFor(() -> loaded.size() == 3));
        // The list index follows load order, so index 2 is the AppLovin ad. Native ads are checked
        // by title rather than by a view.
        assertEquals("AppLovin Test Ad", ((AbstractNativeAd) loaded.get(2)).getTitle());

        load(new MytargetNativeAdapter(app, order("MYTARGET", "12345")));
        assertTrue(AdsTestSupport.waitFor(() -> loaded.size() == 4));
        assertEquals("myTarget Test Ad", ((AbstractNativeAd) loaded.get(3)).getTitle());
        assertTrue(failed.isEmpty());
    }

    @Test
    public void ordersTheAdaptersCannotServeFail() throws Exception {
        // A null adIds leaves the key out of the order. The MoPub adapter rejects that with code
        // 15, the same code DFP gives for an order without an ad id.
        load(new MopubBannerAdapter(app, order("MOPUB", null)));
        assertTrue(AdsTestSupport.waitFor(() -> failed.size() == 1));
        assertEquals(15, failed.get(0).getCode());

        // No Smaato publisher id in the remote config.
        AdsTestSupport.writeRemoteConfig(app, "{}");
        load(new SmaatoBannerAdapter(app, order("SMAATO", "130000")));
        assertTrue(AdsTestSupport.waitFor(() -> failed.size() == 2));
        assertEquals("SMAATO: publisher id is empty", failed.get(1).getMessage());

        // myTarget has no ad for slot 0.
        load(new MytargetNativeAdapter(app, order("MYTARGET", "0")));
        assertTrue(AdsTestSupport.waitFor(() -> failed.size() == 3));
        // myTarget's refusal of slot 0 comes back as code 20. None of the three orders in this
        // test adds anything to loaded.
        assertEquals(20, failed.get(2).getCode());
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void appLovinAdOpensItsTargetOnlyWhenTapped() {
        final int[] launches = {0};
        // A hand-built AppLovinNativeAd whose launchClickTarget only counts its calls, so no real
        // click target is opened.
        AppLovinNativeAd sdkAd = new AppLovinNativeAd() {
            @Override public String getTitle() { return "AppLovin Test Ad"; }
            @Override public String getDescriptionText() { return ""; }
            @Override public String getIconUrl() { return ""; }
            @Override public String getImageUrl() { return ""; }
            @Override public String getCtaText() { return "Open"; }
            @Override public void launchClickTarget(Context context) { launches[0]++; }
        };
        AcbApplovinNativeAd ad = new AcbApplovinNativeAd(app, order("APPLOVIN", "zone1"), sdkAd);
        View action = new View(app);
        // Registers action as the only clickable view, inside a bare FrameLayout container.
        ad.registerClickableViews(new FrameLayout(app), Collections.singletonList(action));

        action.performClick();
        assertEquals(1, launches[0]);

        // Releasing the ad is no tap: it must not open the click target again.
        ad.release();
        assertEquals(1, launches[0]);
    }
}
