/*
 * Carries a failure message to UploadCallback.onError.
 */
package com.brileto.color.phone.ringtone.flash;

/**
 * Why an upload failed.
 */
public class UploadError {
    private final String message;

    public UploadError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
