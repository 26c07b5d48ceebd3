package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.view.View;

/** The skip button of the set-as-default guide: the guide closes and nothing is asked. */
public class SetAsDefaultGuideSkipListener implements View.OnClickListener {

    private final Activity activity;

    public SetAsDefaultGuideSkipListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent("SetAsHome_Alert_Skip_Clicked");
        activity.finish();
        activity.overridePendingTransition(0, R.anim.s);
    }
}
