/*
 * Builds an "IMAGE" element whose value is the source string.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public final class ImageElement extends Element {
    ImageElement(String name, String key, Style style, String source, int zIndex, JSONObject json) {
        this(name, key, style, source, new LinkedList(), zIndex, json);
    }

    ImageElement(String name, String key, Style style, String source, List<Action> actionList, int zIndex, JSONObject json) {
        super(name, key, "IMAGE", style, actionList);
        this.value = source;
        // With a null `json`, the `zIndex` argument is ignored as well, leaving Element's defaults
        // of z-index 0 and an empty JSON object.
        if (json != null) {
            this.zIndex = zIndex;
            this.json = json;
        }
    }
}
