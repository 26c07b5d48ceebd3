/*
 * Adapts a MaxAdListener so its onAdHidden callback can come from a timeout timer or a hide
 * scheduler. handleAd starts either helper, depending on the AdDisplayInfo. This adapter is the
 * callback target for both helpers. onAdDisplayed cancels both.
 */
package com.brileto.color.phone.ringtone.flash;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdkUtils;

/**
 * Listener adapter responsible for coordinating hide events between the timeout timer and hide-after-show scheduler.
 */
public class MediationAdListenerAdapter
        implements AdHideScheduler.Listener, AdDelayTimer.Listener
{
    /**
     * Receives every onAdHidden call, whether it is delayed or immediate.
     */
    private final MaxAdListener    listener;
    private final AdDelayTimer     delayTimer;
    private final AdHideScheduler hideScheduler;

    public MediationAdListenerAdapter(final AdContext context, final MaxAdListener listener)
    {
        this.listener = listener;

        hideScheduler = new AdHideScheduler( context );
        // The timer gets this adapter as its listener. The hide scheduler gets it later, as an
        // argument to scheduleHide.
        delayTimer = new AdDelayTimer( context, this );
    }

    public void onAdDisplayed(final MaxAd ad)
    {
        // Stop timers if the ad was displayed successfully
        delayTimer.cancel();
        hideScheduler.cancel();
    }

    @Override
    public void scheduleHide(final AdDisplayInfo info)
    {
        final long delay = info.getDelay();
        // Posts onAdHidden to the UI thread after the delay given by info.
        AppLovinSdkUtils.runOnUiThreadDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                listener.onAdHidden( info );
            }
        }, delay );
    }

    @Override
    public void notifyAdHidden(final AdDisplayInfo info)
    {
        listener.onAdHidden( info );
    }

    public void handleAd(final AdDisplayInfo info)
    {
        long timeoutMillis = info.getTimeout();
        // A timeout of zero still starts the timer. A negative value, such as -1, skips it.
        if ( timeoutMillis >= 0 )
        {
            delayTimer.start( info, timeoutMillis );
        }

        if ( info.shouldHide() )
        {
            hideScheduler.scheduleHide( info, this );
        }
    }
}
