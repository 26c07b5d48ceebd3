/*
 * Pairs an int type, set by the constructor, with a mutable map of extras that starts empty.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.HashMap;
import java.util.Map;

public final class ValueBag {
    public Map<String, Object> extras;
    public int type;

    ValueBag(int type) {
        this.type = type;
        this.extras = new HashMap<>();
    }
}
