/*
 * ErrorDetails built from a numeric code and a message, both passed straight to it.
 */
package com.brileto.color.phone.ringtone.flash;

public class CodedException extends ErrorDetails {
    public CodedException(int code, String message) {
        super(code, message);
    }
}
