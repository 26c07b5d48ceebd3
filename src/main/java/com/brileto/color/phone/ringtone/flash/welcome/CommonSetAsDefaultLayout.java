/*
 * Drives a full-screen onboarding page that asks the user to make the app the default home
 * launcher, as a small state machine over State. The host wires setHost and setOnDismissListener,
 * calls startGuide to enter GUIDE, and later reports the outcome of each request through onResult,
 * which moves the page to SUCCESS, TRY_AGAIN or FINISHED. Each transition sets the state field at
 * once, fades the old page out through exitState, and shows the new page through dispatchState,
 * either immediately or after DELAY_MAX. Entering FINISHED pauses the dismiss listener, and the
 * check that exitState posts resumes it once the progress animation has run. Whether animations
 * are enabled decides if a guide view is inflated and whether clicks move the flow into the
 * waiting states.
 */
package com.brileto.color.phone.ringtone.flash.welcome;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.Analytics2;
import com.brileto.color.phone.ringtone.flash.Analytics3;
import com.brileto.color.phone.ringtone.flash.AnimatorListenerAdapter2;
import com.brileto.color.phone.ringtone.flash.AppContext2;
import com.brileto.color.phone.ringtone.flash.DeviceFlags;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.DrawableUtils;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.GradientTextSpan;
import com.brileto.color.phone.ringtone.flash.SetAsHomeAnalytics2;
import com.brileto.color.phone.ringtone.flash.InterpolatorFactory;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.LauncherApplication;
import com.brileto.color.phone.ringtone.flash.MiscEventReporter;
import com.brileto.color.phone.ringtone.flash.Pausable;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ResolverManager;
import com.brileto.color.phone.ringtone.flash.SafeMode;
import com.brileto.color.phone.ringtone.flash.SetDefaultCodeHelper;
import com.brileto.color.phone.ringtone.flash.ThreadUtils;
import com.brileto.color.phone.ringtone.flash.ViewDimmer;
import com.brileto.color.phone.ringtone.flash.WelcomeHost;

import java.util.concurrent.RejectedExecutionException;

public class CommonSetAsDefaultLayout extends FrameLayout {
    /**
     * Delay before setStateDelayed shows a new page. It is longer than FADE_OUT_TIME (533 ms), so
     * the old page has finished fading out before the new one starts to appear.
     */
    private final static int DELAY_MAX = 633;
    private final static int FADE_IN_TIME = 600;
    private final static int FADE_OUT_TIME = 533;
    /**
     * Length of the icon scale and dim animation on FINISHED. Added to DELAY_MAX it gives the 1083
     * ms wait before notifyDismissed runs.
     */
    private final static int MOVE_UPWARD_TIME_FAST = 450;
    /**
     * Flash fade-in and fade-out lengths used by scheduleFlashAnimation.
     */
    private final static int FLASH_SHOW_TIME = 360;
    private final static int FLASH_HIDE_TIME = 320;

    /**
     * Pages of the flow. NONE is the state before startGuide. The two WAITING states are entered
     * only from setAsDefault when animations are disabled, and they record which attempt a result
     * belongs to.
     */
    public enum State {
        NONE,
        GUIDE,
        WAITING_FOR_RESULT,
        TRY_AGAIN,
        WAITING_FOR_RESULT_TRY_AGAIN,
        SUCCESS,
        FINISHED,
    }

    /**
     * Must be a Launcher, since setAsDefault casts it when it builds the request.
     */
    private WelcomeHost host;

    /**
     * Changed only through setState and setStateDelayed, and both ignore a transition to the
     * current state.
     */
    private State state = State.NONE;

    private int highlightColor;
    private int accentColor;

    private TextView titleText;
    private TextView subtitleText;
    private TextView descriptionText;

    private TextView actionButton;
    private View skipButton;
    private View iconView;
    private ViewDimmer progressIndicator;
    private ViewGroup contentContainer;
    private ViewGroup guideContainer;

    private View successIcon;
    private View successTextContainer;
    private LottieAnimationView lottieView;

    /**
     * Set to true in the constructor, then replaced in onFinishInflate by
     * ResolverManager.isAnimationEnabled(). When false there is no guide view, margins and offsets
     * differ, and clicks move the flow into a waiting state.
     */
    private boolean animationsEnabled;

    private Interpolator interpolator;

    /**
     * Paused when FINISHED is dispatched and resumed by notifyDismissed. It may be null, in which
     * case both steps are skipped.
     */
    private Pausable dismissListener;

