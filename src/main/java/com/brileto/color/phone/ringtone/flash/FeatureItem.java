/*
 * List entry holding a native ad, reporting view-type code 20.
 */
package com.brileto.color.phone.ringtone.flash;

public class FeatureItem implements ListItem {
    public AbstractNativeAd feature;

    @Override
    public int getViewType() {
        return 20;
    }
}
