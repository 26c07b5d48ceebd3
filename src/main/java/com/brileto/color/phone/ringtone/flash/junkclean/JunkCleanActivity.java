/*
 * Runs a junk scan when created, shows the total size and one row per found item, and its action
 * button hands off to JunkCleanAnimationActivity. The size passed on is the one read here, right
 * after the scan.
 */
package com.brileto.color.phone.ringtone.flash.junkclean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.JunkCleanManager;
import com.brileto.color.phone.ringtone.flash.JunkItem;
import com.brileto.color.phone.ringtone.flash.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The junk cleaner's main screen (app drawer, desktop tip; INTENT_KEY_FROM names the entrance):
 * scans the junk (JunkCleanManager), shows the total and each item, and "Clean" opens the clean
 * animation (JunkCleanAnimationActivity) with the size shown.
 */
public class JunkCleanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_clean_screen);
        JunkCleanManager manager = JunkCleanManager.getInstance();
        List<JunkItem> items = manager.scan();
        // Read after scan so it covers the items just found; final so the click lambda can pass it
        // on.
        final long size = manager.getJunkSize();
        ((TextView) findViewById(R.id.tools_clean_title)).setText(R.string.tools_junk_title);
        ((TextView) findViewById(R.id.tools_clean_description))
                .setText(getString(R.string.tools_junk_found, Formatter.formatFileSize(this, size)));
        List<String> rows = new ArrayList<>();
        for (JunkItem item : items) {
            // Each row is the app name, two spaces and the formatted size; an empty scan leaves
            // the list text empty.
            rows.add(item.getAppName2() + "  " + Formatter.formatFileSize(this, item.getSize()));
        }
        ((TextView) findViewById(R.id.tools_clean_list)).setText(TextUtils.join("\n", rows));
        TextView action = findViewById(R.id.tools_clean_action);
        action.setText(R.string.tools_junk_action);
        action.setOnClickListener(v -> {
            Intent intent = new Intent(this, JunkCleanAnimationActivity.class);
            intent.putExtra("INTENT_KEY_JUNK_SIZE", size);
            startActivity(intent);
            // This screen closes once the animation starts, so back does not return to the scan
            // results.
            finish();
        });
    }
}
