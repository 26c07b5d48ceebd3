package net.vallara.ads.base;

import android.content.Context;

import com.brileto.color.phone.ringtone.flash.AdConfig2;
import com.brileto.color.phone.ringtone.flash.NativeExpressAdapter;

/**
 * Base of the adapters whose ads are full-screen (interstitial) ads.
 */
public abstract class AcbInterstitialAdapter extends NativeExpressAdapter {
    public AcbInterstitialAdapter(Context context, AdConfig2 adConfig) {
        super(context, adConfig);
    }
}
