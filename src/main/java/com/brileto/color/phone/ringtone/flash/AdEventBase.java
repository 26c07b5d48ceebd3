/*
 * Stores the event name that each subclass passes in and returns it as the AdEvent name.
 */
package com.brileto.color.phone.ringtone.flash;

public abstract class AdEventBase implements AdEvent {

	private final String eventName;

	public AdEventBase(final String eventName) {
		this.eventName = eventName;
	}

	@Override
	public String getEventName() {
		return eventName;
	}

}
