/*
 * Callback receiving an event name with its EventData2 payload, as CallbackHub delivers.
 */
package com.brileto.color.phone.ringtone.flash;

public interface EventListener {
    void onEvent(String str, EventData2 eventData2);
}
