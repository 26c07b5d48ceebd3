/*
 * Callback with no arguments and no result, run for its side effects.
 */
package com.brileto.color.phone.ringtone.flash;

public interface VoidAction {

    void run();
}
