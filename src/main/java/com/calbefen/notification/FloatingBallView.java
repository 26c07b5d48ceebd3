package com.calbefen.notification;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.FloatingBallManager;
import com.brileto.color.phone.ringtone.flash.NotificationQueue;
import com.brileto.color.phone.ringtone.flash.R;

/**
 * The message assistant's floating ball (layout acb_phone_notification_floatingball): a round
 * button over other apps showing how many messages wait. A tap opens the message alert; dragging
 * moves it, and dropping it on the close area at the bottom (FloatingBgView) puts it away.
 */
public class FloatingBallView extends FrameLayout {

    /** Told where the ball is while it is dragged, and when the drag ends. */
    public interface PositionChangeListener {
        void onPositionChanged(int centerX, int centerY);

        /** True when the ball was dropped on the close area. */
        boolean onDragEnd(int centerX, int centerY);
    }

    public static int ballWidth;
    public static int ballHeight;
    public static int initialX;
    public static int initialY;

    static {
        float density = Resources.getSystem().getDisplayMetrics().density;
        ballWidth = (int) (56 * density);
        ballHeight = (int) (56 * density);
        initialX = Resources.getSystem().getDisplayMetrics().widthPixels - ballWidth - (int) (8 * density);
        initialY = Resources.getSystem().getDisplayMetrics().heightPixels / 3;
    }

    private TextView countView;
    private PositionChangeListener positionChangeListener;
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean dragging;

    public FloatingBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countView = (TextView) findViewById(R.id.floating_ball_count);
        setOnClickListener(v -> {
            FloatingBallManager.getInstance().hide();
            NotificationMessageAlertActivity.launch(false, false);
        });
    }

    public void setPositionChangeListener(PositionChangeListener listener) {
        this.positionChangeListener = listener;
    }

    public void show() {
        updateCount();
        setScaleX(0f);
        setScaleY(0f);
        animate().scaleX(1f).scaleY(1f).setDuration(250).start();
    }

    public void update() {
        updateCount();
        setScaleX(1.2f);
        setScaleY(1.2f);
        animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    public void dismiss() {
        animate().cancel();
        FloatingBallManager.getInstance().hideBackground();
    }

    private void updateCount() {
        int count = NotificationQueue.getInstance().getUnreadCount();
        if (countView != null) {
            countView.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WindowManager.LayoutParams params = FloatingBallManager.getInstance().getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params != null ? params.x : initialX;
                downY = params != null ? params.y : initialY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    FloatingBallManager.getInstance().showBackground();
                }
                if (dragging) {
                    int x = downX + (int) dx;
                    int y = downY + (int) dy;
                    FloatingBallManager.getInstance().updatePosition(x, y);
                    if (positionChangeListener != null) {
                        positionChangeListener.onPositionChanged(x + ballWidth / 2, y + ballHeight / 2);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    FloatingBallManager.getInstance().hideBackground();
                    int x = downX + (int) (event.getRawX() - downRawX);
                    int y = downY + (int) (event.getRawY() - downRawY);
                    if (positionChangeListener != null
                            && positionChangeListener.onDragEnd(x + ballWidth / 2, y + ballHeight / 2)) {
                        FloatingBallManager.getInstance().hide();
                    } else {
                        // Rests against the nearer side of the screen.
                        int screenWidth = getResources().getDisplayMetrics().widthPixels;
                        int restX = x + ballWidth / 2 < screenWidth / 2 ? 0 : screenWidth - ballWidth;
                        FloatingBallManager.getInstance().updatePosition(restX, y);
                    }
                    return true;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
