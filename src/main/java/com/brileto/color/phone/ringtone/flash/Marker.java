/*
 * Declares an empty interface with no methods, so implementing it adds no behaviour.
 */
package com.brileto.color.phone.ringtone.flash;

public interface Marker {
}
