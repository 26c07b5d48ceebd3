/*
 * Short-lived activity that asks the system to dismiss the keyguard for its window, then finishes
 * itself once its first frame is about to draw. launch() starts it only when ViewUtils reports a
 * secure keyguard. The one-shot pre-draw listener posts finish() to a handler created on the main
 * thread, waiting one second if the keyguard is still secure and finishing at once otherwise.
 */
package com.brileto.color.phone.ringtone.flash.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.brileto.color.phone.ringtone.flash.BaseActivity;
import com.brileto.color.phone.ringtone.flash.ViewUtils;

public class DismissKeyguradActivity extends BaseActivity {

    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private Handler handler = new Handler();
    /**
     * Runs later from the handler, outside any lifecycle callback; any exception from finish() is
     * swallowed.
     */
    private Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            try {
                finish();
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set; this activity sets no
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so finishing is scheduled only once, on the
                // first pre-draw pass.
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                handler.postDelayed(finishTask, ViewUtils.isKeyguardSecure(DismissKeyguradActivity.this, false) ? 1000L : 0L);
                return true;
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    public static void launch(Context context) {
        // Nothing happens when the keyguard is not secure; NEW_TASK is required because the
        // context may not be an activity.
        if (ViewUtils.isKeyguardSecure(context, false)) {
            Intent i = new Intent(context, DismissKeyguradActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
