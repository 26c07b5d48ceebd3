/*
 * Plays a looping bubble effect over five child views: each bubble rises a few dp while fading in
 * to a partial alpha and back out, with staggered starts. onFinishInflate looks up the children by
 * id and hides them. animateBubbles builds one cycle as a single AnimatorSet. When that set ends,
 * it posts itself again after 150 ms unless stop has been called.
 */
package com.tormerio.chargingreport.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.brileto.color.phone.ringtone.flash.CommonUtils;
import com.brileto.color.phone.ringtone.flash.R;

public class BubbleAnimationView extends RelativeLayout {
    private View bubble1;
    private View bubble2;
    private View bubble3;
    private View bubble4;
    private View bubble5;

    /**
     * Set by stop and never cleared, so any later animateBubbles call plays a single cycle without
     * repeating.
     */
    private boolean stopped;

    public BubbleAnimationView(Context context) {
        this(context, null);
    }

    public BubbleAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must contain all five ids; if one is missing, the setAlpha calls
        // below throw.
        bubble1 = findViewById(R.id.bubble_1);
        bubble2 = findViewById(R.id.bubble_2);
        bubble3 = findViewById(R.id.bubble_3);
        bubble4 = findViewById(R.id.bubble_4);
        bubble5 = findViewById(R.id.bubble_5);

        // Starting hidden matches the first alpha keyframe, so no bubble shows before its fade
        // begins.
        bubble1.setAlpha(0);
        bubble2.setAlpha(0);
        bubble3.setAlpha(0);
        bubble4.setAlpha(0);
        bubble5.setAlpha(0);
    }

    /**
     * Does not cancel the running cycle; it only prevents the next one from being scheduled.
     */
    public void stop() {
        stopped = true;
    }

    public void animateBubbles() {
        // The translation is negative, so the bubble moves up by a distance converted from dp.
        ObjectAnimator moveUpBubble1 = ObjectAnimator.ofFloat(bubble1, View.TRANSLATION_Y, 0, -CommonUtils.dpToPx(14));
        moveUpBubble1.setDuration(650);
        moveUpBubble1.setInterpolator(new DecelerateInterpolator());

        // The three keyframes are spread evenly over the duration: transparent, 0.5 at 325 ms,
        // then transparent again.
        ObjectAnimator bubble1Alpha = ObjectAnimator.ofFloat(bubble1, View.ALPHA, 0, 0.5f, 0);
        bubble1Alpha.setDuration(650);

        ObjectAnimator moveUpBubble2 = ObjectAnimator.ofFloat(bubble2, View.TRANSLATION_Y, 0, -CommonUtils.dpToPx(7));
        moveUpBubble2.setDuration(650);
        // Each bubble's movement and fade share the same delay and duration so they stay in step;
        // the delays are 0, 150, 350, 500 and 650 ms.
        moveUpBubble2.setStartDelay(150);
        moveUpBubble2.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator bubble2Alpha = ObjectAnimator.ofFloat(bubble2, View.ALPHA, 0, 0.3f, 0);
        bubble2Alpha.setDuration(650);
        bubble2Alpha.setStartDelay(150);

        ObjectAnimator moveUpBubble3 = ObjectAnimator.ofFloat(bubble3, View.TRANSLATION_Y, 0, -CommonUtils.dpToPx(8));
        moveUpBubble3.setDuration(650);
        moveUpBubble3.setStartDelay(350);
        moveUpBubble3.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator bubble3Alpha = ObjectAnimator.ofFloat(bubble3, View.ALPHA, 0, 0.5f, 0);
        bubble3Alpha.setDuration(650);
        bubble3Alpha.setStartDelay(350);

        ObjectAnimator moveUpBubble4 = ObjectAnimator.ofFloat(bubble4, View.TRANSLATION_Y, 0, -CommonUtils.dpToPx(7));
        moveUpBubble4.setDuration(650);
        moveUpBubble4.setStartDelay(500);
        moveUpBubble4.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator bubble4Alpha = ObjectAnimator.ofFloat(bubble4, View.ALPHA, 0, 0.4f, 0);
        bubble4Alpha.setDuration(650);
        bubble4Alpha.setStartDelay(500);

        ObjectAnimator moveUpBubble5 = ObjectAnimator.ofFloat(bubble5, View.TRANSLATION_Y, 0, -CommonUtils.dpToPx(6));
        // The last bubble runs for 600 ms, so a whole cycle ends at 650 + 600 = 1250 ms, the
        // latest finish in the set.
        moveUpBubble5.setDuration(600);
        moveUpBubble5.setStartDelay(650);
        moveUpBubble5.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator bubble5Alpha = ObjectAnimator.ofFloat(bubble5, View.ALPHA, 0, 0.3f, 0);
        bubble5Alpha.setDuration(600);
        bubble5Alpha.setStartDelay(650);

        AnimatorSet animatorSet = new AnimatorSet();
        // playTogether starts all ten animators at once, and their own start delays produce the
        // stagger.
        animatorSet.playTogether(moveUpBubble1, bubble1Alpha, moveUpBubble2, bubble2Alpha, moveUpBubble3, bubble3Alpha, moveUpBubble4,
                bubble4Alpha, moveUpBubble5, bubble5Alpha);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!stopped) {
                    // The next cycle starts 150 ms after this one ends and is posted on the view's
                    // own message queue.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateBubbles();
                        }
                    }, 150);
                }
            }
        });
        animatorSet.start();
    }
}
