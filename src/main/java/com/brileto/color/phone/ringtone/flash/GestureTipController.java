package com.brileto.color.phone.ringtone.flash;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The desktop's gesture tip (Launcher.getTipController()), driven by the desktop guides
 * (SearchBarGuide, HideAppGuide, AppDrawerGuide): a tip line shown over the desktop until the guide hides it.
 * Not the float-window {@link TipController}.
 */
public class GestureTipController {

    private final Launcher launcher;
    private TextView tipView;

    GestureTipController(Launcher launcher) {
        this.launcher = launcher;
    }

    /** Shows the tip over the desktop (added to the drag layer on first use). */
    public void showTip() {
        showTip(R.string.guides_gesture_tip);
    }

    /** The app drawer guide's tip (AppDrawerGuide, through Launcher.getGuideHelper()). */
    public void prepareTip() {
        showTip(R.string.guides_app_drawer_tip);
    }

    public void removeTip() {
        resetTip();
    }

    private void showTip(int textResId) {
        if (tipView == null) {
            tipView = new TextView(launcher);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            launcher.getDragLayer().addView(tipView, params);
        }
        tipView.setText(textResId);
        tipView.setVisibility(View.VISIBLE);
    }

    /** Hides the tip; a later showTip shows the same view again. */
    public void hideTip() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    /** Takes the tip off the desktop, so the next showTip starts fresh. */
    public void resetTip() {
        if (tipView != null) {
            ViewGroup parent = (ViewGroup) tipView.getParent();
            if (parent != null) {
                parent.removeView(tipView);
            }
            tipView = null;
        }
    }

}
