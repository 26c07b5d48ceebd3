/*
 * Start event named "onAdStart" holding the requested format and the excluded banner ids; neither
 * has a getter.
 */
package com.brileto.color.phone.ringtone.flash;

public class AdStartEvent extends AdEventBase {

	private final String format;

	private final String[] excludeBanners;

	public AdStartEvent(final String[] excludeBanners, final String format) {
		super("onAdStart");
		this.format = format;
		this.excludeBanners = excludeBanners;
	}

}
