/*
 * A selling-point tip that opens the configured content when its alert is clicked and is hidden
 * once "clicked_featuretheme" is set, the same key the 3D theme tip reads.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

public class SellingPointThemeTip extends SellingPointTip {

    @Override
    protected void onAlertClicked(Activity activity) {
        super.onAlertClicked(activity);

        ActivityLauncher.launch(content);
    }

    @Override
    protected boolean isFeatureClicked() {
        return PreferenceStore.getInstance(AppContextHolder.context).getBoolean("clicked_featuretheme", false);
    }

    @Override
    public GuideManager.GuideType getType() {
        return GuideManager.GuideType.SELLING_POINT_THEME;
    }

}
