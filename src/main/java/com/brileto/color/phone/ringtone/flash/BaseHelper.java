package com.brileto.color.phone.ringtone.flash;

/**
 * Adds no members and exposes LinkResolver's members under this name.
 */
public class BaseHelper extends LinkResolver {
}
