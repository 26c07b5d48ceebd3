package com.brileto.color.phone.ringtone.flash;

/**
 * common event listener
 *
 */
public interface EventListener2 {
    /**
     * Receives the event name and its message. The message is null for dispatches without
     * arguments.
     */
    void onEvent(String name, KeyEventInfo key);
}
