/*
 * Checks the app lock password in a full-screen overlay window. onFinishInflate wires either the
 * pattern view or the PIN keyboard and indicator to compare input with the stored password from
 * AppLockProvider. A match calls the success listener and then hide(). show() and hide() add and
 * remove the view through the WindowManager, and showing keeps them from adding it twice or
 * removing a view that is not there. When the view is a screen's content instead, showing stays
 * false and hide() does nothing.
 */
package com.brileto.color.phone.ringtone.flash.applock.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.applock.view.LockPatternView;
import com.brileto.color.phone.ringtone.flash.applock.view.PINIndicatorView;
import com.brileto.color.phone.ringtone.flash.applock.view.PINKeyboardView;

/**
 * Asks for the app lock password again (pattern 101 or PIN 102, as stored) before a change to the
 * lock, in its own window over the locked app. The success listener runs once the right password
 * is entered; close or back just hides it. IdentityActivity shows the same view as its screen.
 */
public class IdentityFloatWindow extends FrameLayout {

    private final WindowManager windowManager;
    private LockPatternView patternView;
    private PINIndicatorView pinIndicator;
    private PINKeyboardView pinKeyboard;
    private OnIdentitySuccessListener successListener;
    /**
     * True only between a successful addView and the next hide. A failed addView leaves it false,
     * so show can be tried again.
     */
    private boolean showing;

    public interface OnIdentitySuccessListener {
        void onIdentitySuccess();
    }

    public IdentityFloatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so they are looked up here rather than in the
        // constructor.
        patternView = (LockPatternView) findViewById(R.id.identity_pattern);
        pinIndicator = (PINIndicatorView) findViewById(R.id.identity_pin_indicator);
        pinKeyboard = (PINKeyboardView) findViewById(R.id.identity_pin_keyboard);
        patternView.setLineColor(Color.argb(0xb3, 0xff, 0xff, 0xff));
        patternView.setPathHide(AppLockProvider.isPathHidden());
        patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onGestureFinished(int count, String password) {
                // Patterns shorter than four dots are rejected without comparing. 2 is the state
                // shown for a match, 3 for a miss.
                if (count >= 4 && password.equals(AppLockProvider.getPatternPassword())) {
                    patternView.displayCodeTemporarily(2);
                    onIdentified();
                } else {
                    patternView.displayCodeTemporarily(3);
                }
            }
        });
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
            @Override
            public void onKeyClick(int num) {
                // Negative key values delete the last digit; values of 0 and up are digits.
                if (num >= 0) {
                    pinIndicator.addDigit(num);
                } else {
                    pinIndicator.removeDigit();
                }
            }
        });
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public void onPinFinished(String pin) {
                if (pin.equals(AppLockProvider.getPinPassword())) {
                    pinIndicator.updateIndicatorColor(2);
                    onIdentified();
                } else {
                    pinIndicator.updateIndicatorColor(3);
                }
                // Runs after both outcomes so the indicator empties for the next try.
                pinIndicator.clearPinDelayed();
            }
        });
        findViewById(R.id.identity_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // The pad is chosen once, at inflation, so a later change of lock type shows only in a
        // newly inflated view.
        boolean pin = AppLockProvider.getInputMode() == AppLockProvider.LOCK_TYPE_PIN;
        patternView.setVisibility(pin ? INVISIBLE : VISIBLE);
        pinIndicator.setVisibility(pin ? VISIBLE : INVISIBLE);
        pinKeyboard.setVisibility(pin ? VISIBLE : INVISIBLE);
    }

    public void setOnIdentitySuccessListener(OnIdentitySuccessListener listener) {
        successListener = listener;
    }

    private void onIdentified() {
        // The listener runs first, then the window is removed. In IdentityActivity, hide() returns
        // at once because the view was never added to the WindowManager.
        if (successListener != null) {
            successListener.onIdentitySuccess();
        }
        hide();
    }

    /** Adds the view in its own window on top of the lock window. */
    public void show() {
        if (showing) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android O, apps may only use TYPE_APPLICATION_OVERLAY for such windows. Older
        // versions use TYPE_SYSTEM_ERROR, which sits above most other windows.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.format = PixelFormat.RGBA_8888;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.TOP;
        try {
            windowManager.addView(this, params);
            showing = true;
        } catch (RuntimeException e) {
            // The add throws without overlay permission, for example. The error is logged and
            // showing stays false.
            e.printStackTrace();
        }
    }

    public void hide() {
        if (!showing) {
            return;
        }
        // Cleared before removal, so a second hide during it returns at once.
        showing = false;
        try {
            // Removes the view synchronously rather than on a later frame.
            windowManager.removeViewImmediate(this);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        return showing;
    }
}
