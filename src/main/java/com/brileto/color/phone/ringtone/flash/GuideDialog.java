/*
 * A full-screen overlay that shows text built from a boost duration and offers a button to set the
 * app as the default home. The constructor fills the texts from BoostedDurationText and wires the
 * boost button. If the context is a Launcher, the button files a set-default request through
 * ResolverManager and, for the settings-based flows, queues the set-as-default guide 700 ms later;
 * otherwise it calls SetAsDefaultManager directly. show fades the view in and then starts three
 * sweep animations on the button, and dismiss fades it out before handing off to the parent
 * dismiss. getLayoutParams makes the window full screen, non-focusable and translucent on newer
 * platforms.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.GuideManager.GuideType;
import com.brileto.color.phone.ringtone.flash.ResolverManager.GuideEntry;
import com.brileto.color.phone.ringtone.flash.dialog.FullScreenDialog;
import com.brileto.color.phone.ringtone.flash.view.RevealFlashButton;

@SuppressLint("ViewConstructor")
public class GuideDialog extends FullScreenDialog {
    private static final int[] MESSAGE_IDS = new int[]{R.string.a4s, R.string.a4t, R.string.a4u};

    private String type = "";
    private String TAG = "SetAsDefaultBoostedDialog";

    private RevealFlashButton boostButton;


    public GuideDialog(Context context, long boostedDuration) {
        super(context);
        // The Launcher is null when the dialog is not hosted by a Launcher, and the click handler
        // uses that null to choose its path.
        Launcher launcher = context instanceof Launcher ? (Launcher) context : null;

        View contentRoot = findViewById(R.id.b3g);
        TextView title = (TextView) findViewById(R.id.b3i);
        TextView description = (TextView) findViewById(R.id.b3j);
        TextView phoneDescription = (TextView) findViewById(R.id.b3k);
        boostButton = (RevealFlashButton) findViewById(R.id.b3l);
        boostButton.setBackground(DrawableUtils.createRoundedDrawable(0xFF019BFC, DimenUtils.dp(25), true));
        boostButton.setVisibility(View.VISIBLE);

        View cancelButton = findViewById(R.id.b3m);
        BoostedDurationText boostedDurationText = new BoostedDurationText(boostedDuration);
        title.setText(boostedDurationText.title);
        description.setText(boostedDurationText.description);
        phoneDescription.setText(context.getString(R.string.a4r, getResources().getString(R.string.bjs)));


        boostButton.setText(getResources().getText(R.string.a4w));

        boostButton.setOnClickListener(v -> {
            Analytics.logEvent("SetAsHome_Alert_Boost_Click", "Type", type);
            Analytics2.logEvent("Boost", "SetAsHome_Alert_Boost_Click");
            // The fade-out starts before the request, so the overlay leaves while the set-default
            // flow begins.
            dismiss();
            FeatureFlags2.trackAction(getContext());
            if (launcher != null) {
                ResolverManager.getInstance().request(new Launcher.SetDefaultRequest(launcher, false), GuideEntry.BOOST_TIP);

                // The follow-up guide is only scheduled when a resolver exists and the current
                // flow is SETTINGS_ONLY or SETTINGS_THEN_RESOLVER. The new Handler is bound to the
                // looper of the thread running the click, which is the main thread.
                if (ResolverManager.hasResolver()) {
                    if (SetAsDefaultManager.getCurrentCode() == SetAsDefaultManager.Flow.SETTINGS_ONLY
                            || SetAsDefaultManager.getCurrentCode() == SetAsDefaultManager.Flow.SETTINGS_THEN_RESOLVER) {
                        new Handler().postDelayed(() -> {
                            GuideManager.getInstance().show(context, GuideType.SET_AS_DEFAULT_GUIDE, false);
                        }, 700);
                    }
                }
            } else {
                SetAsDefaultManager.setAsDefault(getContext());
            }
        });
        cancelButton.setOnClickListener(v -> dismiss());

        int statusBarHeight = DimenUtils.getStatusBarHeight(context);
        // Bottom padding becomes DimenUtils.dp(20) plus the status bar height, but only when that
        // height is positive; for example, dp(20) = 60 and a height of 72 give 132 px.
        if (statusBarHeight > 0) {
            contentRoot.setPadding(contentRoot.getPaddingLeft(), contentRoot.getPaddingTop(), contentRoot.getPaddingRight(),
                    DimenUtils.dp(20) + DimenUtils.getStatusBarHeight(context));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the view R.id.a80 is sized to exactly the status bar height.
            // Its parent must be a FrameLayout, because its layout params are cast to
            // FrameLayout.LayoutParams.
            View statusBar = ViewUtils.findView(rootView, R.id.a80);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) statusBar.getLayoutParams();
            params.height = DimenUtils.getStatusBarHeight(context);
            statusBar.setLayoutParams(params);
        }
    }

    /**
     * All three sweeps are posted at once on this view and run 1.5 s, 3 s and 4.5 s after the
     * call.
     */
    private void startPulse() {
        postDelayed(() -> boostButton.animateSweep(), 1500);
        postDelayed(() -> boostButton.animateSweep(), 3000);
        postDelayed(() -> boostButton.animateSweep(), 4500);
    }

    @Override
    public void show(AnimationInfo info) {
        Analytics.logEvent("SetAsHome_Alert_Boost_Show", "Type", type);
        Analytics2.logEvent("Boost", "SetAsHome_Alert_Boost_Show");
        // The alpha starts at 0, so the fade-in is visible, and the pulses begin only when that
        // fade ends.
        setAlpha(0);
        animate().alpha(1).setListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startPulse();
            }
        }).start();
    }

    @Override
    public void dismiss() {
        animate().alpha(0).setListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.INVISIBLE);
                // GuideDialog.super is needed inside the anonymous listener to reach
                // FullScreenDialog.dismiss rather than recurse into this override.
                GuideDialog.super.dismiss();
            }
        }).start();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.qr;
    }


    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams lp = super.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later the flags are assigned, not ORed, so any flags set by the
                // parent are replaced. On KitKat only the two translucent-bar flags are added, and
                // older versions keep the parent's params unchanged.
                lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // The window spans the full width and height, and sits at the top.
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.TOP;
            } else {
                lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
        }
        return lp;
    }


    @Override
    public boolean isDimEnabled() {
        // No dimming is applied behind this overlay.
        return false;
    }
}
