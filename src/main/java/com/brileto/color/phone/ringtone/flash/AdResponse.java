/*
 * Wrapper for one ad response: an optional AdTemplate, the raw JSON object, a name, and an active
 * flag that starts true. getEntryCount reports 1 when a template is set and 0 otherwise, whatever
 * the JSON or name hold.
 */
package com.brileto.color.phone.ringtone.flash;

import org.json.JSONObject;

public final class AdResponse extends EntryHolder {

    private AdTemplate template;
    private JSONObject json;
    private String name;
    private boolean active = true;

    private AdResponse() {
    }

    public static AdResponse create() {
        return new AdResponse();
    }

    @Override
    public int getEntryCount() {
        return template == null ? 0 : 1;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getActive() {
        return active;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public AdTemplate getTemplate() {
        return template;
    }

    public void setTemplate(AdTemplate template) {
        this.template = template;
    }
}