    /**
     * Both flags are fixed at construction from initialFirstRun and initialCanRetry, and nothing
     * else in this class changes them.
     */
    private boolean isFirstRun;
    private boolean canRetry;

    /**
     * Inflated from a ViewStub. It stays null when animations are disabled, so every use either
     * checks it for null or is guarded by animationsEnabled.
     */
    private View guideView;
    /**
     * handler and flashView are assigned only by setupLottieListener, which runs only for the
     * flash guide layout.
     */
    private Handler handler;
    private View flashView;

    /**
     * Guide variant inflated last. inflateGuideStub compares against it so the try-again page does
     * not inflate the same variant again.
     */
    private SetDefaultCodeHelper.Instruction layoutVariant;

    public CommonSetAsDefaultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Child views are looked up in onFinishInflate, because they do not exist yet while the
        // constructor runs.
        animationsEnabled = true;
        interpolator = InterpolatorFactory.createInterpolator(0.29F, 0.14F, 0.89F, 0.53F);

        isFirstRun = initialFirstRun();
        canRetry = initialCanRetry();
    }

    /**
     * @return true if the guide should start the default launcher request by itself once shown.
     */
    private boolean initialFirstRun() {
        return false;
    }

    /**
     * @return true if a failed first attempt should lead to the try-again page.
     */
    private boolean initialCanRetry() {
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = (TextView) findViewById(R.id.aac);
        contentContainer = (ViewGroup) findViewById(R.id.aab);
        subtitleText = (TextView) findViewById(R.id.aad);
        descriptionText = (TextView) findViewById(R.id.aag);
        actionButton = (TextView) findViewById(R.id.aaf);
        guideContainer = (ViewGroup) findViewById(R.id.aae);
        skipButton = findViewById(R.id.aah);

        successIcon = findViewById(R.id.aai);
        successTextContainer = findViewById(R.id.aaj);
        lottieView = (LottieAnimationView) findViewById(R.id.aak);

        iconView = findViewById(R.id.aa9);
        // The dimmer covers the icon view and a second view. updateLayout sets its starting level,
        // and animateProgress animates it down to zero.
        progressIndicator = new ViewDimmer(this, R.id.aa9, R.id.aa_);

        highlightColor = ContextCompat.getColor(getContext(), R.color.rv);
        accentColor = ContextCompat.getColor(getContext(), R.color.rw);

        // Must be read before inflateGuideStub and updateLayout, because both branch on it.
        animationsEnabled = ResolverManager.isAnimationEnabled();
        inflateGuideStub(false);

        updateLayout();
        loadLottieAnimation();

        Analytics.logEvent("Opening_SetAsHome_Page_Showed_Text");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending flash runnables and stops the flash animation so nothing runs against a
        // detached view. handler is null unless the flash variant was inflated.
        super.onDetachedFromWindow();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (flashView != null) {
            flashView.clearAnimation();
        }
    }

    private void updateLayout() {
        // The cast assumes the container's parent uses margin layout params. With animations the
        // container sits 15dp above the status bar height, otherwise 52dp.
        final ViewGroup.LayoutParams params = guideContainer.getLayoutParams();
        if (animationsEnabled) {
            ((MarginLayoutParams) params).bottomMargin = DimenUtils.getStatusBarHeight(getContext())
                    + DimenUtils.dpToPx(15);
        } else {
            ((MarginLayoutParams) params).bottomMargin = DimenUtils.getStatusBarHeight(getContext())
                    + DimenUtils.dpToPx(52);
        }

        guideContainer.requestLayout();

        // Per-flavor styling. Emoji and Zmoji tighten the title line spacing, and all three
        // flavors give the action button a rounded background with their own color and radius.
        if (LauncherApplication.isLauncherEmoji()) {
            titleText.setLineSpacing(0, 0.75f);
            descriptionText.setLineSpacing(0, 0.75f);

            actionButton.setBackground(DrawableUtils.createRoundedDrawable(Color.WHITE, DimenUtils.dpToPx(22), true));
        } else if (LauncherApplication.isLauncherSP()) {
            actionButton.setBackground(DrawableUtils.createRoundedDrawable(0xff212121, DimenUtils.dpToPx(22), true));
        } else if (LauncherApplication.isLauncherZmoji()) {
            actionButton.setBackground(DrawableUtils.createRoundedDrawable(0xffff3a6f, DimenUtils.dpToPx(23), true));

            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            titleText.setLineSpacing(0, 0.80f);
            subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }

        final int textId = R.string.a8w;
        final String text = AppContext2.getAppContext().getString(textId);
        // The title and the description both get the gradient highlight and, where the marker
        // string occurs, the inline app icon.
        setHighlightedText(titleText, text);

        setHighlightedText(descriptionText, AppContext2.getAppContext().getString(R.string.a8z));
        subtitleText.setText(AppContext2.getAppContext().getString(R.string.a52));
        // Sets the dimmer's starting level, which animateProgress later animates down from.
        progressIndicator.applyDim();
    }

    /**
     * Styles the first occurrence of the highlight string with a two-color gradient enlarged by
     * 44/42 (about 1.048x). It also places the launcher icon as an image span at the first
     * occurrence of string br0.
     */
    private void setHighlightedText(TextView title, String text) {
        Resources res = getResources();
        String highlightText = res.getString(R.string.a8v);
        SpannableString span = new SpannableString(text);
        int start = text.indexOf(highlightText);
        int end = start + highlightText.length();
        // The gradient is applied only when the match lies inside the text and ends before its
        // last character. For example, in a 10-character text a highlight spanning 3..7 is styled,
        // while one spanning 6..10 is not.
        if (start >= 0 && start < text.length() && end >= 0 && end < text.length()) {
            span.setSpan(new GradientTextSpan(highlightText, highlightColor, accentColor), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new RelativeSizeSpan(44f / 42f), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        Drawable icon = ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher);

        String def = res.getString(R.string.br0);
        int defIndex = text.indexOf(def);
        // With animations the icon size is derived from the view's text size (a 40px text gives
        // 50px); otherwise it is fixed at 40dp. The span covers the four characters starting at
        // defIndex and aligns the icon to the text bottom.
        if (defIndex >= 0) {
            int size;
            if (animationsEnabled) {
                size = (int) (title.getTextSize() * 1.25f);
            } else {
                size = DimenUtils.dpToPx(40);
            }
            icon.setBounds(0, 0, size, size);
            span.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), defIndex, defIndex + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        title.setText(span);
    }

    private void loadLottieAnimation() {
        // Loads the success animation asynchronously. The callback resets progress to 0 so
        // playAnimation in showSuccess starts from the first frame. A null composition leaves the
        // view empty, and a RejectedExecutionException while scheduling the load is only printed.
        try {
            if (LauncherApplication.isLauncherChocolate() || LauncherApplication.isLauncherCookie()) {
                // The Chocolate and Cookie flavors take the animation's images from the
                // lottie/welcome/ asset folder.
                lottieView.setImageAssetsFolder("lottie/welcome/");
            }
            LottieComposition.Factory.fromAssetFileName(getContext(), "lottie/set_as_default_success" + "_balls" + ".json",
                    composition -> {
                        if (composition != null) {
                            lottieView.setComposition(composition);
                            lottieView.setProgress(0f);
                        }
                    });
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    void setOnDismissListener(Pausable dismissListener) {
        this.dismissListener = dismissListener;
    }

    void setHost(WelcomeHost host) {
        this.host = host;
    }

    /**
     * Call this to show the tour.
     */
    void startGuide() {
        // Logs the page-shown events and enters GUIDE immediately from NONE. Leaving NONE hides
        // nothing, and its posted dismiss check finds GUIDE and does nothing.
        Analytics.logEventWithFlag("Opening_SetAsHome_Page_Showed", true);
        Analytics2.logEvent("Opening", "Opening_SetAsHome_Page_Showed");
        MiscEventReporter.reportSetAsHomePageShown();
        SetAsHomeAnalytics2.logSetAsHomeShowed();
        setState(State.GUIDE);
    }

    /**
     * Updates the state and hides the old page at once, but shows the new page DELAY_MAX (633 ms)
     * later. Because this.state changes immediately, onResult and notifyDismissed already see the
     * new state during the delay.
     */
    private void setStateDelayed(final State state) {
        final State oldState = this.state;
        if (state != oldState) {
            this.state = state;
            exitState(oldState);

            // Dispatches the state captured at call time, whatever this.state is when the delay
            // ends.
            ThreadUtils.executeDelayed(() -> dispatchState(state), DELAY_MAX);
        }
    }

    /**
     * Same as setStateDelayed, but shows the new page synchronously. It is used only by
     * startGuide.
     */
    private void setState(State state) {
        final State oldState = this.state;
        if (state != oldState) {
            this.state = state;
            exitState(oldState);
            dispatchState(state);
        }
    }

    private void dispatchState(State state) {
        // Only GUIDE, TRY_AGAIN, SUCCESS and FINISHED show anything. NONE and the waiting states
        // fall through with no page.
        switch (state) {
            case GUIDE:
                showGuide(isFirstRun);
                break;
            case TRY_AGAIN:
                showTryAgain();
                break;
            case SUCCESS:
                showSuccess();
                break;
            case FINISHED:
                // Pauses the dismiss listener now. The notifyDismissed check posted by the
                // preceding exitState fires about 450 ms after this (1083 - 633), once
                // animateProgress has finished, and resumes it.
                if (dismissListener != null) {
                    dismissListener.pause();
                }
                animateProgress();
                // The failure event is handed to ThreadUtils.execute and skipped in safe mode.
                ThreadUtils.execute(() -> {
                    if (!SafeMode.isInSafeMode()) {
                        Analytics.logEventWithFlag("Set_As_DefaultLauncher_Failed", true);
                    }
                });
                break;
        }
    }

    /**
     * States with no page (NONE, WAITING_*, FINISHED) have nothing to hide. A dismiss check is
     * still posted after every exit, once the page delay and the 450 ms progress animation pass.
     */
    private void exitState(State state) {
        switch (state) {
            case GUIDE:
                hideGuide();
                break;
            case TRY_AGAIN:
                hideTryAgainViews();
                break;
            case SUCCESS:
                hideSuccessViews();
                break;
        }

        // Fires 633 + 450 = 1083 ms after the exit, which is when FINISHED's progress animation
        // ends if the exit came from setStateDelayed.
        postDelayed(() -> notifyDismissed(), DELAY_MAX + MOVE_UPWARD_TIME_FAST);
    }

    /**
     * With firstTime false, the only value initialFirstRun yields, the action button gets its OK
     * text and click binding. With true, the button is left as is and a request is fired 800 ms
     * after the fade-in ends.
     */
    private void showGuide(final boolean firstTime) {
        if (!firstTime) {
            actionButton.setText(AppContext2.getAppContext().getString(R.string.yi));
            actionButton.setOnClickListener(null);
            bindActionButton(false);
        }
        // Skip goes to FINISHED through the delayed path, so the guide fades out before the
        // dismiss sequence starts.
        skipButton.setOnClickListener(v -> {
            Analytics.logEventWithFlag("Opening_SetAsHome_Skip_Clicked", true);
            Analytics2.logEvent("Opening", "Opening_SetAsHome_Skip_Clicked");

            setStateDelayed(State.FINISHED);
        });

        contentContainer.setVisibility(VISIBLE);
        contentContainer.setAlpha(0);
        contentContainer.animate()
                .alpha(1f)
                .setDuration(FADE_IN_TIME)
                .setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter2() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        if (firstTime) {
                            // Simulate the user click action.
                            postDelayed(() -> {
                                Analytics.logEventWithFlag("Opening_SetAsHome_Guide_Viewed_1", true);
                                setAsDefault(false);
                            }, 800);
                        } else if (animationsEnabled) {
                            Analytics.logEvent("Opening_SetAsHomeOKPage_Showed_TestWithAnimation");
                        } else {
                            Analytics.logEvent("Opening_SetAsHomeOKPage_Showed_TestWithOutAnimation");
                        }
                    }
                })
                .start();

        skipButton.setVisibility(VISIBLE);
        skipButton.setAlpha(0);
        skipButton.animate()
                .alpha(1f)
                .setDuration(FADE_IN_TIME)
                .setInterpolator(interpolator)
                .start();

        showGuideView();
    }

    private void hideGuide() {
        // Each cancel stops a running fade-in so the fade-out starts from the current alpha.
        // Everything fades over 533 ms.
        skipButton.animate().cancel();
        skipButton.animate()
                .alpha(0f)
                .setDuration(FADE_OUT_TIME)
                .setInterpolator(interpolator)
                .start();

        if (guideView != null) {
            guideView.animate()
                    .alpha(0f)
                    .setDuration(FADE_OUT_TIME)
                    .setInterpolator(interpolator)
                    .start();
        }

        contentContainer.animate().cancel();
        contentContainer.animate()
                .alpha(0f)
                .setDuration(FADE_OUT_TIME)
                .setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter2() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        contentContainer.setVisibility(View.INVISIBLE);
                        // The subtitle is made invisible along with the content, so it stays
                        // hidden when the container is faded back in on later pages.
                        subtitleText.setVisibility(INVISIBLE);
                    }
                })
                .start();

        hideGuideContainer();
    }

    /**
     * Builds the retry page. With animations the current guide view is hidden and the try-again
     * stub is inflated. If the stub resolves to the same variant, inflation is skipped and the
     * existing guide view is shown again by showGuideView.
     */
    private void showTryAgain() {
        Analytics.logEvent("Opening_SetAsHome_TryAgain_Viewed_Text");
        Analytics.logEventWithFlag("Opening_SetAsHome_TryAgain_Viewed", true);
        Analytics2.logEvent("Opening", "Opening_SetAsHome_TryAgain_Showed");
        SetAsHomeAnalytics2.logTryAgainShowed();

        if (animationsEnabled) {
            guideView.setVisibility(GONE);
            inflateGuideStub(true);
        }

        setHighlightedText(descriptionText, AppContext2.getAppContext().getString(R.string.a8z));
        actionButton.setText(AppContext2.getAppContext().getString(R.string.a90));

        // Rebinds the button and guide view, so clicks make a new request, log under the try-again
        // events and, with animations off, move the flow to WAITING_FOR_RESULT_TRY_AGAIN.
        bindActionButton(true);

        skipButton.setOnClickListener(v -> {
            Analytics.logEventWithFlag("Opening_SetAsHome_TryAgain_Skip_Clicked", true);
            Analytics2.logEvent("Opening", "Opening_SetAsHome_TryAgain_Skip_Clicked");
            setStateDelayed(State.FINISHED);
        });

        for (View v : new View[]{
                descriptionText, skipButton,
        }) {
            // Each view is reset to visible at alpha 0 after any running animation is cancelled,
            // then faded in over FADE_IN_TIME.
            v.animate().cancel();
            v.setVisibility(View.VISIBLE);
            v.setAlpha(0);
            v.animate()
                    .alpha(1f)
                    .setDuration(FADE_IN_TIME)
                    .setInterpolator(interpolator)
                    .start();
        }

        showGuideView();

        if (animationsEnabled) {
            Analytics.logEvent("Opening_SetAsHomeTRYPage_Showed_TestWithAnimation");
        } else {
            Analytics.logEvent("Opening_SetAsHomeTRYPage_Showed_TestWithOutAnimation");
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void hideTryAgainViews() {
        // Fades the button container, description, skip button and guide view, then makes each
        // invisible. guideView is last in the array, so when it is null the break only ends the
        // loop after the other two views have been handled.
        hideGuideContainer();

        for (final View v : new View[]{
                descriptionText, skipButton, guideView,
        }) {
            if (v == null) {
                break;
            }
            v.animate().cancel();
            v.animate()
                    .alpha(0f)
                    .setDuration(FADE_OUT_TIME)
                    .setInterpolator(interpolator)
                    .setListener(new AnimatorListenerAdapter2() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            v.setVisibility(View.INVISIBLE);
                        }
                    })
                    .start();
        }
    }

    /**
     * Logs the success events, plays the success animation, hides skip at once, then pops the icon
     * in (0.8x to 1x after 66 ms) and raises the text 20dp. FINISHED is requested 333 + 600 + 1000
     * = 1933 ms after this runs.
     */
    private void showSuccess() {
        Analytics.logEventWithFlag("Opening_SetAsHome_SucceedPage_Showed", true);
        Analytics3.logShowEvent("Opening_SetAsHome_SucceedPage_Showed");
        EventLogger.logEvent("Opening_SetAsHome_SucceedPage_Showed");
        SetAsHomeAnalytics2.logSetAsHomeSucceedShowed();
        if (SetAsHomeAnalytics2.isNewGuideShown) {
            SetAsHomeAnalytics2.logSetAsHomeSucceedNewGuide();
            Analytics.logEventWithParam("Opening_SetAsHome_SucceedPage_Showed_NewGuide", "type", DeviceFlags.isSamsung ? "samsung" : "google");
        }
        if (DeviceFlags.isHuawei) {
            Analytics.logEventWithFlag("Opening_SetAsHome_SucceedPage_Showed_Huawei", true);
        }
        if (DeviceFlags.isVivo) {
            Analytics.logEventWithParams("Vivo_Set_Success_Start", true, "OSVersion", String.valueOf(DeviceFlags.getOsVersion()));
        }
        if (ResolverManager.isDefaultLauncher()) {
            Analytics.logEvent("Opening_SetAsHome_SucceedPage_Showed_SetDefaultFL");
        } else {
            Analytics.logEvent("Opening_SetAsHome_SucceedPage_Showed_WithoutSetDefaultFL");
        }

        if (animationsEnabled) {
            Analytics.logEvent("Opening_SetAsHome_Succeed_TestWithAnimation");
        } else {
            Analytics.logEvent("Opening_SetAsHome_Succeed_TestWithOutAnimation");
        }

        MiscEventReporter.reportSetAsHomeSucceedShown();

        lottieView.playAnimation();

        skipButton.setVisibility(View.INVISIBLE);

        successIcon.setVisibility(View.VISIBLE);
        successIcon.setAlpha(0f);
        successIcon.setScaleX(0.8f);
        successIcon.setScaleY(0.8f);
        successIcon.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(266)
                .setStartDelay(66)
                .start();

        successTextContainer.setVisibility(View.VISIBLE);
        successTextContainer.setAlpha(0f);
        successTextContainer.setTranslationY(DimenUtils.dpToPx(20));
        successTextContainer.animate()
                .alpha(1f)
                .translationY(0)
                .setDuration(600)
                .setStartDelay(333)
                .setListener(new AnimatorListenerAdapter2() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        postDelayed(() -> setStateDelayed(State.FINISHED), 1000);
                    }
                })
                .start();
    }

    private void hideSuccessViews() {
        // Fades the icon and text over 800 ms. setStartDelay(0) is needed because each view's
        // ViewPropertyAnimator keeps the 66 ms and 333 ms delays set in showSuccess.
        for (final View v : new View[]{
                successIcon, successTextContainer,
        }) {
            v.animate().cancel();
            v.animate()
                    .alpha(0)
                    .setDuration(800)
                    .setStartDelay(0)
                    .setListener(new AnimatorListenerAdapter2() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            v.setVisibility(INVISIBLE);
                        }
                    })
                    .start();
        }
    }

    /**
     * Shows the button container and makes both the action button and, if present, the guide view
     * start a launcher request. again selects the try-again events and the waiting state used when
     * animations are off.
     */
    private void bindActionButton(final boolean again) {
        guideContainer.setVisibility(View.VISIBLE);

        actionButton.setOnClickListener((v) -> {
            setAsDefault(again);
            if (again) {
                Analytics.logEvent("Opening_SetAsHome_TryAgain_Clicked_Text");
            } else {
                Analytics.logEvent("Opening_SetAsHome_Page_OK_Clicked_Text");
            }
            if (again) {
                Analytics.logEventWithFlag("Opening_SetAsHome_Guide_Viewed_2", true);
                Analytics.logEventWithFlag("Opening_SetAsHome_TryAgain_Clicked", true);
                Analytics2.logEvent("Opening", "Opening_SetAsHome_TryAgain_Clicked");
                SetAsHomeAnalytics2.logTryAgainClick();
            } else {
                Analytics.logEventWithFlag("Opening_SetAsHome_Guide_Viewed_1", true);
                Analytics.logEventWithFlag("Opening_SetAsHome_Page_OK_Clicked", true);
                Analytics2.logEvent("Opening", "Opening_SetAsHome_Page_OK_Clicked");
                SetAsHomeAnalytics2.logSetAsHomeClick();
                if (ResolverManager.isDefaultLauncher()) {
                    Analytics.logEvent("Opening_SetAsHome_Page_OK_Clicked_SetDefaultFL");
                } else {
                    Analytics.logEvent("Opening_SetAsHome_Page_OK_Clicked_WithoutSetDefaultFL");
                }
            }
            // The button passes true and the guide view passes false, which trackClick reports as
            // OK_Button_Clicked versus Animation_Clicked.
            trackClick(again, true);
        });

        if (guideView != null) {
            guideView.setOnClickListener(v -> {
                setAsDefault(again);
                trackClick(again, false);
            });
        }

        guideContainer.setAlpha(0f);
        // With animations off the container also slides up from 23dp below while fading in; with
        // animations on it only fades.
        guideContainer.setTranslationY(animationsEnabled ? 0 : DimenUtils.dpToPx(23));
        guideContainer.animate()
                .alpha(1)
                .translationY(0)
                .setDuration(FADE_IN_TIME)
                .start();
    }

    private void showGuideView() {
        // Fades the guide view in and raises it from 33dp below over FADE_IN_TIME. Alpha and
        // translation are started as two separate animations with different curves.
        if (guideView != null) {
            guideView.setAlpha(0f);
            guideView.setVisibility(View.VISIBLE);
            guideView.setTranslationY(DimenUtils.dpToPx(33));

            guideView.animate()
                    .alpha(1f)
                    .setDuration(FADE_IN_TIME)
                    .setInterpolator(interpolator)
                    .start();
            guideView.animate()
                    .translationY(0)
                    .setDuration(FADE_IN_TIME)
                    .setInterpolator(InterpolatorFactory.createInterpolator(0.18F, 0.59F, 0.39F, 0.92F))
                    .start();
        }
    }

    private void hideGuideContainer() {
        // Reverses bindActionButton's entry by fading the container out and, with animations off,
        // moving it back down 23dp.
        guideContainer.animate().cancel();
        guideContainer.animate()
                .alpha(0)
                .translationY(animationsEnabled ? 0 : DimenUtils.dpToPx(23))
                .setDuration(FADE_OUT_TIME)
                .start();
    }

    private void animateProgress() {
        // Grows the icon to 1.3x over 450 ms. On API 17 and later the dimmer is animated from its
        // current level to 0 over the same time; older versions only scale the icon.
        iconView.animate()
                .scaleX(1.3f)
                .scaleY(1.3f)
                .setDuration(MOVE_UPWARD_TIME_FAST)
                .start();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final ValueAnimator animator = ValueAnimator.ofFloat(
                    progressIndicator.computeDimLevel(),
                    0
            );
            animator.addUpdateListener(animation -> {
                final float dim = (Float) animation.getAnimatedValue();
                progressIndicator.updateDim(dim);
            });
            animator.setDuration(MOVE_UPWARD_TIME_FAST);
            animator.start();
        }
    }

    private void setAsDefault(boolean again) {
        // Asks ResolverManager to start the default-launcher flow through the host, which must be
        // a Launcher. Only with animations disabled does the state move to a waiting state; with
        // animations on it stays GUIDE or TRY_AGAIN, which onResult also handles.
        ResolverManager.getInstance().request(new Launcher.SetDefaultRequest((Launcher) host, false), ResolverManager.GuideEntry.OPENING);

        if (!animationsEnabled) {
            State s = again ? State.WAITING_FOR_RESULT_TRY_AGAIN : State.WAITING_FOR_RESULT;
            setStateDelayed(s);
        }
    }

    /**
     * Called with the outcome of a request. Success requests SUCCESS from any state and logs the
     * attempt number only from a waiting state. On failure with canRetry, the first attempt (GUIDE
     * or WAITING_FOR_RESULT) goes to TRY_AGAIN and the second (TRY_AGAIN or
     * WAITING_FOR_RESULT_TRY_AGAIN) goes to FINISHED; other states are left unchanged.
     */
    void onResult(boolean succeed) {
        if (succeed) {
            switch (state) {
                case WAITING_FOR_RESULT:
                    Analytics.logEvent("Opening_SetAsHome_Guide_Succeed_1_Text");
                    Analytics.logEventWithFlag("Opening_SetAsHome_Guide_Succeed_1", true);
                    Analytics2.logEvent("Opening", "Opening_SetAsHome_Guide_Succeed_1");
                    SetAsHomeAnalytics2.logSetAsHomeSuccess();
                    break;
                case WAITING_FOR_RESULT_TRY_AGAIN:
                    Analytics.logEvent("Opening_SetAsHome_Guide_Succeed_2_Text");
                    Analytics.logEventWithFlag("Opening_SetAsHome_Guide_Succeed_2", true);
                    Analytics2.logEvent("Opening", "Opening_SetAsHome_Guide_Succeed_2");
                    SetAsHomeAnalytics2.logTryAgainSuccess();
                    break;
            }

            setStateDelayed(State.SUCCESS);
        } else {
            if (canRetry) {
                switch (state) {
                    case WAITING_FOR_RESULT:
                        setStateDelayed(State.TRY_AGAIN);
                        break;
                    case WAITING_FOR_RESULT_TRY_AGAIN:
                        setStateDelayed(State.FINISHED);
                        break;
                    case TRY_AGAIN:
                        setStateDelayed(State.FINISHED);
                        break;
                    case GUIDE:
                        setStateDelayed(State.TRY_AGAIN);
                        break;
                }
            } else {
                // Still failed
                setStateDelayed(State.FINISHED);
            }
        }
    }

    /**
     * Logs the click under the OK-page or TRY-page event. With animations it adds a type parameter
     * that separates button clicks from guide-view clicks; without animations there is no guide
     * view to click.
     */
    private void trackClick(boolean again, boolean button) {
        if (again) {
            if (animationsEnabled) {
                Analytics.logEventWithParam("Opening_SetAsHomeTRYPage_TRY_Clicked_TestWithAnimation", "type",
                        button ? "OK_Button_Clicked" : "Animation_Clicked");
            } else {
                Analytics.logEvent("Opening_SetAsHomeTRYPage_TRY_Clicked_TestWithOutAnimation");
            }
        } else {
            if (animationsEnabled) {
                Analytics.logEventWithParam("Opening_SetAsHomeOKPage_OK_Clicked_TestWithAnimation", "type",
                        button ? "OK_Button_Clicked" : "Animation_Clicked");
            } else {
                Analytics.logEvent("Opening_SetAsHomeOKPage_OK_Clicked_TestWithOutAnimation");
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Runs after each state exit, once the page delay and the progress animation pass, and acts
     * only if the state is FINISHED by then.
     */
    private void notifyDismissed() {
        if (state == State.FINISHED && dismissListener != null) {
            dismissListener.resume();
        }
    }

    /**
     * @param avoidRepeat true to inflate the try-again stub, skipped when the layout variant is unchanged.
     */
    private void inflateGuideStub(boolean avoidRepeat) {
        if (!animationsEnabled) {
            // No guide in this situation.
            return;
        }

        final int guideStubId;
        // The initial guide uses stub za and the try-again guide uses stub aal. A ViewStub can be
        // inflated only once, so each page needs its own stub.
        if (avoidRepeat) {
            guideStubId = R.id.aal;
        } else {
            guideStubId = R.id.za;
        }
        final ViewStub guideStub = (ViewStub) findViewById(guideStubId);

        if (avoidRepeat) {
            // Refreshes the helper so getCode reflects current conditions before it is compared
            // with the variant shown on the guide page.
            SetDefaultCodeHelper.refresh();
            if (SetDefaultCodeHelper.getCode().equals(layoutVariant)) {
                // Same variant
                return;
            }
        }

        layoutVariant = SetDefaultCodeHelper.getCode();
        final int layoutId = SetDefaultCodeHelper.getLayoutId();
        guideStub.setLayoutResource(layoutId);
        guideView = guideStub.inflate();
        // The inflated view starts invisible and is revealed later by showGuideView.
        guideView.setVisibility(INVISIBLE);

        // Hide the finger
        guideView.findViewById(R.id.an9).setVisibility(GONE);

        // Flash animation
        if (layoutId == R.layout.kv) {
            setupLottieListener();
        }
    }

    /**
     * Shows the flash view in step with the guide's Lottie animation and restarts the schedule on
     * each start and repeat. new Handler() binds to the looper of the calling thread, which here
     * is the one running onFinishInflate or showTryAgain.
     */
    private void setupLottieListener() {
        handler = new Handler();
        flashView = findViewById(R.id.ana);

        LottieAnimationView lottieV = (LottieAnimationView) guideView.findViewById(R.id.uo);
        lottieV.addAnimatorListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationStart(final Animator animation) {
                scheduleFlashAnimation();
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
                scheduleFlashAnimation();
            }
        });
    }

    /**
     * In each loop the flash fades in 1920 ms after the start or repeat, over 360 ms, and fades
     * out at 3920 ms over 320 ms, so it stays fully shown for about 1640 ms. If flashView was not
     * found, nothing is scheduled.
     */
    private void scheduleFlashAnimation() {
        if (flashView != null) {
            handler.postDelayed(() -> {
                flashView.setAlpha(0);
                flashView.setVisibility(VISIBLE);
                flashView.animate()
                        .alpha(1)
                        .setDuration(FLASH_SHOW_TIME)
                        .start();
            }, 1920);
            handler.postDelayed(() -> flashView.animate()
                    .alpha(0)
                    .setDuration(FLASH_HIDE_TIME)
                    .start(), 3920);
        }
    }
}
