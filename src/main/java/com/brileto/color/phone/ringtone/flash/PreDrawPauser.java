/*
 * Ties visibility checks to the activity's drawing: a pre-draw listener on the decor view calls
 * scheduleCheck before each frame, and getCheckInterval supplies 100 to the base tracker. start
 * and stop add and remove that listener depending on the inherited enabled flag, and reset removes
 * it before the base reset.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

final class PreDrawPauser extends ViewVisibilityTracker {
    private static final String TAG2 = PreDrawPauser.class.getSimpleName();
    /**
     * A weak reference, so this tracker does not keep the view hierarchy alive; every use must
     * handle it being cleared.
     */
    private final WeakReference<View> decorViewRef;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    PreDrawPauser(VisibilityListener visibilityListener, Activity activity) {
        super(visibilityListener);
        View decorView = activity.getWindow().getDecorView();
        this.decorViewRef = new WeakReference(decorView);
        ViewTreeObserver observer = decorView.getViewTreeObserver();
        // A dead observer cannot take listeners, and in that case preDrawListener stays null.
        if (observer.isAlive()) {
            this.preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public final boolean onPreDraw() {
                    PreDrawPauser.this.scheduleCheck();
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            };
            observer.addOnPreDrawListener(this.preDrawListener);
        }
    }

    @Override
    protected final int getCheckInterval() {
        return 100;
    }

    @Override
    protected final void onVisibilityChecked() {
    }

    @Override
    public final void stop() {
        // Acts only while the inherited enabled flag is false, and removes the listener before the
        // base class stops.
        if (!this.enabled) {
            removePreDrawListener();
            super.stop();
        }
    }

    @Override
    public final void start() {
        // Acts only while enabled, and re-adds the listener to the decor view's current observer,
        // because the observer captured in the constructor may no longer be alive.
        if (this.enabled) {
            View decorView = (View) this.decorViewRef.get();
            if (decorView != null) {
                ViewTreeObserver observer = decorView.getViewTreeObserver();
                if (observer.isAlive()) {
                    observer.addOnPreDrawListener(this.preDrawListener);
                }
            }
            super.start();
        }
    }

    private void removePreDrawListener() {
        View decorView = (View) this.decorViewRef.get();
        if (decorView != null) {
            ViewTreeObserver observer = decorView.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnPreDrawListener(this.preDrawListener);
            }
        }
    }

    @Override
    protected final void reset() {
        removePreDrawListener();
        super.reset();
    }
}
