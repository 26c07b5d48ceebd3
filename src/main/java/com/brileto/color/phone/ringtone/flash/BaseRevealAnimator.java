package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A popup over the activity (an {@link OverlayPopup}) that a subclass animates in and out: the
 * content is the target view, shown next to an anchor view, and the translucent background closes
 * it when tapped (the close listener). The hooks are named for the reveal: {@link #setupAnimators}
 * sets the content, {@link #bindAnchor} shows it by the anchor, {@link #setRevealOrigin} places it,
 * {@link #startShow} attaches it, {@link #hide} removes it; touches reach it only while
 * {@link #isDismissed} says no animation runs. Back closes it through {@link #hide}.
 */
public class BaseRevealAnimator extends OverlayPopup {

    /** The popup's content. */
    protected View targetView;
    /** The view the popup is shown next to. */
    protected View anchorView;
    /** The full-screen layer that holds the content. */
    protected View rootView;

    private long delay;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseRevealAnimator(Activity activity) {
        super(activity);
        rootView = container;
    }

    public void setupAnimators(View view) {
        setContentView(view);
        targetView = view;
    }

    /** The time (ms) between showing the popup and attaching it. */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setCloseListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    /** Shows the content below the anchor, moved by (x, y). */
    public void bindAnchor(View anchor, int x, int y) {
        anchorView = anchor;
        showAsDropDown(anchor, x, y);
    }

    @Override
    protected void showAt(int x, int y) {
        setRevealOrigin(x, y);
    }

    /** Places the content at (x, y) of the window and shows it. */
    protected void setRevealOrigin(int x, int y) {
        placeAt(x, y);
    }

    @Override
    protected void show() {
        if (delay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startShow();
                }
            }, delay);
        } else {
            startShow();
        }
    }

    /** Attaches the popup. */
    protected void startShow() {
        super.show();
    }

    /** Removes the popup. */
    public void hide() {
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    @Override
    public void dismiss() {
        hide();
    }

    /** Whether no show or hide animation is running (touches reach the popup only then). */
    protected boolean isDismissed() {
        return true;
    }

    @Override
    protected boolean isTouchable() {
        return isDismissed();
    }
}
