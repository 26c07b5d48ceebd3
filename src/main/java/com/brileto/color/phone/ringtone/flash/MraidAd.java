/*
 * Ad content holding a single URL. fromSource copies a companion config's fallback text, its
 * shortcut as the URL, its event trackers and its package name. AdPresenter.showCreative shows it
 * in an MRAID view when its title is "mraid", otherwise in an HTML view.
 */
package com.brileto.color.phone.ringtone.flash;

public final class MraidAd extends AdContent {

    private String url;

    private MraidAd() {
    }

    public static MraidAd create() {
        return new MraidAd();
    }

    public static MraidAd fromSource(CompanionConfig mediaInfo) {
        MraidAd InterstitialAdMraid = MraidAd.create();
        InterstitialAdMraid.setFallbackText(mediaInfo.getFallbackText());
        InterstitialAdMraid.setUrl(mediaInfo.getShortcut());
        InterstitialAdMraid.getEventTracker().addTrackers(mediaInfo.getEventTracker(), 0);
        InterstitialAdMraid.packageName = mediaInfo.packageName;
        return InterstitialAdMraid;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }
}
