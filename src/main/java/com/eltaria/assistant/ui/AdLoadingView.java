/*
 * Overlay that spins an image while the view is attached to a window, as a short wait before an
 * ad. The animation exists only between attach and detach, and startLoading is no more than a
 * timer.
 */
package com.eltaria.assistant.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.DrawableFactory;
import com.brileto.color.phone.ringtone.flash.R;

public class AdLoadingView extends FrameLayout {
    private Animation rotateAnimation;
    /**
     * Starts true and nothing here changes it, so onAttachedToWindow stretches the background each
     * time.
     */
    private boolean fillParent = true;
    private ImageView loadingImage;

    public AdLoadingView(Context context) {
        this(context, null);
    }

    public AdLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates into this view itself. The animation is loaded here, dropped in
     * onDetachedFromWindow and loaded again on the next attach.
     */
    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        inflater.inflate(R.layout.acb_call_ad_loading_view, this);
        rotateAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.acb_call_rotate);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        View bgView = findViewById(R.id.bg_view);

        if (fillParent) {
            // Assumes bg_view's parent gives it FrameLayout.LayoutParams; any other params type
            // would throw ClassCastException here.
            LayoutParams layoutParams = (LayoutParams) bgView.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            bgView.setLayoutParams(layoutParams);
        }
        // 0xcc000000 is ARGB black at about 80% opacity; the 4 dp value is converted to pixels for
        // the device density.
        bgView.setBackgroundDrawable(DrawableFactory.createRoundedDrawable(0xcc000000, DisplayUtils.dpToPx(4.0F), false));

        loadingImage = (ImageView) findViewById(R.id.dialog_loading_image_view);
        // Reloaded because onDetachedFromWindow nulls it, so a view attached again still spins.
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.acb_call_rotate);
        }
        loadingImage.startAnimation(rotateAnimation);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // loadingImage is set in onAttachedToWindow, which runs before any detach.
        loadingImage.clearAnimation();
        rotateAnimation = null;
    }

    /** Looks of the loading spinner before an ad. */
    public enum Style {
        BOOK
    }

    /** Shows the spinner for a moment, then runs onLoaded (which shows the ad). */
    public void startLoading(Style style, final Runnable onLoaded) {
        // style is ignored; onLoaded runs on the UI thread 800 ms later through the view's
        // handler.
        postDelayed(onLoaded, 800);
    }
}
