/*
 * Holds an event name and its Bundle of parameters in final fields; only this package can
 * construct one, but any code can read it.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Bundle;

public class EventData {
    private final String name;
    private final Bundle params;

    EventData(String eventName, Bundle eventParams) {
        this.name = eventName;
        this.params = eventParams;
    }

    public String getName() {
        return name;
    }

    public Bundle getParams() {
        return params;
    }
}
