/*
 * Checked exception that carries only a message.
 */
package com.brileto.color.phone.ringtone.flash;

public class FlashException extends Exception {

    public FlashException(String message) {
        super(message);
    }
}
