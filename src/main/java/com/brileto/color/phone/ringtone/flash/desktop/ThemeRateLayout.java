/*
 * Presents a theme rating prompt as a dismissible alert inside the Launcher. Inflation wires
 * close, later and submit buttons to their listeners, and showing the alert logs a display event
 * and posts ShowRateTask. Dismissal, whether from back or from dismissRateLayout, slides the rate
 * container off the bottom and then removes the alert through the launcher's alertManager. Most
 * alert callbacks do nothing, and this alert always agrees to be replaced.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AnimationEndListener;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.DensityUtils;
import com.brileto.color.phone.ringtone.flash.DismissibleAlert;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.RateCloseListener;
import com.brileto.color.phone.ringtone.flash.RateLaterListener;
import com.brileto.color.phone.ringtone.flash.RateSubmitListener;
import com.brileto.color.phone.ringtone.flash.ShowRateTask;
import com.brileto.color.phone.ringtone.flash.ThemeController;

import java.util.Map;

public class ThemeRateLayout extends LinearLayout implements DismissibleAlert {
    public ImageView rateImage;
    public RelativeLayout rateContainer;
    public ThemeController themeController;

    public ThemeRateLayout(Context context) {
        this(context, null);
    }

    public ThemeRateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeRateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Consumes every touch so nothing reaches views beneath the alert.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rateImage = (ImageView) findViewById(R.id.aa6);
        rateContainer = (RelativeLayout) findViewById(R.id.b80);
        findViewById(R.id.jj).setOnClickListener(new RateCloseListener(this));
        findViewById(R.id.b82).setOnClickListener(new RateLaterListener(this));
        findViewById(R.id.b83).setOnClickListener(new RateSubmitListener(this));
    }

    /**
     * Slides the container down by its own height over 200 ms, plus the status bar height when the
     * Launcher's status bar is translucent. The alert is removed when the slide ends or is
     * cancelled, so removal happens either way. The callbacks cast the context to Launcher, so
     * this layout has to live in a Launcher context.
     */
    public final void dismissRateLayout() {
        int translationY;
        Context context = getContext();
        translationY = rateContainer.getHeight();
        rateContainer.animate().setDuration(200L).translationY(context instanceof Launcher && ((Launcher) context).statusBarTranslucent ? DensityUtils.getStatusBarHeight(context) + translationY : translationY).setListener(new AnimationEndListener() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                ((Launcher) ThemeRateLayout.this.getContext()).alertManager.removeAlert(true, ThemeRateLayout.this);
            }

            @Override
            public final void onAnimationCancel(Animator animator) {
                ((Launcher) ThemeRateLayout.this.getContext()).alertManager.removeAlert(true, ThemeRateLayout.this);
            }
        }).setInterpolator(new LinearInterpolator()).start();
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public final void setParams(Map<String, Object> map) {
    }

    /**
     * Posting ShowRateTask defers it until after the current message, when the layout has been
     * attached and measured.
     */
    @Override
    public final void onShown(boolean animate) {
        Analytics.logDisplay("Alert_Theme_Display");
        post(new ShowRateTask(this));
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
    }

    /**
     * Returning true lets any other alert replace this one.
     */
    @Override
    public final boolean shouldReplace(DismissibleAlert alert) {
        return true;
    }

    /**
     * Back is logged, starts the animated dismissal and is reported as handled.
     */
    @Override
    public final boolean onBackPressed() {
        Analytics.logClick("Alert_Theme_Click", "type", "Back");
        dismissRateLayout();
        return true;
    }

    /**
     * Detaches at once; the animate flag is ignored here.
     */
    @Override
    public final void removeFromParent(boolean animate) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
