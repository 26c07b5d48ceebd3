package com.brileto.color.phone.ringtone.flash;

/** A Smaato banner whose load state BannerStateCallback is told about. */
public interface SmaatoBanner {
}
