package com.brileto.color.phone.ringtone.flash;

/** The status a Smaato banner request ended in, with the error's message when it failed. */
public class AdStatus {
    private final AdStatusCode code;
    private final String message;

    public AdStatus(AdStatusCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public AdStatusCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
