package com.brileto.color.phone.ringtone.flash;

/**
 * A game played inside the desktop game promotion; release frees what the game holds.
 */
public interface GameSession {
    void release();
}
