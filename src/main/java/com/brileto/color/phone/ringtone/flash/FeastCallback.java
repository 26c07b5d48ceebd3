/*
 * Reports how a feast operation ended: success, or failure with a code and a message.
 */
package com.brileto.color.phone.ringtone.flash;

public interface FeastCallback {

    void onSuccess();

    void onFailure(int errorCode, String errorMsg);
}
