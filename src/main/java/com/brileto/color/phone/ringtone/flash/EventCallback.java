package com.brileto.color.phone.ringtone.flash;

/**
 * Told of an ad view's load events: the event and the status it ended in (e.g. the Smaato banner's
 * load result, passed on by {@link EventDispatcher}).
 */
public interface EventCallback {
    void onEvent(AdEvent2 event, AdStatus status);
}
