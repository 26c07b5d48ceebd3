package com.brileto.color.phone.ringtone.flash;

/** The media (main image or video) of a native ad's data, kept with it by NativeAdData. */
public class MediaContent {
}
