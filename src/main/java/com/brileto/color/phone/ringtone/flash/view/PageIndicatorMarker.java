/*
 * Shows one page-indicator dot as two stacked images and cross-fades between an active and an
 * inactive picture. setActive and setInactive either jump straight to the end state or animate
 * there over 175 ms. The active image also grows to full scale when active and shrinks to half
 * when inactive.
 */
package com.brileto.color.phone.ringtone.flash.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brileto.color.phone.ringtone.flash.R;

/**
 * A single marker for a PageIndicator. This can be in one of two states, active or inactive,
 * and will animate its state changes.
 */
public class PageIndicatorMarker extends FrameLayout {
    private ImageView activeImage;
    private ImageView inactiveImage;
    private boolean isActive = false;

    public PageIndicatorMarker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PageIndicatorMarker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorMarker(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        // Both images come from the inflated layout, so these fields stay null until inflation
        // finishes and setDrawables needs them.
        activeImage = (ImageView) findViewById(R.id.axl);
        inactiveImage = (ImageView) findViewById(R.id.axk);
    }

    public void setDrawables(int activeDrawable, int inactiveDrawable) {
        // Resource ids are resolved through ContextCompat on every call, so markers can change
        // icons after inflation.
        activeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), activeDrawable));
        inactiveImage.setImageDrawable(ContextCompat.getDrawable(getContext(), inactiveDrawable));
    }

    void setActive(boolean immediate) {
        if (immediate) {
            // Any running fade is cancelled first; otherwise it would keep writing alpha and scale
            // over the values set here.
            activeImage.animate().cancel();
            activeImage.setAlpha(1f);
            activeImage.setScaleX(1f);
            activeImage.setScaleY(1f);
            inactiveImage.animate().cancel();
            inactiveImage.setAlpha(0f);
        } else {
            // These animations start from the current values, so an interrupted fade continues
            // from where it stopped.
            activeImage.animate().alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(175)
                    .start();
            inactiveImage.animate()
                    .alpha(0f)
                    .setDuration(175)
                    .start();
        }
        isActive = true;
    }

    void setInactive(boolean immediate) {
        if (immediate) {
            inactiveImage.animate().cancel();
            inactiveImage.setAlpha(1f);

            activeImage.animate().cancel();
            activeImage.setAlpha(0f);
            // The inactive dot is half size, so setActive grows it back to 1 as it fades in.
            activeImage.setScaleX(0.5f);
            activeImage.setScaleY(0.5f);
        } else {
            inactiveImage.animate().alpha(1f).setDuration(175).start();
            activeImage.animate().alpha(0f)
                    .scaleX(0.5f).scaleY(0.5f)
                    .setDuration(175)
                    .start();
        }
        isActive = false;
    }
}
