/*
 * Floating tip view that inflates layout ij into itself, reveals its content after a delay when
 * shown, and sends the back key to the float window manager instead of the default handling.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;

public class ContentTipView extends BaseGuideView {
    private View contentView;

    public ContentTipView(Context context) {
        super(context);
        inflate(context, R.layout.ij, this);
    }

    @Override
    protected boolean isCancelableOnBack() {
        return false;
    }

    @Override
    public void show(AnimationInfo animationInfo) {
        super.show(animationInfo);
        setVisibility(View.VISIBLE);
        // The content view is looked up and made opaque only inside this runnable: immediately
        // when animated, after 1200 ms otherwise. Until then contentView stays null.
        postDelayed(() -> {
            setVisibility(View.VISIBLE);
            contentView = findViewById(R.id.a6c);
            contentView.setAlpha(1f);
        }, animated ? 0 : 1200);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of Back is consumed, and the key-down still goes to the superclass. The
        // argument to dismiss is true once the content has become visible and false before that.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (contentView != null && contentView.getAlpha() > 0) {
                LauncherFloatWindowManager.getInstance().dismiss(true);
            } else {
                LauncherFloatWindowManager.getInstance().dismiss(false);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
