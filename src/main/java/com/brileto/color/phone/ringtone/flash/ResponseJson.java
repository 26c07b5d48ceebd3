/*
 * Wraps a JSONObject and keeps it in a private field that has no accessor.
 */
package com.brileto.color.phone.ringtone.flash;

import org.json.JSONObject;

public final class ResponseJson {

    private JSONObject json;

    public ResponseJson(JSONObject json) {
        this.json = json;
    }
}
