/*
 * Declares an empty class with no members.
 */
package com.brileto.color.phone.ringtone.flash;

public class EmptyMarker {
}
