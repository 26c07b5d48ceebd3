/*
 * Runs a welcome page that asks the user to make the app the default home screen, as a small state
 * machine over State. showPage enters GUIDE, and the action button calls setAsDefault, which sends
 * a request through ResolverManager and moves to a waiting state. The owner then reports the
 * outcome through onSetAsDefaultResult, which moves on to SUCCESS, TRY_AGAIN or FINISHED. Every
 * transition goes through setState, which plays the old state's hide animation and enters the new
 * state 633 ms later, except when leaving NONE. Entering FINISHED pauses the dismiss listener and
 * then resumes it, so setOnDismissListener must be called first for the page to close.
 */
package com.brileto.color.phone.ringtone.flash.welcome;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.ResolverManager;
import com.brileto.color.phone.ringtone.flash.DeviceInfo;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.Analytics3;
import com.brileto.color.phone.ringtone.flash.BackgroundExecutor;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.GradientTextSpan;
import com.brileto.color.phone.ringtone.flash.InterpolatorFactory;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.LauncherApplication;
import com.airbnb.lottie.LottieComposition;
import com.brileto.color.phone.ringtone.flash.Pausable;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SetAsHomeAnalytics;
import com.brileto.color.phone.ringtone.flash.SetAsHomeAnalytics2;
import com.brileto.color.phone.ringtone.flash.WelcomeHost;
import com.selvivo.view.TypefacedTextView;

import java.util.concurrent.RejectedExecutionException;

public class SetAsDefaultLayout extends RelativeLayout {
    private View skipView;
    private TextView titleText;
    private TextView subtitleText;
    private View hintView;
    private TypefacedTextView actionButton;
    private TextView secondaryText;
    private View successIcon;
    private View successCard;
    private LottieAnimationView animationView;
    /**
     * Paused and then resumed when FINISHED is entered; while it is null, entering FINISHED does
     * nothing.
     */
    private Pausable dismissListener;
    private int startColor;
    private int endColor;

    private WelcomeHost host;
    /**
     * One curve shared by every fade-in and fade-out of the guide and try-again views.
     */
    private Interpolator interpolator =
            InterpolatorFactory.createInterpolator(0.29f, 0.14f, 0.89f, 0.53f);
    /**
     * Starts at NONE, so the first setState enters its state at once instead of waiting for an
     * exit animation.
     */
    private State state = State.NONE;

    /**
     * Both flags are fixed when the view is built; when retryAllowed is false, any failed result
     * goes straight to FINISHED.
     */
    private boolean legacyGuide = isLegacyGuide();
    private boolean retryAllowed = isRetryAllowed();

    /**
     * The two WAITING states have no entry or exit handling, so the screen stays empty between
     * hiding the prompt and receiving the result.
     */
    public enum State {
        NONE, GUIDE, WAITING_FOR_RESULT, TRY_AGAIN, WAITING_FOR_RESULT_TRY_AGAIN, SUCCESS, FINISHED
    }

    public SetAsDefaultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        skipView = findViewById(R.id.b3o);
        titleText = findViewById(R.id.b3q);
        subtitleText = findViewById(R.id.b3r);
        hintView = findViewById(R.id.b3p);
        actionButton = findViewById(R.id.b3n);
        secondaryText = findViewById(R.id.b3s);
        successIcon = findViewById(R.id.b3t);
        successCard = findViewById(R.id.b3u);
        animationView = findViewById(R.id.b3v);

        // The existing LayoutParams are changed in place while the view is still being inflated,
        // before its first layout pass.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
        if (statusBarHeight != 0) {
            LayoutParams params = (LayoutParams) actionButton.getLayoutParams();
            params.bottomMargin += statusBarHeight;
        }

        // These must be read before the setHighlightedText calls below, because the gradient span
        // is built from these fields.
        startColor = ContextCompat.getColor(getContext(), R.color.ib);
        endColor = ContextCompat.getColor(getContext(), R.color.ic);

        setHighlightedText(titleText, AppContextHolder2.getAppContext().getString(R.string.pj));
        setHighlightedText(secondaryText, AppContextHolder2.getAppContext().getString(R.string.pl));

        subtitleText.setText(AppContextHolder2.getAppContext().getString(R.string.a52));
        actionButton.setText(AppContextHolder2.getAppContext().getString(R.string.yi));

        loadSuccessAnimation();

