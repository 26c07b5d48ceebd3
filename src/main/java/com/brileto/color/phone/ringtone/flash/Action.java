package com.brileto.color.phone.ringtone.flash;

import org.json.JSONObject;

/**
 * An action of a template element: when its trigger happens on the element, its URL template
 * (with placeholders filled from the element's values) is dispatched together with its payload.
 */
public class Action {

    public enum Trigger {CLICK, SHOW}

    public final Trigger code;
    public final String template;
    public final JSONObject payload;

    public Action(Trigger code, String template, JSONObject payload) {
        this.code = code;
        this.template = template;
        this.payload = payload;
    }
}
