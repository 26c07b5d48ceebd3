/*
 * After SDK init confirms the adapter class registered under "MYTARGETINTERSTITIAL", loads an
 * interstitial directly from an order for the "Game" placement. A listener records each callback
 * as a string, and performShow must start the fake interstitial activity. The test builds that
 * activity from the recorded intent, clicks its Close text, waits until "closed" is recorded, and
 * then expects "shown" to be recorded as well.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import net.vallara.ads.adadapter.MytargetInterstitialAdapter.MytargetInterstitialAdapter;
import net.vallara.ads.fake.AcbFakeInterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The myTarget interstitial adapter (found for MYTARGETINTERSTITIAL) loads an interstitial whose
 * show opens the placeholder full-screen ad; closing it reports the ad shown and closed to the
 * code's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsMytargetInterstitialTest {

    @Test
    public void loadedInterstitialShowsThePlaceholderAndReportsClose() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AcbAdsManager.getInstance().init(app);
        // The adapter table is read only after the manager reports initialized, since init
        // finishes asynchronously.
        assertTrue(AdsTestSupport.waitFor(() -> AcbAdsManager.getInstance().initialized));
        assertEquals(MytargetInterstitialAdapter.class, AdAdapterManager.getAdapters().get("MYTARGETINTERSTITIAL"));

        // Unlike a banner order, this order carries no adSize, only the network name and an ad id.
        Map<String, Object> map = new HashMap<>();
        map.put("networkName", "MYTARGET");
        map.put("adIds", "6896");
        final List<AdBase> loaded = new ArrayList<>();
        MytargetInterstitialAdapter adapter = new MytargetInterstitialAdapter(app, AdConfig2.create(map, "Game", null));
        // Failures are ignored; a failed load leaves loaded empty, so the wait below times out and
        // its assert fails.
        adapter.setLoadListener(new NativeExpressAdapter.LoadListener() {
            @Override
            public void onLoaded(NativeExpressAdapter a, List<AdBase> ads) {
                loaded.addAll(ads);
            }

            @Override
            public void onLoadFailed(NativeExpressAdapter a, AdError2 error) {
            }
        });
        adapter.startLoad();
        assertTrue(AdsTestSupport.waitFor(() -> !loaded.isEmpty()));

        // The loaded ad is cast to GenericInterstitialAd, the type whose listener and performShow
        // are used here.
        GenericInterstitialAd ad = (GenericInterstitialAd) loaded.get(0);
        // Every callback appends its name, so the list keeps the order in which events arrived.
        final List<String> events = new ArrayList<>();
        ad.setListener(new AbstractInterstitialAd.InterstitialAdListener() {
            @Override
            public void onShown() {
                events.add("shown");
            }

            @Override
            public void onError(AdError2 error) {
                events.add("error");
            }

            @Override
            public void onClosed() {
                events.add("closed");
            }

            @Override
            public void onClicked() {
                events.add("clicked");
            }
        });
        // performShow is called with a null argument; the show goes through an activity start.
        ad.performShow(null);
        Intent intent = AdsTestSupport.nextStartedActivity(app);
        assertEquals(AcbFakeInterstitialActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records the start, so the test builds the fake interstitial from that
        // intent to reach its Close control.
        ActivityController<AcbFakeInterstitialActivity> screen =
                Robolectric.buildActivity(AcbFakeInterstitialActivity.class, intent).setup();
        Activity activity = screen.get();
        View close = AdsTestSupport.findText(activity.getWindow().getDecorView(), "Close");
        assertNotNull(close);
        close.performClick();
        // The close may be reported asynchronously, so "closed" is awaited before "shown" is
        // checked.
        assertTrue(AdsTestSupport.waitFor(() -> events.contains("closed")));
        assertTrue(events.contains("shown"));
    }
}
