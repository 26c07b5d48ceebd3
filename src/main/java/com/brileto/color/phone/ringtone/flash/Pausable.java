/*
 * Contract for objects whose running work can be paused and later resumed.
 */
package com.brileto.color.phone.ringtone.flash;

public interface Pausable {
    void pause();

    void resume();
}
