/*
 * Inflates a guide layout and, when asked to enter, makes the view visible and fades two text
 * lines up into place, the second one later. playEnterAnimation posts a runnable that shows the
 * view, finds the content container and hands it to animateContent, which delegates to
 * animateViews. checkAvailable follows isFeatureEnabled, which returns false.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

public class AnimatedGuideView extends BaseGuideView {

    static void animateContent(View parent) {
        animateViews(parent);
    }


    public AnimatedGuideView(Context context) {
        super(context);
        inflate(context, R.layout.qu, this);
    }

    @Override
    public void playEnterAnimation(final AnimationInfo info) {
        // The 1200 ms wait applies only when the inherited visibleOnStart flag is false;
        // visibility is set inside the runnable, so it changes at the moment the animations start.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                View contentLayout = findViewById(R.id.a6c);
                if (contentLayout != null) {
                    animateContent(contentLayout);
                }
            }
        }, visibleOnStart ? 0 : 1200);
    }

    /**
     * Each text is first set to alpha 0 and 30 px lower, so the first frame matches the animator's
     * start values; a missing view is skipped, and the second line starts 1200 ms after the first.
     */
    private static void animateViews(View parent) {
        View text1 = parent.findViewById(R.id.b3w);
        if (text1 != null) {

            text1.setVisibility(VISIBLE);
            text1.setAlpha(0f);
            text1.setTranslationY(30);

            ValueAnimator anim = AnimatorUtils.animate(text1,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 30, 0));
            anim.setInterpolator(InterpolatorFactory.create(0.17f, 0.17f, 0.35f, 1f));

            anim.start();
        }

        View text2 = parent.findViewById(R.id.b3x);
        if (text2 != null) {
            text2.setVisibility(VISIBLE);
            text2.setAlpha(0f);
            text2.setTranslationY(30);
            ValueAnimator anim2 = AnimatorUtils.animate(text2,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 30, 0)
            );
            anim2.setInterpolator(InterpolatorFactory.create(0.17f, 0.17f, 0.35f, 1f));
            anim2.setStartDelay(1200);

            anim2.start();
        }

    }

    @Override
    protected boolean checkAvailable() {
        return isFeatureEnabled();
    }

    //默认关闭
    static boolean isFeatureEnabled() {
        return false;
    }
}
