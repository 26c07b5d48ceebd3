package com.brileto.color.phone.ringtone.flash;

/** Told when a Smaato banner has loaded an ad or failed to. */
public interface BannerStateCallback {
    void onBannerLoaded(SmaatoBanner banner);

    void onBannerFailed(SmaatoBanner banner);
}
