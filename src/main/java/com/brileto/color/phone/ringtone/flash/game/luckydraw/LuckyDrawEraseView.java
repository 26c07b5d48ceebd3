/*
 * A scratch card with six clover slots under a ScratchView. setCloverNum gives each slot a random
 * plain image, then marks up to three distinct random slots with the winning image. When erasing
 * starts, the listener hears onScratchFinished and the sparkle hint is removed. When erasing
 * completes, every clover fades to 0.6 alpha and each winning slot swaps its image for a Lottie
 * animation after 240 ms. onRewardReady follows after 2300 ms if there are winners, or after 650
 * ms otherwise. onFinishInflate binds the views and animators and must run before setCloverNum or
 * the scratch setters.
 */
package com.brileto.color.phone.ringtone.flash.game.luckydraw;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brileto.color.phone.ringtone.flash.LuckyDrawConfig;
import com.brileto.color.phone.ringtone.flash.MainHandler;
import com.brileto.color.phone.ringtone.flash.Preferences;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ShowGuideTask;

import java.util.ArrayList;
import java.util.Random;

public class LuckyDrawEraseView extends FrameLayout {
    /**
     * The last entry is the winning image. Plain images are drawn only from the first five.
     */
    private static final int[] cloverDrawables = new int[]{
            R.drawable.abr,
            R.drawable.abs,
            R.drawable.abt,
            R.drawable.abu,
            R.drawable.abv,
            R.drawable.abw,
    };
    private LottieAnimationView cloverAnimFirst;
    private LottieAnimationView cloverAnimSecond;
    private LottieAnimationView cloverAnimThird;
    private LottieAnimationView cloverAnimFourth;
    private LottieAnimationView cloverAnimFifth;
    private LottieAnimationView cloverAnimSixth;
    private ImageView cloverImageFirst;
    private ImageView cloverImageSecond;
    private ImageView cloverImageThird;
    private ImageView cloverImageFourth;
    private ImageView cloverImageFifth;
    private ImageView cloverImageSixth;
    /**
     * The three lists hold the six slots in the same layout order, so index i means the same slot
     * in each. They are filled in onFinishInflate.
     */
    private ArrayList<ImageView> cloverImages = new ArrayList<>();
    private ArrayList<LottieAnimationView> cloverAnims = new ArrayList<>();
    private ArrayList<ObjectAnimator> fadeAnimators = new ArrayList<>();
    private ObjectAnimator cloverFadeFirst;
    private ObjectAnimator cloverFadeSecond;
    private ObjectAnimator cloverFadeThird;
    private ObjectAnimator cloverFadeFourth;
    private ObjectAnimator cloverFadeFifth;
    private ObjectAnimator cloverFadeSixth;
    public ScratchView scratchView;
    public LottieAnimationView sparkleAnim;
    TextView playTimesText;
    TextView cloverNumText;
    TextView bonusText;
    View resultView;
    /**
     * Cleared by disableScratch. setCloverNum does not set it back.
     */
    boolean isActive = true;
    /**
     * Number of winners on the current card. It sets how many entries of selectedIndices
     * onEraseComplete reads, and it sets the reward delay.
     */
    private int cloverNum = 0;
    /**
     * Slot positions of the winners, with -1 for an unused entry.
     */
    private int[] selectedIndices = new int[]{
            -1, -1, -1
    };
    private ScratchEventListener scratchListener;

    public LuckyDrawEraseView(Context context) {
        this(context, null);
    }

    public LuckyDrawEraseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("WeakerAccess")
    public LuckyDrawEraseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCloverNum(int cloverNum) {
        this.cloverNum = cloverNum;
        // Clearing all three entries first stops the previous card's winners from blocking
        // positions in markWinningClovers.
        selectedIndices[0] = -1;
        selectedIndices[1] = -1;
        selectedIndices[2] = -1;
        // Each slot goes back to a visible plain image at full alpha with its animation hidden,
        // undoing the previous card's fade and swap.
        for (int i = 0; i < 6; ++i) {
            cloverImages.get(i).setVisibility(VISIBLE);
            cloverAnims.get(i).setVisibility(GONE);
            cloverImages.get(i).setAlpha(1f);
            cloverImages.get(i).setImageResource(cloverDrawables[new Random().nextInt(5)]);
        }
        markWinningClovers(cloverNum);
    }

