/*
 * Fixed set of lifecycle states, each carrying the lowercase string that getValue returns wherever
 * the state is written as text.
 */
package com.brileto.color.phone.ringtone.flash;

public enum MraidState {
    LOADING("loading"),
    HIDDEN("hidden"),
    DEFAULT("default"),
    EXPANDED("expanded"),
    RESIZED("resized");

    private final String value;

    MraidState(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
