/*
 * Shows one native ad at the bottom of a feature screen, as a process-wide singleton. showAd
 * checks a per-feature remote switch, drops any earlier loader and ad, and requests a single ad.
 * When the ad arrives, renderAd builds its view, adds it to the caller's container and slides the
 * container up into sight. The owning screen must call release when it is done. That reports
 * whether an ad was actually shown since the last showAd, then cancels loading and frees the ad,
 * so the loader, ad and adShown flag are shared state between these calls.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

public class FeatureFooterAd
{

    private static final String logTag = FeatureFooterAd.class.getSimpleName();
    private static final String placementKey = AdPlacements.FEATURE_FOOTER_NATIVE;
    /**
     * Set false at each showAd and true only once a view has been added, so release reports a
     * failed or skipped load as a missed chance.
     */
    private boolean adShown = false;
    private AbstractNativeAd nativeAd;
    private AdLoader2 adLoader;
    private Drawable defaultIcon;

    private FeatureFooterAd()
    {
        // Loaded once and reused as the icon view's default for every ad rendered by the
        // singleton.
        defaultIcon = ContextCompat.getDrawable(AppContext2.getContext(), R.drawable.zq);
    }

    public static FeatureFooterAd getInstance()
    {
        return InstanceHolder.instance;
    }

    public void showAd(final ViewGroup container, final int feature)
    {
        if (isFeatureEnabled(feature))
        {
            // Previous loader and ad are dropped first, so a second call on a new screen never
            // leaves an older request able to render into the old container.
            adShown = false;
            releaseAd();
            adLoader = AdManager2.getInstance().createLoader(placementKey);
            adLoader.load(1,
                    new AdLoader2.Listener()
                    {
                        @Override
                        public void onAdsLoaded(AdLoader2 loader,
                                List<AbstractNativeAd> ownNativeAds)
                        {
                            Logger.debug(logTag, "onAdReceived: " + ownNativeAds.size());
                            // One ad was requested, but an empty list is still possible, in which
                            // case nothing is rendered and adShown stays false.
                            if (!ownNativeAds.isEmpty())
                            {
                                renderAd(container, ownNativeAds.get(0), feature);
                            }
                        }

                        @Override
                        public void onAdFailed(AdLoader2 loader, AdError2 error)
                        {
                            Logger.debug(logTag, "onAdFinished: " + (error != null ? error.getMessage() : "no error"));
                        }
                    });

        }
    }

    private void reportAdChance(boolean adShown)
    {
        AdChanceReporter.report(placementKey, adShown);
        EventLogger.logEventWithParams("Launcher_AdChance_Viewed_In_App", placementKey, String.valueOf(adShown));
    }

    public void release()
    {
        // The report must come before releaseAd, which does not touch adShown but frees the ad the
        // flag describes.
        reportAdChance(adShown);
        releaseAd();

    }

    private void releaseAd()
    {
        // Both fields are nulled after use, so calling this again, or before any load, does
        // nothing.
        if (adLoader != null)
        {
            adLoader.cancel();
            adLoader = null;
        }

        if (nativeAd != null)
        {
            nativeAd.release();
            nativeAd = null;
        }
    }

    private boolean isFeatureEnabled(int feature)
    {
        boolean enabled = false;
        // Only features 1 to 5 have a switch, e.g. 2 reads the CallFlash switch. Any other value
        // leaves enabled false and no ad is requested.
        switch (feature)
        {
            case 1:
                enabled = RemoteConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "FeatureFooter", "Emoji");
                break;
            case 2:
                enabled = RemoteConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "FeatureFooter", "CallFlash");
                break;
            case 3:
                enabled = RemoteConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "FeatureFooter", "ChargingShow");
                break;
            case 4:
                enabled = RemoteConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "FeatureFooter", "Weather");
                break;
            case 5:
                enabled = RemoteConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "FeatureFooter", "Games");
                break;
            default:
                break;
        }
        return enabled;
    }

    private void renderAd(final ViewGroup container, AbstractNativeAd nativeAd, int feature)
    {
        // An ad already held is released before being replaced, so only one native ad is ever
        // owned at a time.
        if (this.nativeAd != null)
        {
            this.nativeAd.release();
            this.nativeAd = null;
        }

        this.nativeAd = nativeAd;
        // The new ad is stored before this check so releaseAd frees it too; adShown stays false,
        // so release later reports a miss.
        if (container == null)
        {
            releaseAd();
            return;
        }

        Context context = container.getContext();
        // Inflated with attachToRoot false because the layout goes into the NativeAdView2 wrapper,
        // not straight into the container.
        ViewGroup adLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ie, container,
                false);

        final NativeAdView2 nativeAdView = new NativeAdView2(context);
        nativeAdView.setContentView(adLayout);

        AcbNativeAdIconView adIconView = (AcbNativeAdIconView) adLayout.findViewById(R.id.agx);
        adIconView.setTargetSizePX(DimenUtils.dpToPx(47f), DimenUtils.dpToPx(47f));
        adIconView.setDefaultIcon(defaultIcon);
        nativeAdView.setAdIconView(adIconView);
        TextView tvTitle = (TextView) adLayout.findViewById(R.id.ah0);
        TextView tvDesc = (TextView) adLayout.findViewById(R.id.agz);
        // Feature 4 gets white title and grey body text, unlike the layout's own colours.
        if (feature == 4)
        {
            tvTitle.setTextColor(Color.parseColor("#ffffff"));
            tvDesc.setTextColor(Color.parseColor("#6e6e6e"));
        }
        nativeAdView.setAdTitleView(tvTitle);
        nativeAdView.setAdBodyView(tvDesc);
        nativeAdView.setAdActionView(adLayout.findViewById(R.id.agw));
        ViewGroup adChoiceContainer = (ViewGroup) adLayout.findViewById(R.id.ah1);
        nativeAdView.setAdChoiceView(adChoiceContainer);
        // All sub-views are registered before this call and before fillNativeAd binds the ad's
        // data to them.
        nativeAdView.prepareViews();

        nativeAdView.fillNativeAd(this.nativeAd,
                null);


        container.addView(nativeAdView);

        adShown = true;

        String fromStr = getFeatureName(feature);
        // getFeatureName gives an empty string for unknown features, which skips both analytics
        // events.
        if (!TextUtils.isEmpty(fromStr))
        {
            Analytics.logEventWithParam("FeatureFooter_AD_Show_From", "show_from", fromStr);
            EventLogger.logEventWithParams("Launcher_AdShow_Analysis", "FeatureFooter", fromStr);
        }

        // Starts the container 75.3dp below its place and moves it to 0 over 250 ms.
        ObjectAnimator yIn = ObjectAnimator.ofFloat(container, "translationY", DimenUtils.dpToPx(75.3f), 0f);
        yIn.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // Visibility is switched on only when the animation starts, so the container does
                // not appear before it is offset.
                container.setVisibility(View.VISIBLE);
            }
        });
        yIn.setInterpolator(InterpolatorFactory.create(0, 0, 0.6f, 1f));
        yIn.setDuration(250);
        yIn.start();
    }

    private String getFeatureName(int feature)
    {
        String fromStr = "";
        switch (feature)
        {
            case 1:
                fromStr = "emoji";
                break;
            case 2:
                fromStr = "callflash";
                break;
            case 3:
                fromStr = "chageshow";
                break;
            case 4:
                fromStr = "weather";
                break;
            case 5:
                fromStr = "games";
                break;
            default:
                break;
        }
        return fromStr;
    }

    static class InstanceHolder
    {
        /**
         * Created by class initialization the first time getInstance reads it, and only then.
         */
        private static final FeatureFooterAd instance = new FeatureFooterAd();
    }
}
