/*
 * Extends StatEvent, passing the fixed string "ovvStat" and the given name to its constructor. It
 * adds an enabled flag that starts false. The private constructor allows construction only through
 * create.
 */
package com.brileto.color.phone.ringtone.flash;

public class OvvStat extends StatEvent {
	private boolean enabled;
	
	public static OvvStat create(final String name) {
		return new OvvStat("ovvStat", name);
	}
	
	private OvvStat(final String tag, final String type) {
		super(tag, type);
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}
}
