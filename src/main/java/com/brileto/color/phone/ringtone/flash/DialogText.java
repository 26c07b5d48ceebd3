package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

/**
 * The texts of the crash report prompt (ConfirmDialog3), as its RequestInfo carries them: name is
 * the title, url the message, path the "send" button, host the "don't send" button and token the
 * "always send" button.
 */
class DialogText {
    private final RequestInfo info;

    DialogText(Context context, RequestInfo info) {
        this.info = info;
    }

    String getTitle() {
        return info.name;
    }

    String getMessage() {
        return info.url;
    }

    String getNeutralText() {
        return info.path;
    }

    String getNegativeText() {
        return info.host;
    }

    String getPositiveText() {
        return info.token;
    }
}
