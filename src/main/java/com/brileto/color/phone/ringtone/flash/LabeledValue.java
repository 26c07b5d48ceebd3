/*
 * Holds a name, a value and a map of extra string pairs, all set only by the constructor and read
 * through getters. The extras map is stored as given, so later changes to the caller's map show
 * through getExtras.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

public class LabeledValue {

	private String name;
	private String value;
	private Map<String, String> extras;

	public LabeledValue(String name, String value, Map<String, String> extras) {
		this.name = name;
		this.value = value;
		this.extras = extras;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

    public Map<String, String> getExtras() {
        return extras;
    }


}
