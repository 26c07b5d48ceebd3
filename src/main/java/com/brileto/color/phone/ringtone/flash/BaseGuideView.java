package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * An explanation overlay of the set-as-default flow, shown in its own window through an
 * {@link AnimationInfo}. A guide shows only where {@link #checkAvailable()} holds; it enters at once
 * or after a short delay (visibleOnStart / animated) and leaves with {@link #dismiss()}.
 */
public class BaseGuideView extends FrameLayout {

    /** Shown at once (no entrance delay). */
    protected boolean visibleOnStart;
    /** The entrance is animated. */
    protected boolean animated = true;
    private AnimationInfo animationInfo;

    public BaseGuideView(Context context) {
        super(context);
        setVisibility(INVISIBLE);
    }

    /** Whether this guide applies on this device now. */
    protected boolean checkAvailable() {
        return true;
    }

    protected boolean isCancelableOnBack() {
        return true;
    }

    protected boolean isSwipeEnabled() {
        return isSwipeable();
    }

    protected boolean isSwipeable() {
        return true;
    }

    protected boolean showsDivider() {
        return false;
    }

    /** Adds the guide to its window and starts its entrance. */
    public void show(AnimationInfo info) {
        if (!checkAvailable()) {
            return;
        }
        animationInfo = info;
        if (info != null && getParent() == null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, android.graphics.PixelFormat.TRANSLUCENT);
            info.addView(this, lp);
        }
        playEnterAnimation(info);
    }

    public void playEnterAnimation(AnimationInfo info) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
            }
        }, visibleOnStart || !animated ? 0 : 1200);
    }

    /** Called when the guide leaves. */
    public void onExit() {
    }

    public void dismiss() {
        onExit();
        if (animationInfo != null && getParent() != null) {
            animationInfo.removeView(this);
        }
        animationInfo = null;
    }
}
