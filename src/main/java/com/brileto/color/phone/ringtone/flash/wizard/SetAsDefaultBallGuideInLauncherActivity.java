/*
 * Ball guide screen that extends the app's BaseActivity instead of Activity and has no
 * ForegroundTracker or window-attach hooks of its own. It reads the same "from" extra, shows a
 * SetAsBallView in the R.layout.ir container and logs one event per known entry point. It is
 * opened through startInLauncherBallGuide and clears its container on destroy.
 */
package com.brileto.color.phone.ringtone.flash.wizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.BaseActivity;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SetAsBallView;
import com.brileto.color.phone.ringtone.flash.StringUtils;
import com.brileto.color.phone.ringtone.flash.WindowHelper;

/**
 * SetAsDefault 在launcher内，球球引导页
 *
 */
public class SetAsDefaultBallGuideInLauncherActivity extends BaseActivity {

    private FrameLayout container;

    public static void startInLauncherBallGuide(Context context, String from) {
        Intent intent = new Intent(context, SetAsDefaultBallGuideInLauncherActivity.class);
        intent.putExtra("from", from);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ir);
        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        // An empty or missing extra is treated as "back". This also keeps from non-null for the
        // string switch below.
        if (StringUtils.isEmpty(from)) {
            from = "back";
        }

        WindowHelper.applyWindowStyle(getWindow());

        container = (FrameLayout) findViewById(R.id.im);
        container.removeAllViews();
        SetAsBallView setAsBallView = new SetAsBallView(this, from);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        container.addView(setAsBallView, params);

        switch (from) {
            case "back": Analytics.logEventWithFlag("SetAsHome_Alert_Back_Show", true); break;
            // Here "home" logs the quit-show event with plain logEvent, not with the flag form
            // used for "back".
            case "home": Analytics.logEvent("SetAsHome_Alert_Quit_Show"); break;
            case "return": Analytics.logEvent("SetAsHome_Alert_Return_Show"); break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the ball view so the container holds nothing after the activity is destroyed.
        container.removeAllViews();
    }
}
