package com.brileto.color.phone.ringtone.flash.welcome;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.feedback.FeedbackActivity;

/**
 * The welcome's "you don't like it" step: a card asking what to improve. "Tell us" opens the
 * feedback screen; "Skip" and Back close the card.
 */
public class FeedBackOverlay extends WelcomeCardOverlay {

    public FeedBackOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void bindButtons() {
        Analytics.logEvent("Opening_Feedback_Showed");
        findViewById(R.id.extras10_feedback_tell).setOnClickListener(v -> {
            ActivityLauncher.launch(getContext(), new Intent(getContext(), FeedbackActivity.class));
            dismiss();
        });
        findViewById(R.id.extras10_feedback_skip).setOnClickListener(v -> dismiss());
    }
}
