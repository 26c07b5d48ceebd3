/*
 * Hosts a LockScreenDialogFloatWindow from AppLockManager, picked by the int "type" extra (default
 * 1), inside a cleared root FrameLayout and finishes when dismissEvent is posted on EventBus. When
 * the root or window is missing it logs and finishes without registering.
 */
package com.brileto.color.phone.ringtone.flash.applock.lockscreen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.AppLockManager;
import com.brileto.color.phone.ringtone.flash.BaseActivity;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.EventListener;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.Logger;

public class LockScreenDialogFloatActivity extends BaseActivity implements EventListener {
    private FrameLayout rootLayout;
    static String typeExtraKey = "type";
    private LockScreenDialogFloatWindow dialogWindow;
    public static String dismissEvent = "event_dismiss";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ia);

        rootLayout = (FrameLayout) findViewById(R.id.iq);
        rootLayout.removeAllViews();

        int type = getIntent().getIntExtra(typeExtraKey, 1 );
        dialogWindow = AppLockManager.get().getDialogWindow(type);

        if (rootLayout == null || dialogWindow == null) {
            Logger.info("AppLockController", "root == " + rootLayout + "    view == " + dialogWindow);
            finish();
        } else {
            // Uses the window's own layout params so it keeps the size it has as an overlay.
            ViewGroup.LayoutParams param = dialogWindow.getWindowParam();
            Logger.info("AppLockController", "show guide:" + param + "\n LockScreenDialogFloatWindow.parent == " + dialogWindow.getParent());
            rootLayout.addView(dialogWindow, param);

            // Registered only when the view was added; onDestroy unregisters in either case.
            EventBus.register(dismissEvent, this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootLayout.removeAllViews();
        EventBus.unregister(this);
    }

    @Override
    public void onEvent(String s, EventData2 eventData) {
        // Only the dismiss event finishes the activity; other event names are ignored.
        if (TextUtils.equals(s, dismissEvent)) {
            finish();
        }
    }
}
