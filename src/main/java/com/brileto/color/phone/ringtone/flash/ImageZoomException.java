/*
 * An unchecked runtime exception, extending AndroidRuntimeException, that carries only a detail
 * message.
 */
package com.brileto.color.phone.ringtone.flash;

import android.util.AndroidRuntimeException;

public final class ImageZoomException extends AndroidRuntimeException {
    public ImageZoomException(String detailMessage) {
        super(detailMessage);
    }
}
