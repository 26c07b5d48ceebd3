/*
 * Shows a clickable desktop tip for the clean center feature. A tap anywhere on the view logs the
 * tip's feature name, marks the tip as clicked in the launcher settings, schedules the feature to
 * open and fades the tip out. onVisible records the time it was shown and, if a show was pending,
 * reports it through trackFeatureShow once. isWorkspaceReady is a static check on the workspace's
 * state, page and home-page status.
 */
package com.brileto.color.phone.ringtone.flash.desktop.smalltip;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AnimationEndListener;
import com.brileto.color.phone.ringtone.flash.AnimatorFactory;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.FeatureShowCallback;
import com.brileto.color.phone.ringtone.flash.AppConfig;
import com.brileto.color.phone.ringtone.flash.desktop.Workspace;
import com.brileto.color.phone.ringtone.flash.Preferences;

public class CleanCenterGuideView extends LinearLayout implements View.OnClickListener {

    public Launcher launcher;
    public ImageView icon;
    public AnimatorSet animatorSet;
    /**
     * Wall-clock milliseconds recorded by onVisible.
     */
    public long lastShownTime;
    /**
     * Set elsewhere; cleared in onVisible after its single show report.
     */
    public boolean pendingShow;
    public long lastEventTime;

    public CleanCenterGuideView(Context context) {
        this(context, null);
    }

    public CleanCenterGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanCenterGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        launcher = Launcher.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = (ImageView) findViewById(R.id.ae_);
        // The listener is set on the whole view, so a tap anywhere on the tip counts, not just on
        // the icon.
        this.setOnClickListener(this);
    }

    /**
     * False for a null workspace. Otherwise true only when not spring-loaded, when on page index
     * 1, and when the workspace is on its home page.
     */
    public static boolean isWorkspaceReady(Workspace workspace) {
        return workspace != null && workspace.getState() != Workspace.WorkspaceState.SPRING_LOADED &&
                (workspace.getCurrentPage() == 1) && workspace.isOnHomePage();
    }

    public final void trackFeatureShow(int showType) {
        String key = "clean_center_feature_show";
        Preferences preferences = Preferences.get(AppConfig.CLEAN_CENTER_PREFS);
        // Passes the show key, a count of 5 and a callback carrying showType to the clean center
        // preferences.
        preferences.runWithCount(new FeatureShowCallback(this, showType), key, 5);
    }

    public final boolean isGuideVisible() {
        return this.getVisibility() == VISIBLE;
    }

    public final void onVisible() {
        isGuideVisible();
        lastShownTime = System.currentTimeMillis();
        if (pendingShow) {
            trackFeatureShow(0);
            // Cleared right after reporting, so a pending show is reported only once per set.
            pendingShow = false;
        }
    }

    public final void dismiss(boolean animate) {
        if (!animate) {
            // Without animation the tip is hidden at once; any running animatorSet is left as it
            // is.
            this.setVisibility(GONE);
        } else {
            fadeOut();
        }
    }


    @Override
    public void onClick(final View v) {
        Analytics.logEventWithParams("CleanCenter_Desktop_Tip_Clicked", "Type", launcher.featureManager.getFeatureName());
        launcher.settings.setClicked(true);
        launcher.featureManager.scheduleFeatureOpen();
        dismiss(true);
    }

    private void fadeOut() {
        // Cancels the tip's own animations so they cannot fight the fade-out.
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        // A tip that is already almost transparent (alpha below 0.1) is hidden straight away
        // instead of being animated.
        if (getAlpha() < 0.1F) {
            setVisibility(GONE);
        } else {
            // Fades from the current alpha to 0 over 300 ms; for example, at alpha 0.6 it fades
            // from 0.6, so there is no jump back to full opacity.
            ValueAnimator animator = AnimatorFactory.ofFloat(this, "alpha", this.getAlpha(), 0.0F);
            animator.setDuration(300);
            animator.addListener(new AnimationEndListener() {
                @Override
                public final void onAnimationEnd(Animator animator) {
                    // Setting GONE at the end removes the tip from layout and stops it taking
                    // clicks, which alpha 0 alone would not.
                    CleanCenterGuideView.this.setVisibility(GONE);
                }
            });
            animator.start();
        }
    }

}
