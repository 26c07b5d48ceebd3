package com.brileto.color.phone.ringtone.flash;

import android.os.Bundle;

/**
 * Payload of an EventBus2 event: optional extras that a sender attaches to an event name.
 */
public class KeyEventInfo {

    private final Bundle extras = new Bundle();

    public Bundle getExtras() {
        return extras;
    }
}
