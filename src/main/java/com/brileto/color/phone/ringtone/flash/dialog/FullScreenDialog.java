package com.brileto.color.phone.ringtone.flash.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.brileto.color.phone.ringtone.flash.AnimationInfo;

/**
 * A dialog filling its own window (LauncherFloatWindowManager): the subclass's layout
 * (getLayoutResId) is inflated as rootView. When the window comes on screen show(AnimationInfo) is
 * called; dismiss removes the window. The screen behind is dimmed unless isDimEnabled is false.
 */
public abstract class FullScreenDialog extends FloatWindowDialog {
    private static final float DIM_AMOUNT = 0.6f;

    protected View rootView;

    public FullScreenDialog(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(getLayoutResId(), this, false);
        addView(rootView);
    }

    public abstract int getLayoutResId();

    /** The dialog came on screen. */
    public void show(AnimationInfo info) {
    }

    public boolean isDimEnabled() {
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        show(new AnimationInfo());
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams lp = getDefaultWindowLayoutParams();
        if (isDimEnabled()) {
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = DIM_AMOUNT;
        }
        return lp;
    }

    @Override
    public boolean refresh() {
        return true;
    }

    @Override
    public void dismiss() {
        LauncherFloatWindowManager.getInstance().dismiss(this);
    }

    @Override
    public void onTipAction(AnimationInfo animationInfo) {
    }
}
