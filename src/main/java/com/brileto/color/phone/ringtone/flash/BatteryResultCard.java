/*
 * Shows a result card that either shows a text message or a card with up to two count rows, then
 * plays a timed entrance and, later, an exit. The constructor stores the mode and counts before
 * handing setup to the base card, and logs native-ad events when an ad is given. onContentReady
 * starts the entrance 200 ms later: the content fades in, a check icon rises, an arrow sweeps,
 * three icons pulse in turn, and the check icon's fade-out calls finishCard when it ends if the
 * activity is still active. startExitAnimation slides the shown text or card up to the header,
 * recolors the page and then calls animateResultContent and startCardAnimation.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;

import java.util.List;

public class BatteryResultCard extends BaseResultCard {

    private ViewGroup cardContainer;
    private TextView headerText;
    private TextView titleText;
    private TextView messageText;
    private TextView firstValueText;
    private TextView firstLabelText;
    private TextView secondValueText;
    private TextView secondLabelText;
    private FrameLayout contentLayout;
    
    private ImageView firstPulseIcon;
    private ImageView secondPulseIcon;
    private ImageView thirdPulseIcon;
    private ImageView checkIcon;
    private ImageView arrowIcon;

    /**
     * Chosen at construction: true shows only messageText, false shows cardContainer with its
     * count rows, and every show, fade and exit step branches on it.
     */
    private boolean isTextOnly;
    /**
     * Only counts above zero make their value and label row visible; zero or a negative count
     * leaves that row hidden.
     */
    private int primaryCount;
    private int secondaryCount;
    /**
     * Every delayed step of the entrance is posted on this one Handler, which the no-argument
     * constructor binds to the Looper of the thread that creates the card.
     */
    private Handler handler = new Handler();

    public BatteryResultCard(ResultPageActivity activity, boolean isTextOnly, int primaryCount, int secondaryCount, CardStyle cardStyle, boolean showAd, AbstractInterstitialAd ad, AdHostView adViewBackground, AbstractNativeAd nativeAd, List<ResultCardItem> configItems) {
        // The mode and counts are stored before setupCard, so bindViews reads the values passed in
        // here whenever it runs.
        this.isTextOnly = isTextOnly;
        this.primaryCount = primaryCount;
        this.secondaryCount = secondaryCount;
        super.setupCard(activity, 1, cardStyle, showAd, ad, adViewBackground, nativeAd, configItems);

        // With a native ad, one shown event is logged now, and each click on the ad logs two
        // events: one tagged with this card's type and one as an ad click on the result page.
        if (nativeAd != null) {
            Analytics.logEvent("SevenInOneAds_Shown", "Type", "BatteryDone");
            nativeAd.setAdListener(ad1 -> {
                Analytics.logEvent("SevenInOneAds_Clicked_In_App", "Type", "BatteryDone");
                Analytics.logEvent("ResultPage_Cards_Click", "Type", "AD");
            });
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.pr;
    }

    @Override
    protected void bindViews(View view) {
        View resultPage = ViewFinder.find(getActivity(), R.id.hz);
        // The page background is set here for the entrance and switched to a different color in
        // startExitAnimation.
        resultPage.setBackgroundColor(getActivity().getResources().getColor(R.color.s3));

        firstPulseIcon = (ImageView) ViewFinder.find(view, R.id.b0y);
        secondPulseIcon = (ImageView) ViewFinder.find(view, R.id.b0z);
        thirdPulseIcon = (ImageView) ViewFinder.find(view, R.id.b10);
        checkIcon = (ImageView) ViewFinder.find(view, R.id.b12);
        arrowIcon = (ImageView) ViewFinder.find(view, R.id.b11);

        cardContainer = (ViewGroup) ViewFinder.find(view, R.id.b14);
        titleText = (TextView) ViewFinder.find(view, R.id.b15);
        firstValueText = (TextView) ViewFinder.find(view, R.id.b16);
        firstLabelText = (TextView) ViewFinder.find(view, R.id.b17);
        secondValueText = (TextView) ViewFinder.find(view, R.id.b18);
        secondLabelText = (TextView) ViewFinder.find(view, R.id.b19);

        // All four count views start hidden, so a row appears only when the branch below makes it
        // visible.
        firstValueText.setVisibility(View.GONE);
        firstLabelText.setVisibility(View.GONE);
        secondValueText.setVisibility(View.GONE);
        secondLabelText.setVisibility(View.GONE);

        headerText = (TextView) ViewFinder.find(view, R.id.b09);
        messageText = (TextView) ViewFinder.find(view, R.id.b1_);
        contentLayout = (FrameLayout) ViewFinder.find(view, R.id.b13);

        if (isTextOnly) {
            cardContainer.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.GONE);

            String primaryText = String.valueOf(primaryCount);
            // Example: primaryCount 3 and secondaryCount 0 show a first row reading 3, while the
            // second row stays gone.
            if (primaryCount > 0) {
                firstValueText.setVisibility(View.VISIBLE);
                firstLabelText.setVisibility(View.VISIBLE);
                firstValueText.setText(primaryText);
            }

            String secondaryText = String.valueOf(secondaryCount);
            if (secondaryCount > 0) {
                secondValueText.setVisibility(View.VISIBLE);
                secondLabelText.setVisibility(View.VISIBLE);
                secondValueText.setText(secondaryText);
            }
        }

        adjustContentMargin();
    }

    @Override
    protected void onContentReady(View view) {
        Analytics3.logEvent("Battery_DoneAnimation_Viewed");
        Analytics.logEvent("Battery_OptimalAnimation_Show");

        // The entrance starts 200 ms later; with the 1300 ms delay and 225 ms fade in
        // fadeOutCheckIcon, finishCard is reached about 1725 ms after this call.
        handler.postDelayed(() -> startEntranceAnimation(), 200L);
    }

    // Places the content 183dp above the bottom of the usable screen area.
    private void adjustContentMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // Worked case: a 1920 px screen, a 72 px status bar, a 126 px navigation bar and dp(183)
        // of 549 px give a top margin of 1173 px.
        params.topMargin = DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.getStatusBarHeight(getActivity()) - DisplayUtils.getNavigationBarHeight(getActivity()) - DisplayUtils.dp(183.0f);
        contentLayout.setLayoutParams(params);
    }

    private void startEntranceAnimation() {
        fadeInContent();
        animateIcons();
        fadeOutCheckIcon(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // finishCard is skipped when the activity is gone, finishing or paused, and no
                // further step runs from here.
                if (activity != null && !activity.isFinishing() && !activity.paused) {
                    finishCard();
                }
            }
        });
    }

    private void fadeInContent() {
        ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        fadeAnimator.setDuration(500L);
        // Only the view that matches the mode fades from 0 to 1 over 500 ms; bindViews has already
        // hidden the other one.
        fadeAnimator.addUpdateListener(animation -> {
            float alpha = (Float) animation.getAnimatedValue();
            if (isTextOnly) {
                messageText.setAlpha(alpha);
            } else {
                cardContainer.setAlpha(alpha);
            }
        });
        fadeAnimator.start();
    }

    private void animateIcons() {
        checkIcon.setVisibility(View.VISIBLE);

        int translateDistance = DisplayUtils.dp(10.0f);
        // The value runs from 10dp down to 0, so the check icon rises into place while its alpha,
        // 1 minus value over distance, goes from 0 to 1; at halfway, 5dp gives alpha 0.5.
        ValueAnimator translateMainIcon = ValueAnimator.ofFloat(translateDistance, 0.0f);
        translateMainIcon.setDuration(350L);
        translateMainIcon.setInterpolator(new EaseInterpolator());
        translateMainIcon.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            checkIcon.setAlpha(1.0f - value / translateDistance);
            checkIcon.setTranslationY(value);
        });

        // The arrow sweep starts only after the check icon settles. It moves from 45dp below to
        // 45dp above over 1800 ms and is visible only while it runs.
        translateMainIcon.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(arrowIcon, "translationY", DisplayUtils.dp(45.0f), -DisplayUtils.dp(45.0f));
                arrowAnimator.setDuration(1800L);
                arrowAnimator.setInterpolator(new LinearInterpolator());
                arrowAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        arrowIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        arrowIcon.setVisibility(View.INVISIBLE);
                    }
                });
                arrowAnimator.start();
            }
        });
        translateMainIcon.start();

        // The three pulses start 80 ms apart, in the order first, third, second.
        handler.postDelayed(() -> pulseView(firstPulseIcon), 100L);
        handler.postDelayed(() -> pulseView(thirdPulseIcon), 180L);
        handler.postDelayed(() -> pulseView(secondPulseIcon), 260L);
    }

    private void pulseView(View view) {
        // Fading up to 0.6 and back once, at 1050 ms each way, lasts 2100 ms in all, the same time
        // as the 10dp downward drift below.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 0.6f);
        alphaAnimator.setDuration(1050L);
        alphaAnimator.setRepeatCount(1);
        alphaAnimator.setInterpolator(new EaseInterpolator());
        alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnimator.start();

        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationY", 0.0f, DisplayUtils.dp(10.0f));
        translateAnimator.setDuration(2100L);
        translateAnimator.setInterpolator(new EaseInterpolator());
        translateAnimator.start();
    }

    private void fadeOutCheckIcon(AnimatorListenerAdapter2 listener) {
        // The fade-out is posted 1300 ms after the entrance starts, and when it ends it calls the
        // listener that may call finishCard.
        handler.postDelayed(() -> {
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(checkIcon, "alpha", 1.0f, 0.0f);
            fadeOut.setDuration(225L);
            fadeOut.addListener(listener);
            fadeOut.start();
        }, 1300L);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // After the base click handling, the card opens with the style it was built with.
        openCard(cardStyle);
    }

    @Override
    protected void startExitAnimation() {
        // The base exit runs first, and the steps below then move this card's own views.
        super.startExitAnimation();
        
        // One array is reused for both lookups, and each Y is the vertical center of its view in
        // window coordinates.
        int[] location = new int[2];
        messageText.getLocationInWindow(location);
        int messageY = location[1] + messageText.getHeight() / 2;
        
        headerText.getLocationInWindow(location);
        int headerY = location[1] + headerText.getHeight() / 2;

        if (isTextOnly) {
            messageText.setTextColor(getActivity().getResources().getColor(R.color.s3));
            
            // The message moves so that its center meets the header's center: a message center at
            // 900 and a header center at 250 give -650.
            ObjectAnimator translateOut = ObjectAnimator.ofFloat(messageText, "translationY", 0f, headerY - messageY);
            translateOut.setDuration(360L);
            translateOut.setInterpolator(interpolator);
            translateOut.start();
            
            cardContainer.setVisibility(View.GONE);
        } else {
            // The card's top goes to the header's top: header top 216 and card top 1026 give -810.
            float translateDelta = headerText.getTop() - cardContainer.getTop();
            
            // Every text in the card takes the same color that the entrance used for the page
            // background.
            titleText.setTextColor(getActivity().getResources().getColor(R.color.s3));
            firstValueText.setTextColor(getActivity().getResources().getColor(R.color.s3));
            firstLabelText.setTextColor(getActivity().getResources().getColor(R.color.s3));
            secondValueText.setTextColor(getActivity().getResources().getColor(R.color.s3));
            secondLabelText.setTextColor(getActivity().getResources().getColor(R.color.s3));

            ObjectAnimator translateOut = ObjectAnimator.ofFloat(cardContainer, "translationY", 0f, translateDelta);
            translateOut.setDuration(360L);
            translateOut.setInterpolator(interpolator);
            translateOut.start();
            
            messageText.setVisibility(View.GONE);
        }

        // The check and arrow icons are taken out of layout with GONE, not the INVISIBLE used when
        // the arrow sweep ends.
        checkIcon.setVisibility(View.GONE);
        arrowIcon.setVisibility(View.GONE);

        View resultPage = ViewFinder.find(getActivity(), R.id.hz);
        resultPage.setBackgroundColor(getActivity().getResources().getColor(R.color.ck));

        // animateResultContent runs before startCardAnimation, after all the views above have been
        // set.
        animateResultContent();
        startCardAnimation();
    }

    private void startCardAnimation() {
        // The extra animator runs only for the CARD_VIEW style, over 1760 ms with the shared
        // interpolator.
        if (cardStyle == CardStyle.CARD_VIEW) {
            ValueAnimator cardAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            cardAnimator.setDuration(1760L);
            cardAnimator.setInterpolator(interpolator);
            cardAnimator.setStartDelay(0L);
            // The animated value is read but not used.
            cardAnimator.addUpdateListener(animation -> {
                float progress = (Float) animation.getAnimatedValue();
            });
            cardAnimator.start();
        }
    }
}
