/*
 * Abstract base for the alert content that CallIdleAlertActivity hosts; subclasses supply refresh,
 * called on each resume, and dismiss, called with the reason the alert closed.
 */
package com.eltaria.assistant.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class CallIdleAlertView extends FrameLayout {

    public abstract void refresh();

    public abstract void dismiss(CloseReason reason);

    /**
     * The activity passes BACK from the back key and ACTIVITY_DESTROY from onDestroy.
     */
    public enum CloseReason {
        BACK, HOME, RECENTS, CLOSE, CALL_BACK, MESSAGE, CLICK_AD, TOUCH_OUTSIDE, MARK_AS_SPAM,
        ACTIVITY_DESTROY, MENU_CLOSE, BLOCK_CLOSE, CLOSE_AD
    }

    public CallIdleAlertView(Context context) {
        super(context);
    }

    public CallIdleAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallIdleAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
