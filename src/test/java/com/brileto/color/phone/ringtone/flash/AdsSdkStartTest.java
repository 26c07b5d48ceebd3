/*
 * Starts the ad SDK from the app's bundled config under Robolectric, then drives one DFP banner
 * adapter directly. The first test waits on the manager's initialized flag, because the start runs
 * off the test thread. It then checks that the adapter registry maps the DFPBANNER key to
 * DfpBannerAdapter and that the DFP SDK helper reports started. The second test builds orders with
 * dfpOrder and collects load results through one listener shared by both adapters.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import net.vallara.ads.adadapter.DfpBannerAdapter.DfpBannerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 1.1: the ad SDK starts from the app's raw "app" config (this package is in bundle_id), finds the
 * vendor adapters by the names AdapterClassResolver builds and starts their SDKs; a started
 * adapter loads its placeholder ad, and an order without an ad id fails with code 15.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsSdkStartTest {

    @Test
    public void sdkStartsFromTheBundledConfigAndStartsTheDfpAdapter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AcbAdsManager.getInstance().init(app);

        // waitFor idles the main looper up to 100 times with 50 ms sleeps, so the SDK gets about
        // five seconds before this assertion fails.
        assertTrue("SDK initialised", AdsTestSupport.waitFor(() -> AcbAdsManager.getInstance().initialized));
        assertEquals(DfpBannerAdapter.class, AdAdapterManager.getAdapters().get("DFPBANNER"));
        assertTrue(DfpSdkHelper.isInitialized());
    }

    /**
     * Builds an order for the DFP network under the placement name ChargingReportExpress. With no
     * arguments the adIds list is empty rather than absent.
     */
    private static AdConfig2 dfpOrder(String... adIds) {
        Map<String, Object> map = new HashMap<>();
        map.put("networkName", "DFP");
        List<Object> ids = new ArrayList<>();
        for (String id : adIds) {
            ids.add(id);
        }
        map.put("adIds", ids);
        return AdConfig2.create(map, "ChargingReportExpress", null);
    }

    @Test
    public void dfpAdapterLoadsABannerAndRefusesAnOrderWithoutAdId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<AdBase> loaded = new ArrayList<>();
        final List<AdError2> failed = new ArrayList<>();
        NativeExpressAdapter.LoadListener listener = new NativeExpressAdapter.LoadListener() {
            @Override
            public void onLoaded(NativeExpressAdapter adapter, List<AdBase> ads) {
                loaded.addAll(ads);
            }

            @Override
            public void onLoadFailed(NativeExpressAdapter adapter, AdError2 error) {
                failed.add(error);
            }
        };

        DfpBannerAdapter adapter = new DfpBannerAdapter(app, dfpOrder("/6499/example/banner"));
        adapter.setLoadListener(listener);
        adapter.loadAd();
        assertTrue(AdsTestSupport.waitFor(() -> !loaded.isEmpty()));
        View banner = ((AdBaseView) loaded.get(0)).getAdView(app);
        assertNotNull(AdsTestSupport.findText(banner, "Ad"));

        DfpBannerAdapter noId = new DfpBannerAdapter(app, dfpOrder());
        noId.setLoadListener(listener);
        // The failure is asserted straight after loadAd, with no waitFor. The adapter must
        // therefore report the missing ad id before loadAd returns.
        noId.loadAd();
        assertEquals(1, failed.size());
        assertEquals(15, failed.get(0).getCode());
    }
}
