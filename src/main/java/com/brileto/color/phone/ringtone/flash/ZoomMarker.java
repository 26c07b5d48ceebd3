package com.brileto.color.phone.ringtone.flash;

/**
 * Marker interface.
 */
public interface ZoomMarker {
}
