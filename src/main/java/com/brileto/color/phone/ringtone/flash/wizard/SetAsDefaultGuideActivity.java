/*
 * Guide activity whose integer "from" extra is copied into source. That value picks the analytics
 * event, the title, the message, the icon and the button label. onCreate fills the R.layout.df
 * views and attaches listeners that receive this activity. onStart and onStop report foreground
 * state to ForegroundTracker, and pressing back finishes with a custom exit animation.
 */
package com.brileto.color.phone.ringtone.flash.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.ActivityNavigator;
import com.brileto.color.phone.ringtone.flash.AppConfig;
import com.brileto.color.phone.ringtone.flash.ForegroundTracker;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.RoundedBackgrounds;
import com.brileto.color.phone.ringtone.flash.SetAsDefaultGuideButtonListener;
import com.brileto.color.phone.ringtone.flash.SetAsDefaultGuideSkipListener;
import com.brileto.color.phone.ringtone.flash.Preferences;
import com.brileto.color.phone.ringtone.flash.WindowHelper;

/**
 * set as default 引导页
 *
 */
public class SetAsDefaultGuideActivity extends Activity {

    /**
     * Holds the from extra. The values 1 and 2 select the texts and icon below, and the listeners
     * are given this activity.
     */
    public int source;

    public static void startGuide(Context context, int from) {
        Intent intent = new Intent(context, SetAsDefaultGuideActivity.class);
        intent.putExtra("from", from);
        ActivityLauncher.startActivity(context, intent);
        // The fade transition applies only when the caller is an Activity. Other contexts keep the
        // default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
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
        setContentView(R.layout.df);

        Intent intent = getIntent();
        // A missing extra counts as 1. Any value other than 1 logs the clear-show event. Only 1
        // and 2 change the text and icon, so other values leave the layout's own content.
        int from = intent.getIntExtra("from", 1);
        source = from;
        if (source == 1) {
            // The times parameter is the count stored under set_as_default_push_guide_show_times
            // in AppConfig.PREFS_FILE, or 1 when nothing is stored. This screen only reads that
            // count.
            Analytics.logEventWithParams("SetAsHome_Alert_Set_Show", true, "times", String.valueOf(Preferences.get(AppConfig.PREFS_FILE)
                    .getInt("set_as_default_push_guide_show_times", 1)));
        } else {
            Analytics.logEvent("SetAsHome_Alert_Clear_Show");
        }

        WindowHelper.applyWindowStyle(getWindow());

        TextView title = (TextView) findViewById(R.id.zm);
        TextView content = (TextView) findViewById(R.id.zn);
        TextView button = (TextView) findViewById(R.id.zo);
        ImageView ivIcon = (ImageView) findViewById(R.id.zl);

        if (source == 2) {
            title.setText(getString(R.string.by2));
            // Both branches put the app name string R.string.bro into a format string: here into
            // the message, and for source 1 into the title.
            content.setText(getString(R.string.a89, getResources().getString(R.string.bro)));
            ivIcon.setImageResource(R.drawable.akk);
        } else if (source == 1) {
            title.setText(getString(R.string.a8a, getResources().getString(R.string.bro)));
            content.setText(getString(R.string.a8_));
            ivIcon.setImageResource(R.drawable.akl);
        }

        // The zp view gets the button listener. The zo text view, styled below as the rounded
        // button, gets the skip listener.
        findViewById(R.id.zp).setOnClickListener(new SetAsDefaultGuideButtonListener(this));
        // The background is rounded using color pd and radius dimen i2. getDimension returns a
        // float, and the cast truncates it to whole pixels.
        button.setBackground(RoundedBackgrounds.create(getResources().getColor(R.color.pd),
                (int)getResources().getDimension(R.dimen.i2), true));

        // Only source 2 gets the by1 label. Every other value, 1 included, shows p1.
        button.setText(source == 2 ? getString(R.string.by1) : getString(R.string.p1));
        button.setOnClickListener(new SetAsDefaultGuideSkipListener(this));
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.s);
    }
}
