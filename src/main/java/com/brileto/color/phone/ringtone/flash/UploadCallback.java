package com.brileto.color.phone.ringtone.flash;

/**
 * Result of a PhoneNumberUpload, delivered on the thread that sent it.
 */
public interface UploadCallback {
    void onSuccess();

    void onError(UploadError error);
}
