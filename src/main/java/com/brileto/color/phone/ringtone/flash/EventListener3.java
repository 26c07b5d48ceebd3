/*
 * Callback for a named event and its data, raised by a web controller.
 */
package com.brileto.color.phone.ringtone.flash;

public interface EventListener3 {
    void onEvent(WebController controller, String event, String data);
}