    /**
     * winCount must be 0 to 3, because a fourth win would index past selectedIndices. A position
     * already taken moves up one, wrapping from 5 to 0, and is checked again against every slot,
     * staying within 0 to 5.
     */
    private void markWinningClovers(int winCount) {
        for (int index = 0; index < winCount; ++index) {
            int cloverIndex = new Random().nextInt(6);
            for (int k = 0; k < selectedIndices.length; k++) {
                if (selectedIndices[k] == cloverIndex) {
                    if (cloverIndex < 5) {
                        cloverIndex += 1;
                    } else {
                        cloverIndex = 0;
                    }
                    // Example: with 4 and 5 taken, a draw of 4 moves to 5 and then wraps to 0, and
                    // 0 is stored.
                    k = -1;
                }
            }
            selectedIndices[index] = cloverIndex;
            // The winning drawable overrides the plain image that setCloverNum set just before.
            cloverImages.get(cloverIndex).setImageResource(cloverDrawables[cloverDrawables.length - 1]);
        }
    }

    public void setWatermark(int resId) {
        scratchView.setWatermark(resId);
    }

    public void setMaxErasePercent(int percent) {
        scratchView.setMaxPercent(percent);
    }

    public void setScratchEventListener(ScratchEventListener listener) {
        scratchListener = listener;
    }

