package com.brileto.color.phone.ringtone.flash;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Packs an event's extra JSON for the event log: Base64 of its UTF-8 text, on one line.
 */
public final class JsonCodec {
    private JsonCodec() {
    }

    public static String encode(String json) {
        return Base64.encodeToString(json.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
