package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.calbefen.notification.FloatingBallView;
import com.calbefen.notification.FloatingBgView;

/**
 * Singleton, created on first getInstance through the holder class. It owns the floating ball
 * window and the full-screen background window.
 */
public class FloatingBallManager {

    private static class InstanceHolder {
        private static FloatingBallManager instance = new FloatingBallManager();
    }

    private WindowManager windowManager;
    private FloatingBallView ballView;
    private FloatingBgView backgroundView;
    private LayoutParams layoutParams;
    private int windowType;
    private Runnable showRunnable;

    private boolean showing = false;
    private boolean backgroundShowing = false;
    private boolean onLockScreen = false;

    private FloatingBallManager() {
        windowManager = (WindowManager) AppContext2.getContext().getSystemService(Context.WINDOW_SERVICE);
        ballView = (FloatingBallView) LayoutInflater.from(AppContext2.getContext()).inflate(R.layout.acb_phone_notification_floatingball, null);
        backgroundView = new FloatingBgView(AppContext2.getContext());

        // The background view follows the ball's position changes.
        ballView.setPositionChangeListener(backgroundView);

        // One runnable is reused. Several show calls within 500 ms post several copies, and the
        // first to run removes the rest, so doShow runs once.
        showRunnable = new Runnable() {
            @Override
            public void run() {
                ThreadUtils.removeCallbacks(showRunnable);
                doShow();
            }
        };

        initWindowType();
    }

    public static FloatingBallManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Show floating ball view.
     * @param fromNotLockScreen
     */
    public void show(boolean fromNotLockScreen) {
        Logger.debug("FloatingBall", "showFloatingBall");
        if (!fromNotLockScreen) {
            this.onLockScreen = fromNotLockScreen;
        }

        ThreadUtils.postDelayed(showRunnable, 500);
    }

    /**
     * The first show adds the window and reports once. Later shows only update the view, and
     * action stays null, so the reporter gets null for updates.
     */
    private void doShow() {
        String action = null;
        if (!showing) {
            Logger.debug("FloatingBall", "showFloatingBall new");
            showing = true;
            layoutParams = createBallParams();
            windowManager.addView(ballView, layoutParams);
            ballView.show();

            MessageAssistant.getInstance().reportAlertDestroy();

            action = (this.onLockScreen ? "onLockScreen" : "NotOnLockScreen");
            this.onLockScreen = false;

        } else {
            Logger.debug("FloatingBall", "showFloatingBall update");
            ballView.update();
        }

        // report back
        MessageAssistant.getInstance().getConfig().getReporter().onFloatingBallShown(
                NotificationQueue.getInstance().getUnreadCount(),
                action);
    }

    /**
     * Does nothing while the ball is not showing.
     */
    public void hide() {
        if (showing && ballView != null) {
            ballView.dismiss();
            windowManager.removeView(ballView);
            showing = false;
        }
    }

    public void showBackground() {
        if (!backgroundShowing) {
            Logger.debug("FloatingBall", "showFloatingBackground");

            // The flag is set before addView, so if the add fails, later calls do not retry it.
            backgroundShowing = true;
            LayoutParams params = createBackgroundParams();
            try {
                windowManager.addView(backgroundView, params);
            } catch (Exception e){
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public void hideBackground() {
        if (backgroundShowing) {
            windowManager.removeView(backgroundView);
            backgroundShowing = false;
        }
    }

    /**
     * Fixed-size ball at FloatingBallView's initial position. With top-left gravity, x and y are
     * offsets from the top-left corner. The window is not focusable and not touch-modal, so
     * touches outside it pass to windows behind.
     */
    private LayoutParams createBallParams() {
        LayoutParams params = new LayoutParams();
        params.width = FloatingBallView.ballWidth;
        params.height = FloatingBallView.ballHeight;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = windowType;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = FloatingBallView.initialX;
        params.y = FloatingBallView.initialY;
        params.flags = LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_NOT_FOCUSABLE;
        return params;
    }

    /**
     * Full-screen window with the same flags and type as the ball.
     */
    private LayoutParams createBackgroundParams() {
        LayoutParams params = new LayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = windowType;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.flags = LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_NOT_FOCUSABLE;
        return params;
    }

    /**
     * Final type: O and up use TYPE_APPLICATION_OVERLAY. Below M, or M to N with overlay
     * permission, use TYPE_SYSTEM_ERROR. M to N without permission keeps TYPE_TOAST.
     */
    private void initWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            windowType = LayoutParams.TYPE_TOAST;
        } else {
            windowType = LayoutParams.TYPE_PHONE;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Settings.canDrawOverlays(AppContext2.getContext())) {
            windowType = LayoutParams.TYPE_SYSTEM_ERROR;
        }
    }

    /**
     * Null until the first doShow adds the ball.
     */
    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Ignored while not showing. It moves the window by changing the stored layoutParams.
     */
    public void updatePosition(int x, int y) {
        if (showing) {
            layoutParams.x = x;
            layoutParams.y = y;
            windowManager.updateViewLayout(ballView, layoutParams);
        }
    }
}
