package com.brileto.color.phone.ringtone.flash;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The animated "done" header of the result page (battery 1, clean 2, CPU cooler 3). The card
 * inflates its layout into the page and binds it (onViewInflated / bindViews), then its entrance
 * animation runs (onContentShown / onContentReady) and ends in finishCard(); the page then lays
 * out its result (onLayoutComplete / startExitAnimation) and the result content below the header
 * fades in (interpolator() / animateResultContent()): the amount the clean reported, the result
 * items and the ad. The cards were written against two names for each hook; both are kept.
 */
public abstract class BaseResultCard implements View.OnClickListener {

    public enum CardStyle {
        CARD_VIEW,
        FULL_PAGE
    }

    protected ResultPageActivity activity;
    protected CardStyle cardStyle;
    protected TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();

    private int type;
    private boolean shouldShowAd;
    private AbstractInterstitialAd interstitialAd;
    private AdHostView adHostView;
    private AbstractNativeAd nativeAd;
    private List<ResultCardItem> items = new ArrayList<>();
    private View cardView;
    private boolean finished;

    protected void initCard(ResultPageActivity activity, int type, CardStyle style, boolean shouldShowAd,
                            AbstractInterstitialAd interstitialAd, AdHostView adHostView,
                            AbstractNativeAd nativeAd, List<ResultCardItem> items) {
        this.activity = activity;
        this.type = type;
        this.cardStyle = style;
        this.shouldShowAd = shouldShowAd;
        this.interstitialAd = interstitialAd;
        this.adHostView = adHostView;
        this.nativeAd = nativeAd;
        if (items != null) {
            this.items = items;
        }
        ViewGroup container = activity.getCardContainer();
        cardView = LayoutInflater.from(activity).inflate(getLayoutResId(), container, false);
        container.addView(cardView);
        cardView.setOnClickListener(this);
        onViewInflated(cardView);
        cardView.post(() -> onContentShown(cardView));
    }

    protected void setupCard(ResultPageActivity activity, int type, CardStyle style, boolean shouldShowAd,
                             AbstractInterstitialAd interstitialAd, AdHostView adHostView,
                             AbstractNativeAd nativeAd, List<ResultCardItem> items) {
        initCard(activity, type, style, shouldShowAd, interstitialAd, adHostView, nativeAd, items);
    }

    protected int getLayoutResId() {
        return getLayoutResource();
    }

    protected int getLayoutResource() {
        return 0;
    }

    protected void onViewInflated(View view) {
        bindViews(view);
    }

    protected void bindViews(View view) {
    }

    protected void onContentShown(View view) {
        onContentReady(view);
    }

    protected void onContentReady(View view) {
    }

    public Context getContext() {
        return activity;
    }

    public ResultPageActivity getActivity() {
        return activity;
    }

    public int getType() {
        return type;
    }

    public View getView() {
        return cardView;
    }

    public List<ResultCardItem> getItems() {
        return items;
    }

    /** The entrance animation is over: the page lays out its result once the views are measured. */
    protected void finishCard() {
        if (finished) {
            return;
        }
        finished = true;
        cardView.post(this::onLayoutComplete);
    }

    public boolean isFinished() {
        return finished;
    }

    protected void onLayoutComplete() {
        startExitAnimation();
    }

    protected void startExitAnimation() {
    }

    protected void interpolator() {
        animateResultContent();
    }

    /** Fades in the result content below the header: the amount, the result items and the ad. */
    protected void animateResultContent() {
        View content = activity.getResultContent();
        content.setAlpha(0f);
        content.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(360L);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(animation -> content.setAlpha((Float) animation.getAnimatedValue()));
        animator.start();
        activity.showItems(items);
        if (adHostView != null && shouldShowAd) {
            activity.showAd(adHostView);
        }
        if (nativeAd != null && shouldShowAd) {
            activity.showNativeAd(nativeAd);
        }
    }

    @Override
    public void onClick(View view) {
        Analytics.trackEvent("ResultPage_Cards_Click", "Type", String.valueOf(type));
    }

    /** A card shown as a card view shows the result page's interstitial when one was given. */
    protected void openPage(CardStyle style) {
        if (style == CardStyle.CARD_VIEW && shouldShowAd && interstitialAd != null) {
            interstitialAd.showWithCurrentChance(activity);
        }
    }

    protected void openCard(CardStyle style) {
        openPage(style);
    }
}
