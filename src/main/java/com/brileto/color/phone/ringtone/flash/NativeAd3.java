package com.brileto.color.phone.ringtone.flash;

/**
 * An ad's video by its url and size; the local file path, once cached, is its value.
 */
public final class NativeAd3 extends AdProvider<String> {

    public static NativeAd3 create(String url, int width, int height) {
        NativeAd3 video = new NativeAd3(url);
        video.setWidth(width);
        video.setHeight(height);
        return video;
    }

    private NativeAd3(String url) {
        super(url);
    }

    public String getUrl() {
        return key;
    }
}
