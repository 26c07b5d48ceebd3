package com.brileto.color.phone.ringtone.flash.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ResolverManager;
import com.brileto.color.phone.ringtone.flash.SetAsDefaultManager;

/**
 * The warning SetAsDefaultManager.showWarningDialog opens: this app is not the home app; "Set as
 * default" starts the set-as-default flow, "Later" closes. The extra "show.set.default.source" is
 * the ordinal of the ResolverManager.GuideEntry that asked; its event name is logged on show.
 */
public class SetAsDefaultWarningActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_set_default_warning);
        int source = getIntent().getIntExtra("show.set.default.source", -1);
        ResolverManager.GuideEntry[] entries = ResolverManager.GuideEntry.values();
        if (source >= 0 && source < entries.length) {
            String sourceEvent = SetAsDefaultManager.getSourceEventName(entries[source]);
            if (sourceEvent != null) {
                Analytics.logEvent(sourceEvent);
            }
        }
        findViewById(R.id.launcher_set_default_warning_ok).setOnClickListener(this);
        findViewById(R.id.launcher_set_default_warning_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.launcher_set_default_warning_ok) {
            SetAsDefaultManager.setAsDefault(this);
        }
        finish();
    }
}
