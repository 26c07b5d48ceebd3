/*
 * Immutable pair of a key and a value. AdNode and EntryHolder match entries by key. The
 * constructor is protected, so subclasses can extend the type, while other callers use of.
 */
package com.brileto.color.phone.ringtone.flash;

public class KeyValue {
	private final String key;
	private final String value;
	
	public static KeyValue of(final String key, final String value) {
		return new KeyValue(key, value);
	}
	
	protected KeyValue(final String name, final String tag) {
		this.key = name;
		this.value = tag;
	}
	
	public String getKey() {
		return this.key;
	}
	
	public String getValue() {
		return this.value;
	}
}
