package com.brileto.color.phone.ringtone.flash;

/**
 * The ad error under the name the loaders and the HTTP task use; the same value as AdError2.
 */
public class AdError extends AdError2 {
    public AdError(int code, String message) {
        super(code, message);
    }
}
