package com.brileto.color.phone.ringtone.flash.welcome;

import android.content.Context;
import android.util.AttributeSet;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ThemeInstaller;

/**
 * The welcome's "you like it" step: a card asking for a five-star rating. "Rate" opens this app's
 * store page; "Later" and Back close the card.
 */
public class FiveStarsOverlay extends WelcomeCardOverlay {

    public FiveStarsOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void bindButtons() {
        Analytics.logEvent("Opening_FiveStar_Showed");
        findViewById(R.id.extras10_five_star_rate).setOnClickListener(v -> {
            Analytics.logEvent("Opening_FiveStar_Rate_Clicked");
            ThemeInstaller.openStore();
            dismiss();
        });
        findViewById(R.id.extras10_five_star_later).setOnClickListener(v -> dismiss());
    }
}
