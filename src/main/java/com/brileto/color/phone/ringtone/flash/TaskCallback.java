/*
 * Callback pair: onFailure carries an Error, and onSuccess reports completion without a value.
 */
package com.brileto.color.phone.ringtone.flash;

public interface TaskCallback {
    void onFailure(Error error);

    void onSuccess();
}
