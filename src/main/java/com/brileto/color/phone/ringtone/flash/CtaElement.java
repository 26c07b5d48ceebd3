/*
 * Builds a call-to-action element, a text element typed "CTA" that also takes a list of actions.
 * Its nested style sets the count, an unbounded limit and a colour on top of the ordinary text
 * style, and keeps at most one option. The z-index and JSON are applied only when a JSON object is
 * supplied.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public final class CtaElement extends TextElement {
    static final class CtaStyle extends TextElement.TextStyle {
        public CtaStyle(int positionX, int positionY, int width, int height, int innerX, int innerY, int innerWidth, int innerHeight, String borderStyle, String lineStyle, String borderColor, String backgroundColor, int count, String color, String[] options, Effect effect) {
            super(positionX, positionY, width, height, innerX, innerY, innerWidth, innerHeight, borderStyle, lineStyle, borderColor, backgroundColor, effect);
            this.count = count;
            this.limit = Integer.MAX_VALUE;
            // An empty colour string falls back to the same default string that `Style` uses for
            // border colour; a null colour would throw on `length()`.
            this.state = color.length() == 0 ? "#ff000000" : color;
            // Keeps at most the first option: three options give a one-element array holding the
            // first, and zero options give an empty array.
            int min = Math.min(options.length, 1);
            this.options = new String[min];
            System.arraycopy(options, 0, this.options, 0, min);
        }
    }

    public CtaElement(String name, String key, Style style, String text, int zIndex, JSONObject json) {
        this(name, key, style, text, new LinkedList(), zIndex, json);
    }

    public CtaElement(String name, String key, Style style, String text, List<Action> actionList, int zIndex, JSONObject json) {
        super(name, key, "CTA", style, text);
        addActions(actionList);
        // With a null `json`, the `zIndex` argument is ignored too, and both fields keep whatever
        // the superclass constructor set.
        if (json != null) {
            this.zIndex = zIndex;
            this.json = json;
        }
    }
}
