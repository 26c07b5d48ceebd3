package com.brileto.color.phone.ringtone.flash.notificationcleaner.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The "notifications cleaned" header of the notification cleaner guide. It slides in once the
 * group attaches it, then tells its listener.
 */
public class AnimatedNotificationHeader extends TextView {

    public interface Listener {
        void onAnimationStart();

        void onAnimationFinish();
    }

    private Listener listener;

    public AnimatedNotificationHeader(Context context) {
        this(context, null);
    }

    public AnimatedNotificationHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnHeaderAnimationFinishListener(Listener listener) {
        this.listener = listener;
    }

    /** Slides the header down into place from above its own height. */
    void animateIn() {
        if (listener != null) {
            listener.onAnimationStart();
        }
        setAlpha(0f);
        setTranslationY(-Math.max(getHeight(), 1));
        animate().alpha(1f).translationY(0f).setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null) {
                            listener.onAnimationFinish();
                        }
                    }
                }).start();
    }
}
