/*
 * Shows a popup that offers an uncollected lucky toy in exchange for watching a rewarded ad, and
 * plays a collect animation when the reward is earned. The host calls bind to pick the toy and
 * reveal the view; the unlock button then runs showRewardAd, which logs the ad chance, takes one
 * ad from the shared ad manager and shows it over the hosting LuckyActivity. When that ad closes
 * it is released and another preloaded; an earned reward starts playCollectAnimation and marks the
 * toy collected, and the animation's last step hides the view and calls onUnlocked, while an
 * unearned reward calls onUnlocked at once. rewardType and rewardAd carry state between these
 * steps.
 */
package com.brileto.color.phone.ringtone.flash.lucky.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.AdPlacements;
import com.brileto.color.phone.ringtone.flash.LuckyToyUtils;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.AbstractRewardedAd;
import com.brileto.color.phone.ringtone.flash.AdError2;
import com.brileto.color.phone.ringtone.flash.AdManager3;
import com.brileto.color.phone.ringtone.flash.lucky.LuckyActivity;
import com.brileto.color.phone.ringtone.flash.AdEventLogger;
import com.brileto.color.phone.ringtone.flash.AdSession2;
import com.selvivo.view.ClickEffectLayout;

import java.util.List;

public class UnlockGuideView extends RelativeLayout {
    private static final String TAG = UnlockGuideView.class.getSimpleName();
    private Source guideCode;
    private TextView titleView;
    private TextView subtitleView;
    private TextView buttonText;
    private TextView closeButton;
    private ClickEffectLayout unlockButton;
    private ImageView rewardImage;
    /**
     * Toy id that the unlock click rewards; the click handler reads this field when clicked, not
     * when registered, so the latest bind decides which toy is granted.
     */
    private int rewardType = 5;
    private OnUnlockViewListener onUnlockViewListener;
    /**
     * Ad currently being shown; cancelRewardAd releases and clears it before each new request and
     * when the ad asks to close, so this view holds at most one ad.
     */
    private AbstractRewardedAd rewardAd;
    private LayoutInflater inflater;

    public UnlockGuideView(Context context) {
        super(context);
        initView();
    }

    public UnlockGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UnlockGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the popup layout straight into this RelativeLayout; the kept inflater is used later
     * by playCollectAnimation for its overlay.
     */
    private void initView() {
        inflater = LayoutInflater.from(getContext());
        inflate(getContext(), R.layout.lw, this);
    }

