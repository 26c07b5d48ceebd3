package com.brileto.color.phone.ringtone.flash.feedback;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brileto.color.phone.ringtone.flash.FeedbackSender;
import com.brileto.color.phone.ringtone.flash.R;

/**
 * Feedback screen (from the uninstall pop-up, "launch_from" 0): the user writes a message and
 * sends it; it is queued and sent to the feedback server when one is set.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        Toolbar toolbar = findViewById(R.id.feedback_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final EditText message = findViewById(R.id.feedback_message);
        final InsideScrollableScrollView scroll = findViewById(R.id.feedback_scroll);
        // The message box scrolls by itself; its bounds are known after layout.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.setScrollableDescendant(message);
            }
        });
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = message.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    message.setError(getString(R.string.feedback_empty));
                    return;
                }
                FeedbackSender.addPending(text);
                FeedbackSender.sendPending();
                Toast.makeText(FeedbackActivity.this, R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
