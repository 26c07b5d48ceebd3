package com.brileto.color.phone.ringtone.flash;

import java.util.HashMap;

/**
 * A plain hash map for a bundle's object values.
 */
public class ObjectMap<K, V> extends HashMap<K, V> {
}