        Analytics.logEvent("Opening_SetAsHome_Page_Showed_Text");
    }

    /**
     * Styles the first occurrence of the highlight string with a gradient and a 1.0476191× size.
     * For "Set X now" with highlight "X", the spans cover indexes 4 to 5. The bounds check needs
     * end < length, so a match that ends the string is left unstyled, and a missing match (-1) is
     * skipped.
     */
    private void setHighlightedText(TextView textView, String value) {
        Resources resources = getResources();
        String highlightText = resources.getString(R.string.blw);
        SpannableString spannable = new SpannableString(value);
        int start = value.indexOf(highlightText);
        int end = start + highlightText.length();

        if (start >= 0 && start < value.length() && end >= 0 && end < value.length()) {
            spannable.setSpan(
                    new GradientTextSpan(highlightText, startColor, endColor), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new RelativeSizeSpan(1.0476191f), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Replaces the placeholder text with the launcher icon
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher);
        // The first match of the placeholder is drawn as the launcher icon at 1.25× the text size
        // (16 px text gives a 20 px icon). The span always covers four characters from the match
        // start.
        start = value.indexOf(resources.getString(R.string.br0));
        if (start >= 0) {
            int size = (int) (textView.getTextSize() * 1.25f);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(
                    new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, start + 4,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannable);
    }

    /**
     * Loads the success animation asynchronously. The callback sets it and rewinds it to 0, so
     * nothing plays until showSuccess. If scheduling is rejected, the exception is caught and the
     * view stays empty. Only the two launcher variants get a separate image assets folder.
     */
    private void loadSuccessAnimation() {
        try {
            if (LauncherApplication.isLauncherChocolate() || LauncherApplication.isLauncherCookie()) {
                animationView.setImageAssetsFolder("lottie/welcome/");
            }
            LottieComposition.Factory.fromAssetFileName(getContext(), "lottie/set_as_default_success_balls.json",
                    composition -> {
                        if (composition != null) {
                            animationView.setComposition(composition);
                            animationView.setProgress(0);
                        }
                    });
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    void setOnDismissListener(Pausable listener) {
        dismissListener = listener;
    }

    void setHost(WelcomeHost host) {
        this.host = host;
    }

    /**
     * Entry point for the owner. Because state is NONE, GUIDE is entered synchronously. If it is
     * called again while in GUIDE, the events are logged again but the state does not change.
     */
    void showPage() {
        Analytics.logBooleanEvent("Opening_SetAsHome_Page_Showed", true);
        SetAsHomeAnalytics.logEvent("Opening", "Opening_SetAsHome_Page_Showed");

        if (ResolverManager.isDefaultLauncher()) {
            Analytics.logEvent("Opening_SetAsHome_Page_Showed_SetDefaultFL");
        } else {
            Analytics.logEvent("Opening_SetAsHome_Page_Showed_WithoutSetDefaultFL");
        }

        setState(State.GUIDE);

        SetAsHomeAnalytics2.logSetAsHomeShowed();
    }

    /**
     * The field is updated before the exit callback, so click handlers and onSetAsDefaultResult
     * already see the new state. The 633 ms delay outlasts the 533 ms guide and try-again fades,
     * but not the 800 ms success fade.
     */
    private void setState(State newState) {
        State oldState = state;
        if (newState == oldState) {
            return;
        }
        state = newState;

        onStateExited(oldState);

        // Let the exit animation of the previous state play before entering the new one
        if (oldState != State.NONE) {
            BackgroundExecutor.runDelayed(() -> onStateEntered(newState), 633);
        } else {
            onStateEntered(newState);
        }
    }

    /**
     * Runs up to 633 ms after setState, so the state field may already have moved on. The
     * parameter is the state being entered. NONE and both WAITING states have no entry action.
     */
    private void onStateEntered(State state) {
        switch (state) {
            case GUIDE:
                showGuide(legacyGuide);
                break;
            case TRY_AGAIN:
                showTryAgain();
                break;
            case SUCCESS:
                showSuccess();
                break;
            case FINISHED:
                // If another transition happened during the delay, finishPage sees a state other
                // than FINISHED and the listener stays paused.
                if (dismissListener != null) {
                    dismissListener.pause();

                    finishPage();
                }
                break;
        }
    }

    private void onStateExited(State state) {
        switch (state) {
            case GUIDE:
                hideGuide();
                break;
            case TRY_AGAIN:
                hideTryAgain();
                break;
            case SUCCESS:
                hideSuccess();
                break;
        }
    }

    /**
     * The skip handler installed here is never cleared, so it also serves the try-again screen and
     * checks state to tell which screen it was tapped from.
     */
    private void showGuide(boolean legacy) {
        for (View view : new View[]{skipView, hintView, actionButton}) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(600).setInterpolator(interpolator).start();
        }

        actionButton.setOnClickListener(v -> {
            Analytics.logBooleanEvent("Opening_SetAsHome_Page_OK_Clicked", true);
            SetAsHomeAnalytics.logEvent("Opening", "Opening_SetAsHome_Page_OK_Clicked");
            Analytics.logEvent("Opening_SetAsHome_Page_OK_Clicked_Text");
            if (ResolverManager.isDefaultLauncher()) {
                Analytics.logEvent("Opening_SetAsHome_Page_OK_Clicked_SetDefaultFL");
            } else {
                Analytics.logEvent("Opening_SetAsHome_Page_OK_Clicked_WithoutSetDefaultFL");
            }
            setAsDefault(false);
            SetAsHomeAnalytics2.logSetAsHomeClick();
        });
        skipView.setOnClickListener(v -> {
            if (state == State.GUIDE) {
                Analytics.logEvent("Opening_SetAsHome_Skip_Clicked");
                SetAsHomeAnalytics.logEvent("Opening", "Opening_SetAsHome_Skip_Clicked");
            } else {
                Analytics.logEvent("Opening_SetAsHome_TryAgain_Skip_Clicked");
                SetAsHomeAnalytics.logEvent("Opening", "Opening_SetAsHome_TryAgain_Skip_Clicked");
            }

            setState(State.FINISHED);
        });
    }

    /**
     * The running fade-in is cancelled first so the fade-out starts from the current alpha.
     * INVISIBLE keeps the views' layout space. Clearing the action listener stops taps during the
     * fade from sending a second request.
     */
    private void hideGuide() {
        for (View view : new View[]{skipView, hintView, actionButton}) {
            view.animate().cancel();
            view.animate().alpha(0f).setDuration(533).setInterpolator(interpolator)
                    .withEndAction(() -> view.setVisibility(View.INVISIBLE)).start();
        }

        actionButton.setOnClickListener(null);
    }

    /**
     * Shows secondaryText in place of the hint and relabels the button. Its click calls
     * setAsDefault(true), so the result arrives in WAITING_FOR_RESULT_TRY_AGAIN and a second
     * failure finishes the page.
     */
    private void showTryAgain() {
        Analytics.logEvent("Opening_SetAsHome_TryAgain_Viewed_Text");
        Analytics.logBooleanEvent("Opening_SetAsHome_TryAgain_Viewed", true);

        SetAsHomeAnalytics.logEvent("Opening", "Opening_SetAsHome_TryAgain_Showed");
        SetAsHomeAnalytics2.logTryAgainShowed();

        actionButton.setText(AppContextHolder2.getAppContext().getString( R.string.a90));
        for (View view : new View[]{skipView, secondaryText, actionButton}) {
            view.animate().cancel();
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(600).setInterpolator(interpolator).start();
        }

        actionButton.setOnClickListener(v -> {
            Analytics.logEvent("Opening_SetAsHome_TryAgain_Clicked_Text");
            Analytics.logBooleanEvent("Opening_SetAsHome_TryAgain_Clicked", true);
            SetAsHomeAnalytics.logEvent("Opening", "Opening_SetAsHome_TryAgain_Clicked");
            setAsDefault(true);
            SetAsHomeAnalytics2.logTryAgainClick();
        });
    }

    private void hideTryAgain() {
        for (View view : new View[]{skipView, secondaryText, actionButton}) {
            view.animate().cancel();
            view.animate().alpha(0f).setDuration(533).setInterpolator(interpolator)
                    .withEndAction(() -> view.setVisibility(View.INVISIBLE)).start();
        }

        actionButton.setOnClickListener(null);
    }

    /**
     * Timeline from entry: the icon scales from 0.8 to 1 between 66 and 332 ms, and the card rises
     * 20 dp between 333 and 933 ms. After a further 1000 ms (at 1933 ms), FINISHED is requested,
     * which starts the 800 ms hideSuccess fade.
     */
    private void showSuccess() {
        Analytics.logBooleanEvent("Opening_SetAsHome_SucceedPage_Showed", true);
        Analytics3.logEvent("Opening_SetAsHome_SucceedPage_Showed");
        EventLogger.logEvent("Opening_SetAsHome_SucceedPage_Showed");

        SetAsHomeAnalytics2.logSetAsHomeSucceedShowed();
        // Logged only when the static flag on SetAsHomeAnalytics2 is set.
        if (SetAsHomeAnalytics2.isNewGuideShown) {
            SetAsHomeAnalytics2.logSetAsHomeSucceedNewGuide();
            Analytics.logEventWithParam("Opening_SetAsHome_SucceedPage_Showed_NewGuide",
                    "type", DeviceInfo.isSamsung ? "samsung" : "google");
        }

        if (DeviceInfo.isHuawei) {
            Analytics.logBooleanEvent(
                    "Opening_SetAsHome_SucceedPage_Showed_Huawei", true);
        }
        if (DeviceInfo.isVivo) {
            Analytics.logEventWithBooleanAndParam("Vivo_Set_Success_Start", true,
                    "OSVersion", String.valueOf(DeviceInfo.getOsVersion()));
        }
        if (ResolverManager.isDefaultLauncher()) {
            Analytics.logBooleanEvent("Opening_SetAsHome_SucceedPage_Showed_SetDefaultFL",
                    true);
        } else {
            Analytics.logBooleanEvent("Opening_SetAsHome_SucceedPage_Showed_WithoutSetDefaultFL",
                    true);
        }

        animationView.playAnimation();

        successIcon.setVisibility(View.VISIBLE);
        successIcon.setAlpha(0f);
        successIcon.setScaleX(0.8f);
        successIcon.setScaleY(0.8f);
        successIcon.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(266).setStartDelay(66)
                .start();

        successCard.setVisibility(View.VISIBLE);
        successCard.setAlpha(0f);
        successCard.setTranslationY(DisplayUtils.dpToPx(20));
        successCard.animate().alpha(1f).translationY(0f).setDuration(600).setStartDelay(333)
                .withEndAction(() -> postDelayed(() -> setState(State.FINISHED), 1000))
                .start();
    }

    private void hideSuccess() {
        for (View view : new View[]{successIcon, successCard}) {
            view.animate().cancel();
            view.animate().alpha(0f).setDuration(800)
                    .withEndAction(() -> view.setVisibility(View.INVISIBLE)).start();
        }
    }

    /**
     * host must be a Launcher, or the cast throws ClassCastException. The request is sent first,
     * and the state change then hides the current prompt while the outcome is pending.
     */
    private void setAsDefault(boolean retry) {
        ResolverManager.getInstance().request(
                new Launcher.SetDefaultRequest((Launcher) host, false), ResolverManager.GuideEntry.OPENING);
        setState(retry ? State.WAITING_FOR_RESULT_TRY_AGAIN : State.WAITING_FOR_RESULT);
    }

    /**
     * A success logs which attempt succeeded and always moves to SUCCESS. A failure in GUIDE or
     * WAITING_FOR_RESULT leads to TRY_AGAIN, and a failure in TRY_AGAIN or
     * WAITING_FOR_RESULT_TRY_AGAIN leads to FINISHED. Example: fail, tap retry, fail again gives
     * GUIDE → WAITING_FOR_RESULT → TRY_AGAIN → WAITING_FOR_RESULT_TRY_AGAIN → FINISHED. With retry
     * allowed, failures in other states are ignored.
     */
    void onSetAsDefaultResult(boolean success) {
        if (success) {
            switch (state) {
                case WAITING_FOR_RESULT:
                    Analytics.logEvent("Opening_SetAsHome_Guide_Succeed_1_Text");
                    Analytics.logBooleanEvent("Opening_SetAsHome_Guide_Succeed_1", true);
                    SetAsHomeAnalytics.logEvent("Opening", "Opening_SetAsHome_Guide_Succeed_1");
                    SetAsHomeAnalytics2.logSetAsHomeSuccess();
                    break;
                case WAITING_FOR_RESULT_TRY_AGAIN:
                    Analytics.logEvent("Opening_SetAsHome_Guide_Succeed_2_Text");
                    Analytics.logBooleanEvent("Opening_SetAsHome_Guide_Succeed_2", true);
                    SetAsHomeAnalytics.logEvent("Opening", "Opening_SetAsHome_Guide_Succeed_2");
                    SetAsHomeAnalytics2.logTryAgainSuccess();
                    break;
            }

            setState(State.SUCCESS);
        } else {
            if (retryAllowed) {
                switch (state) {
                    case GUIDE:
                        setState(State.TRY_AGAIN);
                        break;
                    case TRY_AGAIN:
                        setState(State.FINISHED);
                        break;
                    case WAITING_FOR_RESULT:
                        setState(State.TRY_AGAIN);
                        break;
                    case WAITING_FOR_RESULT_TRY_AGAIN:
                        setState(State.FINISHED);
                        break;
                }
            } else {
                setState(State.FINISHED);
            }
        }
    }

    /**
     * Resumes only if no other transition replaced FINISHED during the entry delay.
     */
    private void finishPage() {
        if (state == State.FINISHED) {
            if (dismissListener != null) {
                dismissListener.resume();
            }
        }
    }

    private boolean isLegacyGuide() {
        return false;
    }

    private boolean isRetryAllowed() {
        return true;
    }

    /**
     * Consumes every touch that reaches the layout, so touches are not passed to views behind the
     * page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
