/*
 * Empty marker interface with no methods.
 */
package com.brileto.color.phone.ringtone.flash;

public interface Extension {
}
