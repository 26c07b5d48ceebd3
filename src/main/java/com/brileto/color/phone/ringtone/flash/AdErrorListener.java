/*
 * Adds to the MaxAdListener callbacks two error notifications, each reporting an integer code and
 * a message.
 */
package com.brileto.color.phone.ringtone.flash;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public interface AdErrorListener extends MaxAdListener {

    void notifyAdDisplayError(MaxAd ad, int errorCode, String message);

    /**
     * Unlike display errors, load errors identify the ad unit only by its id, since no MaxAd is
     * passed.
     */
    void notifyAdLoadError(String adUnitId, int errorCode, String message);
}
