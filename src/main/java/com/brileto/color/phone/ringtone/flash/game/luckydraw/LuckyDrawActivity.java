/*
 * Hosts the lucky draw screen: a LuckyDrawLayout and a FallingSurfaceView, with a guide shown
 * first when the intent carries is_start_from_recommend. The guide fades out after a delay and
 * hands over to the layout. isStopped makes that hand-over wait for onStart if the activity is
 * stopped when the fade ends. While started, a MotionDetector posts LuckyDrawTrigger.trigger on
 * each detection. Back presses either finish at once or open an exit dialog, and onDestroy stops
 * the falling animation and logs how many rounds were played.
 */
package com.brileto.color.phone.ringtone.flash.game.luckydraw;

import android.animation.Animator;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AnimationEndListener;
import com.brileto.color.phone.ringtone.flash.BaseActivity;
import com.brileto.color.phone.ringtone.flash.DelayedStartTask;
import com.brileto.color.phone.ringtone.flash.ExitAction;
import com.brileto.color.phone.ringtone.flash.ExitConfirmDialog;
import com.brileto.color.phone.ringtone.flash.FontManager;
import com.brileto.color.phone.ringtone.flash.LuckyDrawConfig;
import com.brileto.color.phone.ringtone.flash.LuckyDrawTrigger;
import com.brileto.color.phone.ringtone.flash.MainHandler;
import com.brileto.color.phone.ringtone.flash.MotionDetector;
import com.brileto.color.phone.ringtone.flash.Preferences;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.view.FallingSurfaceView;

import java.util.Random;

public class LuckyDrawActivity extends BaseActivity {

