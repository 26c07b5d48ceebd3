/*
 * An abstract FrameLayout base for floating dialogs. Subclasses supply refresh, dismiss and their
 * own window layout params, and they can start from a cached default that is portrait, translucent
 * and full screen height. Overridable hooks give a group tag, dismiss-on-back, back-key handling
 * and full-screen choices. When handlesBackKey returns true, the release of the back key is
 * consumed here.
 */
package com.brileto.color.phone.ringtone.flash.dialog;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.TipListener;

public abstract class FloatWindowDialog extends FrameLayout implements TipListener {

    /**
     * Built lazily by getDefaultWindowLayoutParams and then shared, so changes a caller makes to
     * it persist for later calls.
     */
    private WindowManager.LayoutParams layoutParams;

    public FloatWindowDialog(Context context) {
        super(context);
    }

    public FloatWindowDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatWindowDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tag identifying the group of this dialog; defaults to the simple class name.
     */
    protected String getGroupTag() {
        return getClass().getSimpleName();
    }

    public boolean isDismissOnBack() {
        return false;
    }

    public boolean handlesBackKey() {
        return false;
    }

    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back-key release is consumed without action when handlesBackKey is true; the back
        // press-down and all other keys go to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && handlesBackKey()) {

        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    protected WindowManager.LayoutParams getDefaultWindowLayoutParams() {
        // Only the first call builds the params; later calls return the same object even if the
        // screen height has changed since.
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.TOP;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            // TYPE_PHONE by default, and TYPE_TOAST from API 19 up to, but not including, API 24.
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            // The height is the full screen height from DimenUtils rather than MATCH_PARENT; the
            // width is MATCH_PARENT.
            layoutParams.height = DimenUtils.getScreenHeight(getContext());

            // Full screen plus no layout limits lets the window extend beyond the screen bounds;
            // from API 19 the status and navigation bars are also made translucent.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
        }
        return layoutParams;
    }

    public abstract boolean refresh();

    @Override
    public abstract WindowManager.LayoutParams getLayoutParams();

    public abstract void dismiss();

}
