package com.brileto.color.phone.ringtone.flash.applock.lockscreen;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.EventBus;

/**
 * The window of a lock-screen dialog, made once for each type by AppLockManager and shown by
 * LockScreenDialogFloatActivity: it dims the screen and fills it; a tap posts the activity's
 * dismiss event, which closes the host.
 */
public class LockScreenDialogFloatWindow extends FrameLayout {

    public LockScreenDialogFloatWindow(Context context) {
        super(context);
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.post(LockScreenDialogFloatActivity.dismissEvent);
            }
        });
    }

    ViewGroup.LayoutParams getWindowParam() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
