/*
 * Empty marker interface; any type implementing it counts as an ad result.
 */
package com.brileto.color.phone.ringtone.flash;

public interface AdResult {
}
