/*
 * Immutable link entry built from an AdGroupSnapshot through the package-level create factory,
 * copying its label, value, format and image. Empty text fields become null, so callers test one
 * null case instead of both null and empty.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

public class AdLink {

    private final String label;

    private final String value;

    private final String format;

    private final AdImage image;

    static AdLink create(final AdGroupSnapshot adGroupSnapshot) {
        return new AdLink(adGroupSnapshot);
    }

    private AdLink(final AdGroupSnapshot adGroupSnapshot) {
        if (!TextUtils.isEmpty(adGroupSnapshot.getLabel())) {
            label = adGroupSnapshot.getLabel();
        } else {
            label = null;
        }

        if (!TextUtils.isEmpty(adGroupSnapshot.getValue())) {
            value = adGroupSnapshot.getValue();
        } else {
            value = null;
        }

        if (!TextUtils.isEmpty(adGroupSnapshot.getFormat())) {
            format = adGroupSnapshot.getFormat();
        } else {
            format = null;
        }

        // The image is taken as the snapshot returns it, with no emptiness check.
        image = adGroupSnapshot.getImage();
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getFormat() {
        return format;
    }

    public AdImage getImage() {
        return image;
    }
}
