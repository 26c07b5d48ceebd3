/*
 * Shows a two-button dialog layout with the title and message taken from the intent and reports
 * the choice as an activity result. The result starts as RESULT_CANCELED, so cancel, Back or any
 * other way out that skips OK returns that value. Only OK changes the result before closing.
 */
package com.brileto.color.phone.ringtone.flash.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;

/**
 * A confirm dialog as a screen, for callers that want its answer as an activity result: OK gives
 * RESULT_OK, cancel or back RESULT_CANCELED.
 */
public class CustomAlertActivity extends AppCompatActivity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Callers start this intent for a result; a null title or message arrives as a null extra and
     * shows as empty text.
     */
    public static Intent buildIntent(Context context, String title, String message) {
        return new Intent(context, CustomAlertActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_MESSAGE, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extras_custom_alert);
        ((TextView) findViewById(R.id.custom_alert_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        ((TextView) findViewById(R.id.custom_alert_message)).setText(getIntent().getStringExtra(EXTRA_MESSAGE));
        // Set before any button can be pressed so that closing by Back or cancel already returns
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        findViewById(R.id.custom_alert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result must be set before finish, or the caller would still receive
                // RESULT_CANCELED.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.custom_alert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
