/*
 * Checks that the banner adapter class is registered under "MYTARGETBANNER" once the ads SDK has
 * started, then loads directly through that adapter. order builds an AdConfig2 from a map shaped
 * like a remote order, with a network name, an ad id and an adSize map, for the
 * "ChargingReportExpress" placement. A 320x50 order must deliver an ad whose view contains the
 * text "Ad", and a 320x100 order must fail with error code 16. Both adapters share one listener
 * that collects results into two lists.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import net.vallara.ads.adadapter.MytargetBannerAdapter.MytargetBannerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The myTarget banner adapter is found under the name AdapterClassResolver builds for
 * MYTARGETBANNER; a 320x50 order loads the placeholder banner, a size myTarget lacks fails with 16.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsMytargetBannerTest {

    /**
     * Only the size varies between orders; the network, ad id and placement are the same for both.
     */
    private static AdConfig2 order(int width, int height) {
        Map<String, Object> map = new HashMap<>();
        map.put("networkName", "MYTARGET");
        map.put("adIds", "123456");
        Map<String, Object> size = new HashMap<>();
        size.put("width", width);
        size.put("height", height);
        // The size goes in as a nested map with width and height keys.
        map.put("adSize", size);
        return AdConfig2.create(map, "ChargingReportExpress", null);
    }

    @Test
    public void sdkStartFindsTheAdapterWhichLoadsABannerOrRefusesAnUnknownSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AcbAdsManager.getInstance().init(app);
        // The adapter table is read only after the manager reports initialized, since init
        // finishes asynchronously.
        assertTrue(AdsTestSupport.waitFor(() -> AcbAdsManager.getInstance().initialized));
        assertEquals(MytargetBannerAdapter.class, AdAdapterManager.getAdapters().get("MYTARGETBANNER"));

        // The lists are final so the anonymous listener can fill them while waitFor polls them.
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
        MytargetBannerAdapter adapter = new MytargetBannerAdapter(app, order(320, 50));
        adapter.setLoadListener(listener);
        adapter.startLoad();
        assertTrue(AdsTestSupport.waitFor(() -> !loaded.isEmpty()));
        // The loaded ad is cast to AdBaseView to get a view built with the application context.
        View banner = ((AdBaseView) loaded.get(0)).getAdView(app);
        assertNotNull(AdsTestSupport.findText(banner, "Ad"));

        // Success and failure go to separate lists, so the ad still held in loaded does not affect
        // the failure check.
        MytargetBannerAdapter odd = new MytargetBannerAdapter(app, order(320, 100));
        odd.setLoadListener(listener);
        odd.startLoad();
        assertTrue(AdsTestSupport.waitFor(() -> !failed.isEmpty()));
        assertEquals(16, failed.get(0).getCode());
    }
}
