/*
 * Builds a full-screen greeting layer: a translucent black frame that swallows taps, a large
 * centred white label and a close text in the top-end corner. The label stays empty until show()
 * fills it from the greeting type and records the showing with GreetingSettings. Both ways out go
 * through TipsActions.isAllowed, true from the close tap and false from dismissGreeting, while
 * showInterstitialAd passes on only user closes.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The screen greeting over the desktop (good morning ..., weather, health tip, daily gallery):
 * the greeting's name and a close button; closing tells the tips manager.
 */
@SuppressLint("ViewConstructor")
public class GreetingOverlay extends FrameLayout {

    private final TipsActions actions;
    private final GreetingSettings.GreetingType type;
    private final TextView text;

    public GreetingOverlay(Launcher launcher, TipsActions actions, GreetingSettings.GreetingType type) {
        super(launcher);
        this.actions = actions;
        this.type = type;
        // 0xCC000000 is black at alpha 204 of 255, so the desktop shows faintly through.
        setBackgroundColor(0xCC000000);
        setClickable(true);
        text = new TextView(launcher);
        text.setTextColor(Color.WHITE);
        text.setTextSize(28f);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(launcher);
        close.setText(R.string.tips_close);
        close.setTextColor(Color.WHITE);
        int pad = DisplayUtils.dpToPx(16f);
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(v -> actions.isAllowed(true));
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void show() {
        text.setText(type.getLabel());
        GreetingSettings.recordShow(type);
    }

    /**
     * Only disables the frame; the view stays attached and keeps its visibility.
     */
    public void hide() {
        setEnabled(false);
    }

    public GreetingSettings.GreetingType getGreetingType() {
        return type;
    }

    /** After a user closes the greeting a cached interstitial may show. */
    public void showInterstitialAd(boolean fromUser) {
        if (fromUser) {
            actions.isTypeEnabled("ScreenGreeting");
        }
    }

    public void dismissGreeting() {
        actions.isAllowed(false);
    }
}
