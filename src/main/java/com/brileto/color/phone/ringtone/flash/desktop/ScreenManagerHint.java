/*
 * Shows a small hint bar that fades in over 500 ms, stays for 3 seconds and fades out again.
 * Calling showHint while the hint is up only reschedules the hide timer, whose callback runs
 * hideHint. The fade-out ends with the view gone and the frequency reset to NONE. setHintContent
 * fills the text and vector icon found after inflation, hiding either one when it is missing.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.content.Context;
import android.content.res.Resources;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.DelayedRunnableListener;
import com.brileto.color.phone.ringtone.flash.DelayedRunnable;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ViewFinder;
import com.selvivo.view.TypefacedTextView;

public class ScreenManagerHint extends LinearLayout {

    private Frequency frequency;
    private TypefacedTextView textView;
    private AppCompatImageView iconView;
    /**
     * True from the start of a fade-in until hideHint begins the fade-out; guards against running
     * either fade twice.
     */
    private boolean shown;

    private DelayedRunnable hideTimer = new DelayedRunnable();

    public ScreenManagerHint(Context context) {
        this(context, null);
    }

    public ScreenManagerHint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenManagerHint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hideTimer.setCallback(new DelayedRunnableListener() {
            @Override
            public void onDelayedRun(DelayedRunnable runnable) {
                hideHint();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TypefacedTextView) ViewFinder.find(this, R.id.b2_);
        iconView = (AppCompatImageView) ViewFinder.find(this, R.id.b29);
    }

    public enum Frequency {
        NONE, EVERY_PAGE, WHOLE_SCREEN
    }

    public void showHint(Frequency code) {
        // The frequency is updated even when the hint is already showing.
        frequency = code;
        if(shown) {
            // Already visible: restart the hide timer
            hideTimer.schedule(3000L);
        } else {
            shown = true;

            setVisibility(View.VISIBLE);
            setAlpha(0);
            // The 3-second countdown starts only after the fade-in ends, so a fresh hint is
            // visible about 3.5 seconds before fading.
            animate().alpha(1).setDuration(500).withEndAction(new Runnable() {
                @Override
                public void run() {
                    hideTimer.schedule(3000L);
                }
            }).start();
        }
    }

    public Frequency getShowFrequency() {
        return frequency;
    }

    public void hideHint() {
        if(shown) {
            // Cleared before the fade, so a showHint during the fade-out starts a new fade-in.
            shown = false;
            animate().alpha(0).setDuration(500).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                    frequency = Frequency.NONE;
                }
            }).start();
        }
    }

    public void setHintContent(String description, int iconRes) {
        // Needs onFinishInflate to have found both children. Null or empty text hides the text
        // view.
        if(!TextUtils.isEmpty(description)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(description);
        } else {
            textView.setVisibility(View.GONE);
        }

        VectorDrawableCompat iconDrawable = null;
        try {
            iconDrawable = VectorDrawableCompat.create(getResources(), iconRes, null);
        } catch (Resources.NotFoundException e) {
        }
        // A missing resource is caught above; it and a null result both hide the icon.
        if(iconDrawable != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(iconDrawable);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }
}
