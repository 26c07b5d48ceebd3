package com.brileto.color.phone.ringtone.flash;

/**
 * Times each ad from onShown to its click and close, and hands the durations to subclasses.
 */
public abstract class AdDisplayTimer implements AbstractInterstitialAd.InterstitialAdListener
{

    private long startTimeMillis;
    private boolean wasShortView;

    @Override
    public void onShown()
    {
        startTimeMillis = System.currentTimeMillis();
        wasShortView = false;
    }

    @Override
    public void onClicked()
    {
        // Only clicks within a minute of the ad being shown are counted
        long time = System.currentTimeMillis() - startTimeMillis;
        // A click at exactly 60000 ms is not counted.
        if (time < 60 * 1000)
        {
            wasShortView = true;
            onShortView(time);
        }
    }

    @Override
    public void onClosed()
    {
        // wasShortView is reset each time an ad is shown.
        onAdClosed(wasShortView, System.currentTimeMillis() - startTimeMillis);
    }

    @Override
    public void onError(AdError2 error)
    {

    }

    public abstract void onShortView(long time);

    public abstract void onAdClosed(boolean wasShortView, long time);
}
