package com.brileto.color.phone.ringtone.flash.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.R;

/**
 * Started over the home settings screen on Oppo devices: tells the user which entry to pick there.
 * A tap anywhere closes it and leaves the settings screen.
 */
public class OppoSetAsDefaultGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_set_default_oppo_guide);
        findViewById(R.id.launcher_set_default_oppo_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
