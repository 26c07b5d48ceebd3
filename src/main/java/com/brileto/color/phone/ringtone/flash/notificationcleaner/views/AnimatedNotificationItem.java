package com.brileto.color.phone.ringtone.flash.notificationcleaner.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One notification row of the notification cleaner's animations: it holds the row's layout
 * (contentView) on a plain white background that subclasses recolour, and by default folds away
 * (createDimAnimator animates its height from startHeight to endHeight).
 */
public class AnimatedNotificationItem extends FrameLayout {

    protected View contentView;

    public AnimatedNotificationItem(Context context, int resource) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(resource, this, false);
        addView(contentView);
    }

    /** Gives the row its white background, which the animators recolour. */
    protected void init() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        contentView.setBackground(background);
    }

    public Animator createDimAnimator(int startHeight, int endHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.height = (Integer) animation.getAnimatedValue();
                setLayoutParams(params);
            }
        });
        return animator;
    }
}
