/*
 * Inserts native ads into a recycler list as rows are shown, using a remotely configured start
 * index and step. maybeShowAd receives each shown position. When the position qualifies, it takes
 * an unexpired ad from readyAds and posts its insertion just after that row. If no ad is ready, it
 * posts a load whose result waits in readyAds for the next qualifying position. clearAds releases
 * held ads when the list is torn down.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.brileto.color.phone.ringtone.flash.base.BaseItemView;
import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AdListAdapter extends GenericRecyclerAdapter<ItemData, BaseItemView> {
    /**
     * Created on the constructing thread, so posted insertions and loads run on that thread's
     * looper.
     */
    private Handler handler;
    protected ArrayList<AbstractNativeAd> readyAds;
    protected ArrayList<AbstractNativeAd> preloadedAds;
    protected int adStartIndex;
    protected int adStep;
    /**
     * Last position passed to maybeShowAd; a later call with an equal or smaller position never
     * places an ad.
     */
    protected int lastAdPosition;
    private boolean adEnabled;
    /**
     * Ad loads started; no ad is placed once this reaches 3. A failed load lowers it again,
     * floored at zero.
     */
    private int pendingAdLoads;
    private int maxShownPosition;
    private AdLoader2 adLoader;
    /**
     * Held weakly so the adapter does not keep the activity alive; getActivity yields null once it
     * is gone.
     */
    private WeakReference<Context> contextRef;

    public AdListAdapter(Context context) {
        handler = new Handler();
        readyAds = new ArrayList<>();
        preloadedAds = new ArrayList<>();
        adStep = 1;
        lastAdPosition = 0;
        contextRef = new WeakReference<>(context);
    }

    /**
     * Must run before any ad can appear, since adEnabled stays false until then; with the switch
     * on, start index defaults to 2 and step to 3, otherwise the constructor's step of 1 remains.
     */
    public void loadConfig() {
        adEnabled = ShareConfig.getBoolean(false, NativeAdsConfig.getAdLayoutName(), "Theme", "AdSwitch");
        if (adEnabled) {
            adStartIndex = ShareConfig.getInt(2, NativeAdsConfig.getAdLayoutName(), "Theme", "StartIndex");
            adStep = ShareConfig.getInt(3, NativeAdsConfig.getAdLayoutName(), "Theme", "AdStep");
        }
    }

    void reportAdChance(boolean success) {
        AdChanceReporter.report(AdPlacements.THEME_LIST, success);
        EventLogger.logEventWithParams("Launcher_AdChance_Viewed_In_App", "Wallpaper", String.valueOf(success));
        Analytics.logEvent("ThemeAndWallpaperAdAnalysis", "ad_show_from", "ThemeList_" + success);
    }

    /**
     * Counts positions before index whose view type is not 0, so position minus this count is the
     * number of type-0 rows above it.
     */
    private int countItemsBefore(int index) {
        int count = 0;
        int i = 0;
        while (i < index) {
            if (getItemViewType(i) != 0) {
                count++;
            }
            i++;
        }
        return count;
    }

    void maybeShowAd(int position) {
        maxShownPosition = Math.max(maxShownPosition, position);
        int itemsBefore = countItemsBefore(position);
        // With k = position - itemsBefore, start 2 and step 3: k=2 gives 0+2=2, (2-2)%3=0 and
        // 2%3=2, so an ad follows; k=5 gives 3 and (3-2)%3=1, rejected; k=11 gives 5 and
        // (5-2)%3=0, placed. The last item never gets an ad, nor does a row already followed by a
        // type-3 item.
        boolean shouldShow = adEnabled && pendingAdLoads < 3 && position != getItemCount() - 1 && lastAdPosition < position && (position - itemsBefore) / 3 + 2 >= adStartIndex && ((position - itemsBefore) / 3 + 2 - adStartIndex) % adStep == 0 && (position - itemsBefore) % 3 == 2 && getItemViewType(position + 1) != 3;
        if (shouldShow) {
            lastAdPosition = position;
            // Expired ads are destroyed and dropped; i steps back so the element shifted into slot
            // i is still checked.
            for (int i = 0; i < readyAds.size(); i++) {
                AbstractNativeAd ad = readyAds.get(i);
                if (ad.isExpired()) {
                    ad.destroy();
                    readyAds.remove(i);
                    i--;
                }
            }
            if (!readyAds.isEmpty()) {
                AbstractNativeAd ad = readyAds.get(0);
                showAd(ad);
                readyAds.remove(0);
            } else {
                // With nothing ready, one ad is requested; on success it joins readyAds instead of
                // being inserted, so it appears at the next qualifying position.
                handler.post(() -> {
                    pendingAdLoads++;
                    adLoader = AdManager2.getInstance().createLoader(AdPlacements.THEME_LIST);
                    adLoader.load(1, new AdLoader2.Listener() {
                        @Override
                        public void onAdsLoaded(AdLoader2 loader, List<AbstractNativeAd> ads) {
                            CustomizeActivity activity = getActivity();
                            if (ads.isEmpty()) {
                                reportAdChance(false);
                            } else if (activity == null || activity.isClosing()) {
                                ads.get(0).destroy();
                                reportAdChance(false);
                            } else {
                                reportAdChance(true);
                                AbstractNativeAd ad = ads.get(0);
                                readyAds.add(ad);
                                Analytics.logEvent("WallpaperThemeAds_Shown", "Type", "ThemeList");
                            }
                        }

                        @Override
                        public void onAdFailed(AdLoader2 loader, AdError2 error) {
                            --pendingAdLoads;
                            if (pendingAdLoads < 0) {
                                pendingAdLoads = 0;
                            }
                        }
                    });
                });
            }
        } else {
            lastAdPosition = position;
        }
    }

    private void showAd(AbstractNativeAd ad) {
        // The index is read now because lastAdPosition can change before the posted insertion
        // runs; the ad goes in as view type 3 right after the qualifying row.
        int adPosition = lastAdPosition + 1;
        handler.post(() -> {
            addItem(adPosition, new ItemData<AbstractNativeAd>(ad, 3));
        });
    }

    /**
     * Assumes the context resolves to a CustomizeActivity; returns null when the reference is
     * cleared or SystemBarUtils finds no activity.
     */
    protected CustomizeActivity getActivity() {
        if (contextRef == null) {
            return null;
        }
        Activity activity = SystemBarUtils.getActivity(contextRef.get());
        return activity == null ? null : (CustomizeActivity) activity;
    }

    /**
     * Cancels any running load and destroys preloaded ads; ready ads are destroyed only when the
     * activity is closing, so otherwise they stay for reuse.
     */
    public void clearAds() {
        if (adLoader != null) {
            adLoader.cancel();
        }
        Iterator<AbstractNativeAd> iterator = preloadedAds.iterator();
        while (iterator.hasNext()) {
            AbstractNativeAd nativeAd = iterator.next();
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        }
        preloadedAds.clear();
        if (getActivity().isClosing()) {
            iterator = readyAds.iterator();
            while (iterator.hasNext()) {
                AbstractNativeAd ad = iterator.next();
                if (ad != null) {
                    ad.destroy();
                }
            }
            readyAds.clear();
        }
    }
}