    /**
     * Called when erasing starts, so the sparkle hint stops for the rest of the card.
     */
    public final void disableScratch() {
        sparkleAnim.cancelAnimation();
        sparkleAnim.setVisibility(GONE);
        isActive = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        cloverImageFirst = (ImageView) findViewById(R.id.b3b);
        cloverImageSecond = (ImageView) findViewById(R.id.b3d);
        cloverImageThird = (ImageView) findViewById(R.id.b3f);
        cloverImageFourth = (ImageView) findViewById(R.id.b3i);
        cloverImageFifth = (ImageView) findViewById(R.id.b3k);
        cloverImageSixth = (ImageView) findViewById(R.id.b3m);
        cloverImages.add(cloverImageFirst);
        cloverImages.add(cloverImageSecond);
        cloverImages.add(cloverImageThird);
        cloverImages.add(cloverImageFourth);
        cloverImages.add(cloverImageFifth);
        cloverImages.add(cloverImageSixth);

        cloverAnimFirst = (LottieAnimationView) findViewById(R.id.b3c);
        cloverAnimSecond = (LottieAnimationView) findViewById(R.id.b3e);
        cloverAnimThird = (LottieAnimationView) findViewById(R.id.b3g);
        cloverAnimFourth = (LottieAnimationView) findViewById(R.id.b3j);
        cloverAnimFifth = (LottieAnimationView) findViewById(R.id.b3l);
        cloverAnimSixth = (LottieAnimationView) findViewById(R.id.b3n);
        cloverAnims.add(cloverAnimFirst);
        cloverAnims.add(cloverAnimSecond);
        cloverAnims.add(cloverAnimThird);
        cloverAnims.add(cloverAnimFourth);
        cloverAnims.add(cloverAnimFifth);
        cloverAnims.add(cloverAnimSixth);
        for (int i = 0; i < 6; ++i) {
            // Every slot loads the same Lottie file and image folder. Playback starts later,
            // through resumeAnimation, and only in winning slots.
            cloverAnims.get(i).setAnimation("lottie/lucky_draw/scratch_clover_anim.json");
            cloverAnims.get(i).setImageAssetsFolder("lottie/lucky_draw/scratch_clover_anim");
        }

        scratchView = (ScratchView) findViewById(R.id.b3o);
        scratchView.setEraseStatusListener(new ScratchView.EraseStatusListener() {
            @Override
            public final void onEraseStart() {
                // The owner hears onScratchFinished at the first erase, not at completion.
                if (null != scratchListener) {
                    scratchListener.onScratchFinished();
                }
                disableScratch();
            }

            @Override
            public final void onEraseComplete() {
                if (null != scratchListener) {
                    // Example: cloverNum 2 waits 2300 ms before onRewardReady, and cloverNum 0
                    // waits 650 ms. With no listener set, no reward callback is scheduled.
                    MainHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            scratchListener.onRewardReady();
                        }
                    }, cloverNum > 0 ? 2300 : 650);
                }

                for (int i = 0; i < 6; ++i) {
                    fadeAnimators.get(i).start();
                }
                // Each winning animation becomes visible at once, then 240 ms later it resumes and
                // the plain image is hidden. The views are captured as locals because lambdas need
                // effectively final values, which also fixes the slot the delayed step acts on.
                for (int i = 0; i < cloverNum; ++i) {
                    cloverAnims.get(selectedIndices[i]).setVisibility(VISIBLE);
                    LottieAnimationView cloverAnim = cloverAnims.get(selectedIndices[i]);
                    ImageView cloverImage = cloverImages.get(selectedIndices[i]);
                    MainHandler.postDelayed(() -> {
                                cloverAnim.resumeAnimation();
                                cloverImage.setVisibility(GONE);
                            }
                            , 240);
                }
            }
        });

        sparkleAnim = (LottieAnimationView) findViewById(R.id.b3p);
        // A repeat count of 5 plays the sparkle six times in all before onAnimationEnd hides it.
        sparkleAnim.setRepeatCount(5);
        sparkleAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                sparkleAnim.setVisibility(GONE);
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }
        });

        resultView = findViewById(R.id.b3q);
        playTimesText = (TextView) findViewById(R.id.b3r);
        cloverNumText = (TextView) findViewById(R.id.b3s);
        bonusText = (TextView) findViewById(R.id.b3t);

        // The guide task is posted 500 ms after inflation, but only while the stored
        // pref_play_times_today value, default 0, is below getDailyPlayTimes().
        if (Preferences.get("_lucky_draw").getInt("pref_play_times_today", 0) < LuckyDrawConfig.getDailyPlayTimes()) {
            MainHandler.postDelayed(new ShowGuideTask(LuckyDrawEraseView.this), 500L);
        }

        // Each fade takes a clover from full alpha to 0.6 over 600 ms. The fades are built once
        // and started again on every completed erase, and setCloverNum puts alpha back to 1.
        cloverFadeFirst = ObjectAnimator.ofFloat(cloverImageFirst, "alpha", 1f, 0.6f);
        cloverFadeFirst.setDuration(600);
        fadeAnimators.add(cloverFadeFirst);
        cloverFadeSecond = ObjectAnimator.ofFloat(cloverImageSecond, "alpha", 1f, 0.6f);
        cloverFadeSecond.setDuration(600);
        fadeAnimators.add(cloverFadeSecond);
        cloverFadeThird = ObjectAnimator.ofFloat(cloverImageThird, "alpha", 1f, 0.6f);
        cloverFadeThird.setDuration(600);
        fadeAnimators.add(cloverFadeThird);
        cloverFadeFourth = ObjectAnimator.ofFloat(cloverImageFourth, "alpha", 1f, 0.6f);
        cloverFadeFourth.setDuration(600);
        fadeAnimators.add(cloverFadeFourth);
        cloverFadeFifth = ObjectAnimator.ofFloat(cloverImageFifth, "alpha", 1f, 0.6f);
        cloverFadeFifth.setDuration(600);
        fadeAnimators.add(cloverFadeFifth);
        cloverFadeSixth = ObjectAnimator.ofFloat(cloverImageSixth, "alpha", 1f, 0.6f);
        cloverFadeSixth.setDuration(600);
        fadeAnimators.add(cloverFadeSixth);
    }

    /**
     * Callbacks to the owner: onScratchFinished when erasing starts, and onRewardReady after the
     * delay that follows completion.
     */
    interface ScratchEventListener {
        void onScratchFinished();

        void onRewardReady();
    }
}
