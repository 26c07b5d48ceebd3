/*
 * Click event named "onAdClick" that holds a banner id, a link and a click URL; only the click URL
 * has a getter.
 */
package com.brileto.color.phone.ringtone.flash;

public class AdClickEvent extends AdEventBase {

	private final String clickUrl;

	private final String bannerId;

	private final String link;

	public AdClickEvent(final String bannerId, final String link, final String clickUrl) {
		super("onAdClick");
		this.bannerId = bannerId;
		this.link = link;
		this.clickUrl = clickUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}
}
