/*
 * Declares an empty final class with no members or behavior.
 */
package com.brileto.color.phone.ringtone.flash;

public final class EmptyMarker2 {
}
