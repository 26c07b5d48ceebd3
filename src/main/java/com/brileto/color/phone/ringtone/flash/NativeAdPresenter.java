/*
 * Shows a single native ad as a row in the same ItemAdapter-driven list. The constructor starts
 * loading one ad right away, and the ad may arrive before or after the row is bound. Whichever of
 * the two happens second calls renderAd, which needs the ad, the bound container and the inflater
 * saved by createViewHolder. Until an ad is present the row stays hidden. release frees the ad and
 * the loader and reports whether an ad was ever rendered.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

/**
 * The Class NativeAdPresenter.
 */
public class NativeAdPresenter extends ListItem {

    /**
     * The Class AdViewHolder.
     */
    class AdViewHolder extends SimpleViewHolder {

        /**
         * Instantiates a new ad view holder.
         *
         * @param view    the view
         * @param adapter the adapter
         */
        public AdViewHolder(final View view, final ItemAdapter adapter) {
            super(view, adapter);
        }
    }

    /** The ad container. */
    private ViewGroup adContainer;

    /** The ad loader. */
    private AdLoader2 adLoader;

    /** The native ad. */
    private AbstractNativeAd nativeAd;

    /** The inflater. */
    private LayoutInflater inflater;

    /** The ad enabled. */
    private boolean adEnabled = false;

    /**
     * Instantiates a new native ad presenter.
     */
    public NativeAdPresenter() {
        // Loading starts at construction, so the ad may already be waiting by the time the row is
        // first bound.
        loadAd();
    }

    /**
     * Release.
     */
    public void release() {
        // Both references are nulled, so a second release skips destroy and cancel, but the
        // reporting below runs on every call.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }
        // The two branches send the same three events and differ only in the boolean they report.
        if (adEnabled) {
            AdChanceReporter.report(AdPlacements.appManager, true);
            EventLogger.logEventWithParams("Launcher_AdChance_Viewed_In_App", "AppManager", String.valueOf(true));
            Analytics.logEventWithFlag("AppManagerAdAnalysis", true,
                "Type", "JC=" + true);
        } else {
            AdChanceReporter.report(AdPlacements.appManager, false);
            EventLogger.logEventWithParams("Launcher_AdChance_Viewed_In_App", "AppManager", String.valueOf(false));
            Analytics.logEventWithFlag("AppManagerAdAnalysis", true,
                "Type", "JC=" + false);
        }
    }

    /**
     * Bind ad view.
     *
     * @param adapter  the adapter
     * @param holder   the holder
     * @param position the position
     * @param list     the list
     */
    public void bindAdView(final ItemAdapter adapter, final AdViewHolder holder, final int position, final List list) {
        // The container is kept so an ad that loads later can be rendered into this row.
        adContainer = (ViewGroup) holder.itemView;
        if (nativeAd == null) {
            // Without an ad the row takes no space; renderAd makes it visible again.
            adContainer.setVisibility(View.GONE);
        } else {
            adEnabled = true;
            renderAd();
        }
    }

    /**
     * Never reports equality, even with itself, so every comparison treats this row as distinct.
     */
    @Override
    public boolean equals(final Object obj) {
        return false;
    }

    /**
     * Gets the layout res.
     *
     * @return the layout res
     */
    @Override
    public int getLayoutRes() {
        return R.layout.k8;
    }

    @Override
    public void onBindViewHolder(final ItemAdapter adapter, final RecyclerView.ViewHolder holder, final int position, final List list) {
        bindAdView(adapter, (AdViewHolder) holder, position, list);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ItemAdapter adapter, final LayoutInflater inflater, final ViewGroup parent) {
        return createViewHolder(adapter, inflater, parent);
    }

    /**
     * Creates the view holder.
     *
     * @param adapter  the adapter
     * @param inflater the inflater
     * @param parent   the parent
     * @return the ad view holder
     */
    public AdViewHolder createViewHolder(final ItemAdapter adapter, final LayoutInflater inflater, final ViewGroup parent) {
        // Saved for renderAd, which can run from the load callback after this method has returned.
        this.inflater = inflater;
        return new AdViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    /**
     * Load ad.
     */
    private void loadAd() {
        adLoader = AdManager2.getInstance().createLoader(AdPlacements.appManager);
        // Asks for exactly one ad; a failure is ignored and leaves the row hidden.
        adLoader.loadAds(1, new AdLoader2.LoadListener() {
            @Override
            public void onAdFailed(final AdLoader2 loader, final AdError2 error) {
            }

            @Override
            public void onAdLoaded(final AdLoader2 loader, final List<AbstractNativeAd> ads) {
                // Only the first ad is used, and it renders at once only if the row is already
                // bound; otherwise bindAdView renders it later.
                if (ads.size() != 0) {
                    nativeAd = ads.get(0);
                    if (nativeAd != null) {
                        if (adContainer != null) {
                            adEnabled = true;
                            renderAd();
                        }
                    }
                }
            }
        });
    }

    /**
     * Render ad.
     */
    private void renderAd() {
        NativeAdView2 adView;
        View view;
        // Inflated against the container for layout parameters but not attached; the NativeAdView2
        // wrapper is what gets added.
        view = inflater.inflate(R.layout.k9, adContainer, false);
        adView = new NativeAdView2(AppContextHolder2.getContext());
        adView.setContentView(view);
        // Each sub-view is assigned its ad role before build and bind.
        adView.setAdChoiceView((ViewGroup) ViewUtils.findView(view, R.id.alf));
        adView.setAdTitleView((TextView) ViewUtils.findView(view, R.id.alh));
        adView.setAdBodyView((TextView) ViewUtils.findView(view, R.id.ali));
        adView.setAdIconView((AcbNativeAdIconView) ViewUtils.findView(view, R.id.alg));
        adView.setAdActionView(ViewUtils.findView(view, R.id.alj));
        adView.build();
        adView.bind(nativeAd, null);
        // Clearing the container first makes a rebind or a late load replace the previous ad view
        // instead of stacking a second one.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adContainer.setVisibility(View.VISIBLE);
    }

}
