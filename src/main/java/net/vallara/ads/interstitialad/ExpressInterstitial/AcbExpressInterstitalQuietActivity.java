package net.vallara.ads.interstitialad.ExpressInterstitial;

/**
 * The express interstitial screen used when an ad is re-shown at the chance it was loaded for
 * (showWithCurrentChance); it looks and behaves like AcbExpressInterstitialActivity, and the
 * launcher's activity tracker closes it when it is stopped.
 */
public class AcbExpressInterstitalQuietActivity extends AcbExpressInterstitialActivity {
}
