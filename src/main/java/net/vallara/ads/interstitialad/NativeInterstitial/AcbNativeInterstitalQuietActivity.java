package net.vallara.ads.interstitialad.NativeInterstitial;

import android.app.Activity;

/**
 * The quiet host activity of a native interstitial; ActivityTracker finishes it once it stops.
 */
public class AcbNativeInterstitalQuietActivity extends Activity {
}
