package com.brileto.color.phone.ringtone.flash;

/**
 * Receives an ad event together with its two accompanying strings.
 */
public interface AdEventCallback {

    /**
     * AdEventForwarder passes all three arguments on unchanged to its handler.
     */
    void onEvent(AdEventHandler.AdEvent adEvent, String data, String message);

}
