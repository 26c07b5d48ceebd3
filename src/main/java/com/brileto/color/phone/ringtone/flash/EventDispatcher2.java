/*
 * Answers every web event by applying the controller's current settings. The event name, its data
 * and the stored context do not change what it does.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

public class EventDispatcher2 implements EventListener3 {

    private final Context context;

    public EventDispatcher2(Context context) {
        this.context = context;
    }

    @Override
    public void onEvent(final WebController controller, String event, String data) {
        WebControllerSettings settings = controller.getSettings();
        settings.apply();
    }
}
