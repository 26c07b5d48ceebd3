/*
 * Receives the outcome of an ad load: a result or the exception.
 */
package com.brileto.color.phone.ringtone.flash;

public interface AdLoadCallback {

    public void onSuccess(AdResult result);

    public void onFailure(Exception ex);
}
