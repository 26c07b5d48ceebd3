package com.brileto.color.phone.ringtone.flash.welcome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.Pausable;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ThemeInstaller;

/**
 * The welcome's "you like it" step: a card asking for a five-star rating. "Rate" opens this app's
 * store page; "Later" and Back close the card. The dismiss listener hears pause() when the card
 * starts to go and resume() when it is gone.
 */
public class FiveStarsOverlay extends FrameLayout {
    private Pausable dismissListener;
    private int centerX;
    private int centerY;

    public FiveStarsOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Where the like button was tapped; the card grows from there. */
    void setPeriods(int x, int y) {
        centerX = x;
        centerY = y;
    }

    void setOnDismissListener(Pausable listener) {
        dismissListener = listener;
    }

    /** Shows the card; the step behind it (the desktop highlight) is hidden at once. */
    void show(Runnable hideBehind) {
        setVisibility(VISIBLE);
        setPivotX(centerX);
        setPivotY(centerY);
        Analytics.logEvent("Opening_FiveStar_Showed");
        findViewById(R.id.extras10_five_star_rate).setOnClickListener(v -> {
            Analytics.logEvent("Opening_FiveStar_Rate_Clicked");
            ThemeInstaller.openStore();
            dismiss();
        });
        findViewById(R.id.extras10_five_star_later).setOnClickListener(v -> dismiss());
        if (hideBehind != null) {
            hideBehind.run();
        }
    }

    boolean handleBackPress() {
        if (getVisibility() == VISIBLE) {
            dismiss();
            return true;
        }
        return false;
    }

    private void dismiss() {
        if (dismissListener != null) {
            dismissListener.pause();
        }
        setVisibility(View.GONE);
        if (dismissListener != null) {
            dismissListener.resume();
        }
    }
}
