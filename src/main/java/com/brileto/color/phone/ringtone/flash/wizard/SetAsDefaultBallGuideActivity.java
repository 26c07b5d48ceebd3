/*
 * Full-screen activity that shows a SetAsBallView picked by a "from" string extra and logs an
 * analytics event for that entry point. Callers start it through startBallGuide. onCreate puts the
 * view into the layout's container. onStart and onStop report foreground state to
 * ForegroundTracker. Pressing back finishes the screen, and onDestroy clears the container.
 */
package com.brileto.color.phone.ringtone.flash.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.ActivityNavigator;
import com.brileto.color.phone.ringtone.flash.ForegroundTracker;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SetAsBallView;
import com.brileto.color.phone.ringtone.flash.StringUtils;
import com.brileto.color.phone.ringtone.flash.WindowHelper;

/**
 * SetAsDefault 球球引导页
 *
 */
public class SetAsDefaultBallGuideActivity extends Activity {

    private FrameLayout container;

    /**
     * Puts the caller's from value into the intent and launches through ActivityLauncher, so any
     * Context can open the guide.
     */
    public static void startBallGuide(Context context, String from) {
        Intent intent = new Intent(context, SetAsDefaultBallGuideActivity.class);
        intent.putExtra("from", from);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ActivityNavigator.setupWindow(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ForegroundTracker.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ForegroundTracker.stop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ir);
        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        // A missing or empty extra falls back to "back", so the view and the back-show event are
        // used. A value outside back, home and return still builds the view but logs no event.
        if (StringUtils.isEmpty(from)) {
            from = "back";
        }

        WindowHelper.applyWindowStyle(getWindow());

        container = (FrameLayout) findViewById(R.id.im);
        // Clearing first makes sure the container holds only the one ball view added below.
        container.removeAllViews();
        SetAsBallView setAsBallView = new SetAsBallView(this, from);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        container.addView(setAsBallView, params);

        // A switch on a String throws on null, and the fallback above rules that out.
        switch (from) {
            case "back": Analytics.logEventWithFlag("SetAsHome_Alert_Back_Show", true); break;
            case "home": Analytics.logEventWithFlag("SetAsHome_Alert_Quit_Show", true); break;
            case "return": Analytics.logEvent("SetAsHome_Alert_Return_Show"); break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the ball view from the container when the activity goes away.
        container.removeAllViews();
    }

    @Override
    public void onBackPressed() {
        // Finishes with no enter animation and R.anim.s as the exit animation, in place of the
        // default transition.
        finish();
        overridePendingTransition(0, R.anim.s);
    }
}
