package net.vallara.ads.base;

import android.content.Context;

import com.brileto.color.phone.ringtone.flash.AdConfig2;
import com.brileto.color.phone.ringtone.flash.NativeExpressAdapter;

/**
 * Base of the adapters whose ads are views (express/banner ads).
 */
public abstract class AcbExpressAdapter extends NativeExpressAdapter {
    public AcbExpressAdapter(Context context, AdConfig2 adConfig) {
        super(context, adConfig);
    }
}
