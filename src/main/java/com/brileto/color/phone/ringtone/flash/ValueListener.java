package com.brileto.color.phone.ringtone.flash;

/**
 * Told the outcome of a Feast step as one value.
 */
public interface ValueListener<T> {
    void onResult(T value);
}
