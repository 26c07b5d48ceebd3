package com.brileto.color.phone.ringtone.flash;

/**
 * Forwards ad events to an {@link AdEventHandler}, if one is set.
 */
public class AdEventForwarder implements AdEventCallback {

    /**
     * May be null; events are then dropped instead of raising a null pointer error.
     */
    private final AdEventHandler listener;


    public AdEventForwarder(AdEventHandler listener) {
        this.listener = listener;
    }


    @Override
    public final void onEvent(AdEventHandler.AdEvent adEvent, String data, String message) {
        if (listener != null) {
            listener.handleEvent(adEvent, data, message);
        } else {
            AdEventForwarder.class.getName();
        }
    }
}
