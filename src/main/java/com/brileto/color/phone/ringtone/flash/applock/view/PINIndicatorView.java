/*
 * Shows four dots that fill in as PIN digits are entered, and hands the four-digit PIN to a
 * listener once the last one arrives. addDigit and removeDigit keep the pin list and the dot
 * images in step: dot i is filled exactly when pin has more than i entries. updateIndicatorColor
 * and clearPinDelayed recolour or reset the dots after the PIN has been checked.
 */
package com.brileto.color.phone.ringtone.flash.applock.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.R;

import java.util.ArrayList;
import java.util.List;

public class PINIndicatorView extends LinearLayout {
    /**
     * The four dot views, in the order they fill.
     */
    private List<ImageView> dots = new ArrayList<>();
    private List<Integer> pin = new ArrayList<>();
    private OnPINFinishedListener listener;
    private Handler handler = new Handler();

    public PINIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public PINIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PINIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Four fixed dots are built here. The 4 must match the length checks in addDigit.
        for (int i = 0; i < 4; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(34.0F), DisplayUtils.dpToPx(10.0F)));
            imageView.setImageResource(R.drawable.d_);
            imageView.setPadding(DisplayUtils.dpToPx(12.0F), 0, DisplayUtils.dpToPx(12.0F), 0);
            dots.add(imageView);
            addView(imageView);
        }
    }

    public void setOnPINFinishedListener(OnPINFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * Digits past the fourth are ignored. The listener has no null check, so it must be set before
     * the fourth digit arrives.
     */
    public void addDigit(int digit) {
        if (pin.size() < 4) {
            dots.get(pin.size()).setImageResource(R.drawable.d7);
            pin.add(digit);
            if (pin.size() == 4) {
                listener.onPinFinished(getDecodedPIN());
            }
        }
    }

    public void removeDigit() {
        if (pin.size() > 0) {
            dots.get(pin.size() - 1).setImageResource(R.drawable.d_);
            pin.remove(pin.size() - 1);
        }
    }

    /**
     * Mode 3 turns every dot the error image. Modes 2, 4 and 5 use the highlight image, and other
     * modes leave the dots as they are.
     */
    public void updateIndicatorColor(int displayMode) {
        switch (displayMode) {
            case 2:
            case 4:
            case 5:
                for (ImageView dot : dots) {
                    dot.setImageResource(R.drawable.d8);
                }
                break;

            case 3:
                for (ImageView dot : dots) {
                    dot.setImageResource(R.drawable.d9);
                }
                break;
        }
    }

    /**
     * After 500ms the digits are dropped and all dots go back to empty. Nothing is posted when no
     * digit has been entered.
     */
    public void clearPinDelayed() {
        if (pin.size() != 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pin.clear();
                    for (ImageView dot : dots) {
                        dot.setImageResource(R.drawable.d_);
                    }
                }
            }, 500L);
        }
    }

    /**
     * Digits are joined in entry order, so [1,0,2,9] gives "1029".
     */
    private String getDecodedPIN() {
        StringBuilder builder = new StringBuilder();
        for (Integer item : pin) {
            builder.append(item);
        }
        return builder.toString();
    }

    public interface OnPINFinishedListener {
        void onPinFinished(String pin);
    }
}
