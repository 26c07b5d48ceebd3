/*
 * Image-based ad content with lists of tracking and error images plus main and fallback media.
 * fromSource always copies the companion config's fallback text. Only when the config has an icon
 * URL does it also add one tracking image built from that URL, width and height, copy the event
 * trackers and set the package name. Both list getters return new copies, so items enter the lists
 * only through addTrackingUrl and addErrorUrl. AdPresenter.showCreative binds this content to an
 * AdCardPresenter.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

public final class VastAd extends AdContent {

    private final List<AdImage> trackingUrls = new ArrayList<>();
    private final List<AdImage> errorUrls = new ArrayList<>();
    private AdImage mainMedia;
    private AdImage fallbackMedia;

    private VastAd() {
    }

    public static VastAd create() {
        return new VastAd();
    }

    public static VastAd fromSource(CompanionConfig mediaInfo) {
        VastAd InterstitialAdVastImage = VastAd.create();

        InterstitialAdVastImage.setFallbackText(mediaInfo.getFallbackText());
        String url = mediaInfo.getIconUrl();
        // With a null icon URL the result keeps only the fallback text: no tracking image, no
        // trackers and no package name.
        if (url != null) {
            InterstitialAdVastImage.addTrackingUrl(AdImage.create(url, mediaInfo.getWidth(), mediaInfo.getHeight()));
            InterstitialAdVastImage.getEventTracker().addTrackers(mediaInfo.getEventTracker(), 0);
            InterstitialAdVastImage.packageName = mediaInfo.packageName;
        }
        return InterstitialAdVastImage;
    }

    public List<AdImage> getTrackingUrls() {
        return new ArrayList<>(trackingUrls);
    }

    public List<AdImage> getErrorUrls() {
        return new ArrayList<>(errorUrls);
    }

    public AdImage getMainMedia() {
        return mainMedia;
    }

    public void setMainMedia(AdImage mainMedia) {
        this.mainMedia = mainMedia;
    }

    public AdImage getFallbackMedia() {
        return fallbackMedia;
    }

    public void setFallbackMedia(AdImage fallbackMedia) {
        this.fallbackMedia = fallbackMedia;
    }

    public void addTrackingUrl(AdImage _InterstitialPromoStatistic) {
        this.trackingUrls.add(_InterstitialPromoStatistic);
    }

    public void addErrorUrl(AdImage _InterstitialPromoStatistic) {
        this.errorUrls.add(_InterstitialPromoStatistic);
    }
}
