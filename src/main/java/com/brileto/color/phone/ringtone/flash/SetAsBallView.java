package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The ball guide to set this app as the home app, shown when the user leaves the launcher for
 * another home (from "back", "home" or "return"): a message and a button that asks the system for
 * the home app choice; a tap beside the card closes the guide.
 */
public class SetAsBallView extends FrameLayout {

    private final String from;

    public SetAsBallView(Context context, String from) {
        super(context);
        this.from = from;
        LayoutInflater.from(context).inflate(R.layout.launcher_set_as_ball, this, true);
        TextView button = (TextView) findViewById(R.id.launcher_set_as_ball_button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("SetAsHome_Alert_Ball_Clicked", "from", SetAsBallView.this.from);
                ResolverManager.getInstance().request(new Launcher.SetDefaultRequest(null, false),
                        ResolverManager.GuideEntry.BALL_GUIDE);
                close();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void close() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
