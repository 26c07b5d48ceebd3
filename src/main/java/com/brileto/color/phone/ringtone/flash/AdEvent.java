/*
 * Carries the fields of one event as strings that start empty and stay so until set. Each setter
 * returns this, so a caller can chain calls such as setType then setPage then setAction and hand
 * on the result. The getters return the current values.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

/**
 * One event of an AdCaffe ad view (type, page, action, code, and the advertising id when consent
 * allows it), handed to EventTracker.track.
 */
public class AdEvent {
    private final Context context;
    private String type = "";
    private String page = "";
    private String action = "";
    private String code = "";
    /**
     * Stays empty unless setGaid is called, so an event built without it carries an empty
     * advertising id.
     */
    private String gaid = "";

    public AdEvent(Context context) {
        this.context = context;
    }

    public AdEvent setType(String type) {
        this.type = type;
        return this;
    }

    public AdEvent setPage(String page) {
        this.page = page;
        return this;
    }

    public AdEvent setAction(String action) {
        this.action = action;
        return this;
    }

    public AdEvent setCode(String code) {
        this.code = code;
        return this;
    }

    public AdEvent setGaid(String gaid) {
        this.gaid = gaid;
        return this;
    }

    public String getType() {
        return type;
    }

    public String getPage() {
        return page;
    }

    public String getAction() {
        return action;
    }

    public String getCode() {
        return code;
    }

    public String getGaid() {
        return gaid;
    }
}