    public LuckyDrawLayout luckyDrawLayout;
    public FallingSurfaceView fallingSurfaceView;
    /**
     * Read from the launch intent. True shows the guide first and blocks back presses for the
     * first second.
     */
    boolean fromRecommend;
    private MotionDetector motionDetector;
    /**
     * True between onStop and the next onStart, so the guide's end listener can put off
     * showLayout.
     */
    private boolean isStopped;
    private View guideView;
    private long startTimeMillis;
    /**
     * Set when the guide ends, or straight away when there is no guide. It gates the innings event
     * in onDestroy, so leaving during the guide logs nothing.
     */
    private boolean shouldReportInnings;
    /**
     * True from the start of the guide until showLayout runs. While it is true, back presses are
     * ignored and onStart may finish the hand-over.
     */
    private boolean isAnimating = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cv);

        luckyDrawLayout = (LuckyDrawLayout) findViewById(R.id.wt);
        fallingSurfaceView = (FallingSurfaceView) findViewById(R.id.wr);
        guideView = findViewById(R.id.wq);
        MainHandler.postDelayed(new DelayedStartTask(this), 360L);

        fromRecommend = getIntent().getBooleanExtra("is_start_from_recommend", false);
        startTimeMillis = System.currentTimeMillis();

        if (fromRecommend) {
            guideView.setVisibility(View.VISIBLE);
            luckyDrawLayout.setVisibility(View.GONE);
            // Alpha starts at 0 so that the fade to 1 in showLayout is visible.
            luckyDrawLayout.setAlpha(0f);

            TextView guideText = (TextView) findViewById(R.id.ws);
            // The index is drawn once, from 100 to 2099, and stored so that later launches show
            // the same number. 124 is only the fallback if the read finds nothing.
            boolean userIndexExists = Preferences.get("_lucky_draw").contains("pref_key_guide_user_index");
            if (!userIndexExists) {
                Preferences.get("_lucky_draw").putInt("pref_key_guide_user_index", new Random().nextInt(2000) + 100);
            }
            int userIndex = Preferences.get("_lucky_draw").getInt("pref_key_guide_user_index", 124);

            String tapNotice = getString(R.string.bvw, userIndex);
            SpannableString spannableString = new SpannableString(tapNotice);
            // The five characters of "$100!" get both a colour span and the custom black font
            // span. If the formatted text lacks them, it is shown without styling.
            boolean hasNumberString = tapNotice.indexOf("$100!") >= 0;
            if (hasNumberString) {
                spannableString.setSpan(new ForegroundColorSpan(0xFFFEB720), tapNotice.indexOf("$100!"), tapNotice.indexOf("$100!") + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(getResources().getString(R.string.bsm), FontManager.getTypeface(FontManager.Font.CUSTOM_FONT_BLACK));
                spannableString.setSpan(customTypefaceSpan, tapNotice.indexOf("$100!"), tapNotice.indexOf("$100!") + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            guideText.setText(spannableString);

            // After 2.5 s the guide fades out over 240 ms, and then the layout fades in over 250
            // ms. Innings become reportable even if the activity stopped in the meantime, in which
            // case the layout is shown at the next start.
            guideView.animate().alpha(0).setStartDelay(2500).setDuration(240).setListener(new AnimationEndListener() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    shouldReportInnings = true;
                    if (isStopped) {
                        return;
                    }
                    showLayout();
                }
            }).start();

            isAnimating = true;
        } else {
            shouldReportInnings = true;
        }

        LuckyDrawConfig.logEvent("LuckyDraw_Open", fromRecommend ? "Recommend" : "Shortcut");
    }

    /** The guide gives way to the layout, which fades in over 250 ms. */
    private void showLayout() {
        luckyDrawLayout.setVisibility(View.VISIBLE);
        guideView.setVisibility(View.GONE);
        isAnimating = false;
        luckyDrawLayout.animate().setDuration(250).alpha(1).start();
    }

    @Override
    public void onStart() {
        super.onStart();

        isStopped = false;
        // The guide finished while stopped, so the layout is shown now.
        if (isAnimating && shouldReportInnings) {
            showLayout();
        }

        // A new detector is made on each start and stopped in onStop, so only one listens while
        // the activity is started.
        motionDetector = new MotionDetector(getApplicationContext());
        motionDetector.setListener(new MotionDetector.MotionListener() {
            @Override
            public final void onDetected() {
                // The trigger runs later through MainHandler, not inside the detector callback.
                MainHandler.post(LuckyDrawTrigger::trigger);
            }

            @Override
            public final void onLost() {
            }
        });
        motionDetector.start();
    }

    @Override
    public void onStop() {
        super.onStop();

        isStopped = true;

        motionDetector.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != fallingSurfaceView) {
            // The falling animator is cancelled and dropped before the surface view is released.
            if (fallingSurfaceView.fallAnimator != null) {
                fallingSurfaceView.fallAnimator.cancel();
                fallingSurfaceView.fallAnimator = null;
            }
            fallingSurfaceView.release();
        }

        if (shouldReportInnings) {
            // Counts 0 through 8 are logged as their number, and any higher count shares one
            // bucket label.
            Analytics.logEvent("LuckyDraw_Innings", "type", (luckyDrawLayout.getPlayTimes() <= 8 ? String.valueOf(luckyDrawLayout.getPlayTimes()) : "more than 9"));
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the guide is animating. After a recommend launch it also does
        // nothing for the first second: for example, a press 800 ms after onCreate is ignored.
        if (!isAnimating && (!fromRecommend || System.currentTimeMillis() - startTimeMillis >= 1000)) {
            // When getPlayTimesLeft equals getDailyPlayTimes, the activity finishes and posts the
            // trigger. Any other value is passed to ExitConfirmDialog, whose first action does
            // nothing and whose second is an ExitAction.
            int exitType = LuckyDrawConfig.getPlayTimesLeft();
            if (exitType == LuckyDrawConfig.getDailyPlayTimes()) {
                finish();

                MainHandler.post(LuckyDrawTrigger::trigger);
            } else {
                ExitConfirmDialog exitConfirmDialog = new ExitConfirmDialog(this, () -> {
                }, new ExitAction(this), exitType);
                exitConfirmDialog.show();
            }
        }
    }

    /**
     * Calls the trigger directly on the caller's thread, unlike the posted calls in this class.
     */
    public static final void triggerLuckyDraw() {
        LuckyDrawTrigger.trigger();
    }
}
