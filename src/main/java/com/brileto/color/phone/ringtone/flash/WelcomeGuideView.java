/*
 * Fills three texts of its layout by placeholder substitution, plays a staggered fade-in and
 * reports how long it stayed on screen. playEnterAnimation posts a runnable that shows the view,
 * animates the content and records startTime. onExit sorts the time elapsed since then into a
 * label for a timed analytics event. checkAvailable always returns true.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

public class WelcomeGuideView extends BaseGuideView {

    /**
     * Set when the enter runnable runs; if onExit comes first it is still 0, so the elapsed time
     * counts from the epoch and lands in 15s+.
     */
    private long startTime = 0;

    static boolean isGuideEnabled() {
        return true;
    }

    public WelcomeGuideView(Context context) {
        super(context);
        inflate(context, R.layout.qu, this);

        TextView textView = (TextView) findViewById(R.id.b3w);
        String origin = context.getString(R.string.a50);
        String replace = context.getString(R.string.u0);
        textView.setText(context.getString(R.string.blv) +
                origin.replace("Launcher", replace));

        textView = (TextView) findViewById(R.id.b40);
        origin = context.getString(R.string.a55);
        replace = context.getString(R.string.kk);
        textView.setText(origin.replace("CHANGE", replace));

        textView = (TextView) findViewById(R.id.b3z);
        origin = context.getString(R.string.a5f);

        SpannableString string = new SpannableString(origin);
        replace = context.getString(R.string.a1d);
        // Searches for replace without its first and last characters, e.g. characters 1 to 4 of a
        // six-character string; replace needs at least two characters.
        int icon = origin.indexOf(replace.substring(1, replace.length() - 1));
        // The icon span, sized to 40 dp, covers the one character two positions before the match:
        // a match at 5 covers index 3.
        if (icon >= 1) {
            int size = DimenUtils.dpToPx(40);
            ScaledImageSpan span = new ScaledImageSpan(context,
                    R.drawable.ic_welcome_host_app_icon, size);
            string.setSpan(span, icon - 2, icon - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(string);
    }

    @Override
    public void playEnterAnimation(final AnimationInfo info) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                View contentLayout = findViewById(R.id.a6c);
                if (contentLayout != null) {
                    animateContent(contentLayout);
                }
                startTime = System.currentTimeMillis();
            }
        }, visibleOnStart ? 0 : 1200);
    }

    @Override
    public void onExit() {
        super.onExit();
        Analytics.trackTimed("Time_SetDefault_GuideStay_Huawei", "StayTime", getStayTimeStr());
    }

    private String getStayTimeStr() {
        // Upper edges are inclusive: 2000 ms gives 0-2s, 2001 ms gives 2-5s, anything above 15000
        // ms gives 15s+.
        long diff = System.currentTimeMillis() - startTime;
        return diff <= 2 * DateUtils.SECOND_IN_MILLIS ?
                "0-2s" : diff <= 5 * DateUtils.SECOND_IN_MILLIS ?
                "2-5s" : diff <= 10 * DateUtils.SECOND_IN_MILLIS ?
                "5-10s" : diff <= 15 * DateUtils.SECOND_IN_MILLIS ?
                "10-15s" : "15s+";
    }

    /**
     * First text fades in at once and the second after 1200 ms, each from alpha 0 and 30 px below,
     * skipping any missing view.
     */
    private static void animateContent(View parent) {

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
        return isGuideEnabled();
    }
}
