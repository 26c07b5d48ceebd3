/*
 * Full-screen overlay shown over the Launcher while an app is being uninstalled, holding a card of
 * recommended features plus feedback, cancel and uninstall buttons. The constructor inflates the
 * layout, builds the card and wires the buttons, and show() animates the card in. Every exit
 * removes the overlay through Launcher.removeOverlay. Back, a tap on the backdrop and Cancel
 * animate out over 200 ms before removal, while feedback, uninstall and some of the card's
 * recommend actions remove it at once. setShortcut must be called before the uninstall button is
 * used, since that button acts on the stored component.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brileto.color.phone.ringtone.flash.feedback.FeedbackActivity;

public class UninstallPopupView extends RelativeLayout {

    private View backdrop;
    private RelativeLayout container;
    private View promoView;
    private Launcher launcher;
    private ComponentName componentName;
    private int position;
    private BindOptions callback;

    public UninstallPopupView(Context context) {
        super(context);

        // Only a Launcher context is accepted, because overlay removal and uninstall go through
        // the Launcher; any other context throws IllegalStateException before any view is
        // inflated.
        if (!(context instanceof Launcher)) {
            throw new IllegalStateException(new Exception("The context must instanceof Launcher!!!"));
        }
        this.launcher = (Launcher) context;
        LayoutInflater.from(context).inflate(R.layout.rj, this);
        initViews();
    }

    /**
     * Logs the dismissal as Back and closes with the exit animation.
     */
    public void handleBack() {
        Analytics.logEventWithParam("Uninstall_Popups_Disappear", "mClickType", "Back");
        hideOverlay(true);
    }

    public void show() {
        if (promoView != null) {
            Analytics.logEvent("Uninstall_Popups_Show");
            // The backdrop fades in from transparent while the card scales up from zero on both
            // axes; all three run together for 200 ms with one shared interpolator.
            ObjectAnimator backgroundAnimator = ObjectAnimator.ofFloat(backdrop, "alpha", 0f, 1f);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(promoView, "scaleX", 0f, 1f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(promoView, "scaleY", 0f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            TimeInterpolator sHaloSInterpolator = InterpolatorFactory.create(0.32f, 0.94f, 0.60f, 1f);
            animatorSet.setInterpolator(sHaloSInterpolator);
            animatorSet.playTogether(backgroundAnimator, scaleXAnimator, scaleYAnimator);
            animatorSet.setDuration(200);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The card was set INVISIBLE in initViews and becomes visible only when the
                    // animation starts, so it first appears at zero scale instead of at full size.
                    promoView.setVisibility(VISIBLE);
                }
            });
            animatorSet.start();
        }
    }

    protected Launcher getLauncher() {
        return launcher;
    }

    /**
     * Passing true plays animateOut and removes the overlay when that ends; false removes it
     * immediately.
     */
    protected void hideOverlay(boolean animated) {
        if (animated) {
            animateOut();
        } else {
            removeFromLauncher();
        }
    }

    /**
     * Stores the arguments that uninstallApp later passes to ViewUtils.uninstallPackage; nothing
     * here checks them.
     */
    public void setShortcut(ComponentName componentName, int position, BindOptions callback) {
        this.componentName = componentName;
        this.position = position;
        this.callback = callback;
    }

    private void openFeedback() {
        Intent intent = new Intent(getContext(), FeedbackActivity.class);
        intent.putExtra("launch_from", 0);
        getContext().startActivity(intent);
        // Removed without animation once the feedback activity has been started.
        hideOverlay(false);
    }

    private void uninstallApp() {
        ViewUtils.uninstallPackage(launcher, componentName, position, callback);
        // The overlay is removed immediately after the uninstall request, with no exit animation
        // and no dismissal event.
        removeFromLauncher();
    }

    private void animateOut() {
        ObjectAnimator backgroundAnimator = ObjectAnimator.ofFloat(backdrop, "alpha", 1f, 0f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(promoView, "scaleX", 1f, 0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(promoView, "scaleY", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        TimeInterpolator sHaloSInterpolator = InterpolatorFactory.create(0.4f, 0f, 0.68f, 0.06f);
        animatorSet.setInterpolator(sHaloSInterpolator);
        animatorSet.playTogether(backgroundAnimator, scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(200);
        // Removal waits for onAnimationEnd, so the overlay stays in the launcher until the 200 ms
        // fade and shrink finish.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeFromLauncher();
            }
        });
        animatorSet.start();
    }

    private void removeFromLauncher() {
        launcher.removeOverlay(this);
    }

    private void initViews() {
        backdrop = findViewById(R.id.hz);
        // A tap on the backdrop dismisses the popup with animation and is logged as Blank.
        backdrop.setOnClickListener(v -> {
            Analytics.logEventWithParam("Uninstall_Popups_Disappear", "mClickType", "Blank");
            hideOverlay(true);
        });

        container = (RelativeLayout) findViewById(R.id.pi);

        promoView = new UninstallPromoteView(this);
        // A clickable card consumes its own touches, so they do not pass through to views beneath
        // it, such as the backdrop.
        promoView.setClickable(true);
        promoView.setVisibility(INVISIBLE);
        addPromoView(promoView);

        // Runs after the card is attached, so findViewById here also searches the card's inflated
        // children.
        setupButtons();
    }

    private void setupButtons() {
        View sendFeedback = findViewById(R.id.b64);
        sendFeedback.setOnClickListener((View view) -> {
            Analytics.logEventWithParam("Uninstall_Popups_Disappear", "mClickType", "Feedback");
            openFeedback();
        });
        sendFeedback.setBackground(DrawableFactory.createRoundRect(0xFF448AFF, 0x33FFFFFF, DimenUtils.dpToPx(6f), false, true));

        View cancel = findViewById(R.id.u2);
        cancel.setOnClickListener((View view) -> {
            Analytics.logEventWithParam("Uninstall_Popups_Disappear", "mClickType", "Cancel");
            hideOverlay(true);
        });
        cancel.setBackground(DrawableFactory.createRoundRect(0xFFE7E9EC, 0x335B5B5B, DimenUtils.dpToPx(6f), false, true));

        View uninstall = findViewById(R.id.b65);
        uninstall.setOnClickListener((View view) -> {
            // Uninstall logs no dismissal event; uninstallApp removes the overlay directly.
            uninstallApp();

        });
        uninstall.setBackground(DrawableFactory.createRoundRect(0xffffffff, 0x195B5B5B, DimenUtils.dpToPx(6f), false, true));

    }

    private void addPromoView(View promoView) {
        // The card spans the container width less 32 dp on each side, wraps its content height and
        // is centered vertically.
        RelativeLayout.LayoutParams containerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        containerParams.addRule(CENTER_VERTICAL);
        containerParams.leftMargin = DimenUtils.dpToPx(32f);
        containerParams.rightMargin = DimenUtils.dpToPx(32f);
        container.addView(promoView, containerParams);
    }
}
