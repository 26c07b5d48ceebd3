/*
 * Short-lived activity whose window carries the keyguard-dismiss and fullscreen flags and that
 * closes itself soon after its first draw. launchIfKeyguardLocked waits 100 ms, calls
 * CommonUtils.isKeyguardLocked, and starts the activity only when that returns true. On creation,
 * a one-shot pre-draw listener schedules finish: after 1000 ms if the same check still returns
 * true, otherwise at once.
 */
package com.tormerio.chargingreport.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.brileto.color.phone.ringtone.flash.CommonUtils;

public class DismissKeyguardActivity extends Activity {

    private Handler handler = new Handler();
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed before scheduling so that finish is posted once, not on every frame.
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                handler.postDelayed(finishRunnable, CommonUtils.isKeyguardLocked(DismissKeyguardActivity.this, false) ? 1000 : 0);
                return true;
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    public static void launchIfKeyguardLocked(final Context context) {
        // The Handler binds to the calling thread, so this method must be called on a thread that
        // has a Looper.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CommonUtils.isKeyguardLocked(context, false)) {
                    Intent intent = new Intent(context, DismissKeyguardActivity.class);
                    // Needed because the given context may not be an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // An IllegalArgumentException from startActivity is ignored, and the launch
                    // simply does not happen.
                    try {
                        context.startActivity(intent);
                    } catch (IllegalArgumentException e) {
                    }
                }
                handler.removeCallbacks(this);
            }
        }, 100);
    }
}