    /**
     * BACK_BUTTON ignores the rewardType argument and draws a random toy, while COLLECTION uses
     * the argument as given; either way the image shows the uncollected look of that toy before
     * the view becomes visible. Needs onFinishInflate to have run first, since rewardImage is
     * filled there.
     */
    public void bind(Source code, int rewardType) {
        guideCode = code;
        if (code == Source.BACK_BUTTON) {
            this.rewardType = LuckyToyUtils.pickRandomToy();
            rewardImage.setImageDrawable(LuckyToyUtils.getUncollectedToyDrawable(this.rewardType));
        } else if (code == Source.COLLECTION) {
            this.rewardType = rewardType;
            rewardImage.setImageDrawable(LuckyToyUtils.getUncollectedToyDrawable(this.rewardType));
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MergeProLight-Bold.otf");
        titleView = findViewById(R.id.bm);
        titleView.setTypeface(typeface, Typeface.NORMAL);
        // The gradient runs vertically over one line height and REPEAT mode restarts it on each
        // following line, so a multi-line title gets the same two-color band per line.
        Shader shader = new LinearGradient(0, 0, 0, titleView.getLineHeight(), 0xFFFAEE2D, 0xFFFF6600, Shader.TileMode.REPEAT);
        titleView.getPaint().setShader(shader);
        subtitleView = findViewById(R.id.j0);
        subtitleView.setTypeface(typeface, Typeface.NORMAL);
        buttonText = findViewById(R.id.aqq);
        buttonText.setTypeface(typeface, Typeface.NORMAL);
        unlockButton = findViewById(R.id.aqp);
        unlockButton.setRoundCorner(DimenUtils.dp2px(23));
        unlockButton.setEffectColor(R.color.cy);
        // Reads the rewardType field at click time and hands it to showRewardAd, which captures it
        // for the ad's close callback.
        unlockButton.setOnClickListener(v -> {
            Analytics.logEvent("Lucky_Back_RewardAd_Popup_BtnUnlock_Clicked");
            showRewardAd(rewardType);
        });
        closeButton = findViewById(R.id.aho);
        closeButton.setTypeface(typeface, Typeface.NORMAL);
        closeButton.setOnClickListener(v -> {
            onUnlockViewListener.onClose();
        });
        rewardImage = findViewById(R.id.aqo);
    }

    /**
     * The context must be a LuckyActivity, because every launch-source read, the ad show and the
     * showing flag cast it. Logging happens in two rounds: the chance events before any ad is
     * fetched, and the show events only after showAd was called.
     */
    private void showRewardAd(final int toyLabel) {
        String placement = "";
        // Launch source 2 is logged as Appdrawer, 3 as Smartfolder, 1 as GameCenter and any other
        // value as Else; the same mapping is repeated after the ad is shown.
        if (((LuckyActivity) getContext()).getLaunchSource() == 2) {
            AdEventLogger.logEvent("Game_Ad_Chance", "From", "Appdrawer");
        } else if (((LuckyActivity) getContext()).getLaunchSource() == 3) {
            AdEventLogger.logEvent("Game_Ad_Chance", "From", "Smartfolder");
        } else if (((LuckyActivity) getContext()).getLaunchSource() == 1) {
            AdEventLogger.logEvent("Game_Ad_Chance", "From", "GameCenter");
        } else {
            AdEventLogger.logEvent("Game_Ad_Chance", "From", "Else");
        }
        EventLogger.logEventWithParams("GamesCenter_Analysis","User_Behavior","Game_Ad_Chance");
        AdSession2.onAdChance();
        // Releases any ad left from an earlier click before asking for a new one.
        cancelRewardAd();
        List ads = AdManager3.getInstance().getAds(AdPlacements.LUCKY_REWARD, 1);
        // With no ad ready, only a preload is requested and the method returns: nothing is shown,
        // no listener method fires and the popup stays up.
        if (ads == null || ads.isEmpty()) {
            AdManager3.getInstance().preload(1, AdPlacements.LUCKY_REWARD);
            return;
        }
        rewardAd = (AbstractRewardedAd) ads.get(0);
        rewardAd.setListener(new AbstractRewardedAd.RewardedAdListener() {
            // Per-ad flag set by onReward and read when the ad closes; a fresh listener is created
            // per showing, so it starts false each time.
            private boolean rewarded = false;

            @Override
            public void onReward(int amount) {
                rewarded = true;
            }

            @Override
            public void onShown() {

            }

            @Override
            public void onCloseRequested() {
                // The ad is released and a replacement preloaded before branching, so the next
                // unlock attempt can find an ad whichever way this one ended.
                cancelRewardAd();
                AdManager3.getInstance().preload(1, AdPlacements.LUCKY_REWARD);
                // If the reward was earned, the animation starts and the toy is recorded as
                // collected right away, while onUnlocked waits for the animation's end; without a
                // reward onUnlocked is called immediately.
                if (rewarded) {
                    playCollectAnimation(toyLabel);
                    LuckyToyUtils.markToyCollected(toyLabel);
                    Analytics.logEvent("Lucky_Back_RewardAd_Popup_RewardToy_Collected");
                } else {
                    onUnlockViewListener.onUnlocked();
                }
            }

            @Override
            public void onClosed() {
                Analytics.logEvent("Lucky_Back_RewardAd_Popup_RewardAd_Show");
            }

            @Override
            public void onError(AdError2 error) {
            }
        });
        // Shows the ad with the hosting activity and then flags that activity as having a reward
        // ad on screen.
        rewardAd.showAd((LuckyActivity) getContext(), null);
        ((LuckyActivity) getContext()).setRewardAdShowing(true);
        // placement takes the same launch-source mapping, with slightly different casing, for the
        // ad-show analytics event below.
        if (((LuckyActivity) getContext()).getLaunchSource() == 2) {
            placement = "AppDrawer";
            AdEventLogger.logEvent("Game_Ad_Show", "From", "Appdrawer");
        } else if (((LuckyActivity) getContext()).getLaunchSource() == 3) {
            placement = "SmartFolder";
            AdEventLogger.logEvent("Game_Ad_Show", "From", "Smartfolder");
        } else if (((LuckyActivity) getContext()).getLaunchSource() == 1) {
            placement = "GameCenter";
            AdEventLogger.logEvent("Game_Ad_Show", "From", "GameCenter");
        } else {
            placement = "Else";
            AdEventLogger.logEvent("Game_Ad_Show", "From", "Else");
        }
        EventLogger.logEventWithParams("GamesCenter_Analysis","User_Behavior", "Game_Ad_Show");
        EventLogger.logEventWithParams("Launcher_AdShow_Analysis", "Game", placement);
        AdSession2.onAdShown();
        ((LuckyActivity) getContext()).setRewardAdShowing(true);
    }


    /**
     * Safe to call repeatedly: after release the field is null, so a second call does nothing.
     */
    private void cancelRewardAd() {
        if (rewardAd != null) {
            rewardAd.release();
            rewardAd = null;
        }
    }

    public void setOnUnlockViewListener(OnUnlockViewListener onUnlockViewListener) {
        this.onUnlockViewListener = onUnlockViewListener;
    }

    /**
     * Adds an overlay holding a gift box, the gift icon and the revealed toy, then chains four
     * phases: both box and icon wobble for 840 ms, the icon bursts out while the toy fades in and
     * the box shrinks for 800 ms, the toy pulses to 1.2x for 240 ms, and it flies toward the lower
     * screen for 440 ms, about 2.3 s in all before onUnlocked.
     */
    private void playCollectAnimation(final int toyLabel) {
        final ViewGroup toyView = (ViewGroup) inflater.inflate(R.layout.lv, this, false);
        addView(toyView);

        toyView.findViewById(R.id.aql);
        toyView.findViewById(R.id.aqm);
        final View boxView = toyView.findViewById(R.id.aqn);
        final ImageView unlockGift = toyView.findViewById(R.id.aqo);
        final ImageView toy = toyView.findViewById(R.id.aqa);
        toy.setImageDrawable(LuckyToyUtils.getToyDrawable(toyLabel));
        unlockGift.setImageDrawable(LuckyToyUtils.getUncollectedToyDrawable(toyLabel));

        // Rotation swings between +5 and -5 degrees over fifteen keyframes and returns to 0, while
        // scale grows from its current value to 1.2.
        final ObjectAnimator boxBreathing = ObjectAnimator.ofPropertyValuesHolder(boxView,
                PropertyValuesHolder.ofFloat(View.ROTATION, 0, 5, -5, 5, -5, 5, -5, 5, -5, 5, -5, 5, -5, 5, 0),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.2f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.2f));
        boxBreathing.setDuration(800 + 40);
        boxBreathing.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The gift icon fades out while scaling to 4.5x in 200 ms, as the toy beneath
                // scales from 1.2 down to 1 and becomes opaque over 500 ms.
                unlockGift.animate().alpha(0).scaleX(4.5f).scaleY(4.5f).setDuration(200).start();
                ObjectAnimator toyZoom = ObjectAnimator.ofPropertyValuesHolder(toy,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1.2f, 1.3f, 1.2f, 1.1f, 1),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.2f, 1.3f, 1.2f, 1.1f, 1),
                        PropertyValuesHolder.ofFloat(View.ALPHA, 0, 0.5f, 1, 1, 1, 1));
                toyZoom.setDuration(500);
                toyZoom.start();
                // The box shrinks from 1.2 to 0.7 and fades only in its last three alpha steps;
                // the fly phase starts when this set ends.
                ObjectAnimator boxShrink = ObjectAnimator.ofPropertyValuesHolder(boxView,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1.2f, 1.3f, 1.2f, 1.1f, 1, 0.9f, 0.8f, 0.7f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.2f, 1.3f, 1.2f, 1.1f, 1, 0.9f, 0.8f, 0.7f),
                        PropertyValuesHolder.ofFloat(View.ALPHA, 1, 1, 1, 1, 1, 1, 0.66f, 0.33f, 0f));
                boxShrink.setDuration(800);
                AnimatorSet boxShrinkSet = new AnimatorSet();
                boxShrinkSet.playSequentially(boxShrink);
                boxShrinkSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Factors that scale the fixed fly path to the distance on this screen
                        int screenWidth = DimenUtils.getScreenWidth(getContext());
                        // The flight is keyed in a fixed 450 by 833 unit space. With a 1080 px
                        // wide screen and 38 dp equal to 114 px, the factor is (540 - 114) / 450,
                        // about 0.947, so the 413 unit final x keyframe becomes about 391 px.
                        float endXFactor = (screenWidth / 2 - DimenUtils.dp2pxInt(38)) / 450f;
                        int[] position = new int[2];
                        toy.getLocationOnScreen(position);
                        // Distance from the toy's vertical center down to a point 52 dp above the
                        // screen bottom; position[1] is the toy's top edge and half its measured
                        // height reaches the center.
                        float diff = DimenUtils.getScreenHeight(getContext()) - position[1] - toy.getMeasuredHeight() / 2
                                - DimenUtils.dp2px(52);
                        // Dividing by 833 makes the last y keyframe, 833 units, equal diff
                        // exactly, so the toy's center ends 52 dp above the bottom.
                        float endYFactor = diff / 833;
                        toy.animate().scaleY(1.2f).scaleX(1.2f).setDuration(240).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The toy arcs: x overshoots to 442 units and settles back to 413,
                                // y first rises to -40 units and then falls to 833, while it
                                // shrinks to 0.32x and fades during the last four alpha steps.
                                ObjectAnimator boxFly = ObjectAnimator.ofPropertyValuesHolder(toy,
                                        PropertyValuesHolder.ofFloat(TRANSLATION_X, toy.getTranslationX(),
                                                130 * endXFactor, 263 * endXFactor, 364 * endXFactor, 415 * endXFactor, 436 * endXFactor,
                                                442 * endXFactor, 439 * endXFactor, 430 * endXFactor, 421 * endXFactor, 413 * endXFactor),
                                        PropertyValuesHolder.ofFloat(TRANSLATION_Y, toy.getTranslationY(),
                                                -40 * endYFactor, -18 * endYFactor, 78 * endYFactor, 203 * endYFactor, 340 * endYFactor,
                                                467 * endYFactor, 586 * endYFactor, 690 * endYFactor, 775 * endYFactor, 833 * endYFactor),
                                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1.2f, 1.1f, 0.98f, 0.87f, 0.76f, 0.65f, 0.55f,
                                                0.47f, 0.38f, 0.32f),
                                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.2f, 1.1f, 0.98f, 0.87f, 0.76f, 0.65f, 0.55f,
                                                0.47f, 0.38f, 0.32f),
                                        PropertyValuesHolder.ofFloat(View.ALPHA, 1, 1, 1, 1, 1, 1, 0.75f, 0.5f, 0.25f, 0));
                                boxFly.setDuration(440);
                                boxFly.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Removing the overlay before hiding leaves the popup
                                        // reusable; onUnlocked is the last call of the chain.
                                        removeView(toyView);
                                        setVisibility(GONE);
                                        onUnlockViewListener.onUnlocked();
                                    }
                                });
                                boxFly.start();
                            }
                        }).start();
                    }
                });
                boxShrinkSet.start();
            }
        });
        final ObjectAnimator iconBreathing = ObjectAnimator.ofPropertyValuesHolder(unlockGift,
                PropertyValuesHolder.ofFloat(View.ROTATION, 0, 5, -5, 5, -5, 5, -5, 5, -5, 5, -5, 5, -5, 5, 0),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.2f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.2f));
        iconBreathing.setDuration(800 + 40);
        AnimatorSet animatorSet = new AnimatorSet();
        // Box and icon wobble together with equal durations, so the box's end listener starts the
        // next phase with both settled.
        animatorSet.playTogether(boxBreathing, iconBreathing);
        animatorSet.start();
    }

    /**
     * Where the popup was opened from; bind uses it to decide whether the toy is random or
     * supplied by the caller, and each constant carries a readable label.
     */
    public enum Source {
        BACK_BUTTON("back button"),
        COLLECTION("collection");

        private String label;

        Source(String label) {
            this.label = label;
        }
    }

    /**
     * onUnlocked fires after a collect animation or straight after an ad closed without reward;
     * onClose fires only from the close button.
     */
    public interface OnUnlockViewListener {
        void onUnlocked();

        void onClose();
    }
}
