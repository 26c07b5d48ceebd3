package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.desktop.smalltip.CleanCenterGuideView;

/**
 * Counts one show of the clean center desktop tip (run under the tip's show limit): logs it with
 * the highlighted feature and how the tip came to show.
 */
public class FeatureShowCallback implements Runnable {
    private final CleanCenterGuideView view;
    private final int showType;

    public FeatureShowCallback(CleanCenterGuideView view, int showType) {
        this.view = view;
        this.showType = showType;
    }

    @Override
    public void run() {
        String feature = view.launcher != null && view.launcher.featureManager != null
                ? view.launcher.featureManager.getFeatureName() : "none";
        Analytics.logEventWithParams("CleanCenter_Desktop_Tip_Shown", "Type", feature,
                "ShowType", String.valueOf(showType));
    }
}
