/*
 * Builds its layout in code: a title, one button per entry of TAGS in order, and a cancel button,
 * stacked vertically. A tag button passes its tag to CallAssistantManager.reportSpam and closes
 * the screen; cancel closes it without reporting anything.
 */
package com.eltaria.assistant.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.CallAssistantManager;
import com.brileto.color.phone.ringtone.flash.R;

/**
 * Opened from the after-call alert's "Mark as spam": the user picks what kind of call it was and
 * the number CallAssistantManager holds is reported with that tag.
 */
public class MarkAsSpamActivity extends Activity {
    /**
     * Each string is both the button's label and the value reported, so changing one changes the
     * other.
     */
    static final String[] TAGS = {"spam", "fraud", "telemarketing"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.acb_alert_mark_as_spam);
        root.addView(title);
        // The loop variable is final so each click listener captures its own tag.
        for (final String tag : TAGS) {
            Button button = new Button(this);
            button.setText(tag);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallAssistantManager.getInstance().reportSpam(tag);
                    finish();
                }
            });
            root.addView(button);
        }
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(cancel);
        setContentView(root);
    }
}
