/*
 * List row whose background animates between grey levels. It dims from white to light grey, and on
 * a slide returns to white before moving to a new y. Both animations go through
 * createColorAnimator, which works on a mutated copy of the content view's gradient background.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.brileto.color.phone.ringtone.flash.notificationcleaner.views.AnimatedNotificationItem;

public class NotificationItemAnimatedView extends AnimatedNotificationItem {

    public NotificationItemAnimatedView(Context context, int resource) {
        super(context, resource);
        init();
    }

    @Override
    public Animator createDimAnimator(int startHeight, int endHeight) {
        ValueAnimator colorAnimator = createColorAnimator(255, 200);
        colorAnimator.setDuration(500);
        return colorAnimator;
    }

    public Animator createSlideAnimator(float destY) {
        ValueAnimator colorAnimator = createColorAnimator(200, 255);
        colorAnimator.setDuration(200);

        // The start y is read when this method is called, not when the set starts, so a move in
        // between makes the row jump.
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(this, "y", getY(), destY);
        yAnimator.setDuration(300);
        yAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        // Sequential play: 200 ms back to white, then a 300 ms move, 500 ms in total.
        animatorSet.playSequentially(colorAnimator, yAnimator);
        return animatorSet;
    }

    private ValueAnimator createColorAnimator(int startColor, int endColor) {
        // mutate() gives this view its own drawable state, so recoloring leaves other views using
        // the same resource unchanged. The cast throws ClassCastException if the background is not
        // a GradientDrawable.
        final GradientDrawable background = (GradientDrawable) contentView
                .getBackground()
                .mutate();
        background.setCornerRadius(getResources().getDimension(R.dimen.oe));

        ValueAnimator colorAnimator = ValueAnimator.ofInt(startColor, endColor);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Equal channels give a grey, for example value 200 gives rgb(200,200,200) and
                // value 255 gives white.
                background.setColor(Color.rgb(value, value, value));
            }
        });
        return colorAnimator;
    }
}
