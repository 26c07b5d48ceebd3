/*
 * Draws a filled rectangle that rises from the bottom of the view to a height proportional to the
 * battery level. The fill grows from 0 over one second when startAnimation runs. The level is read
 * from BatteryMonitor2 at construction and again on refreshBatteryLevel, and setIsOvercharged
 * picks the fill colour. The view's size is captured when the animation starts, so startAnimation
 * must be called after layout.
 */
package com.tormerio.chargingreport.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.brileto.color.phone.ringtone.flash.BatteryMonitor2;
import com.brileto.color.phone.ringtone.flash.R;

public class BatteryAnimationView extends View {

    private int viewWidth;
    private int viewHeight;
    private int batteryLevel;
    private float animatedLevel;

    private Paint paint = new Paint();

    public BatteryAnimationView(Context context) {
        this(context, null);
    }

    public BatteryAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryAnimationView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshBatteryLevel();
    }

    /**
     * Only stores the level; an animation already started keeps its old target until
     * startAnimation is called again.
     */
    public void refreshBatteryLevel() {
        batteryLevel = BatteryMonitor2.getInstance().getLevel();
    }

    public void setIsOvercharged(boolean isOvercharged) {
        if (isOvercharged) {
            paint.setColor(getResources().getColor(R.color.charging_report_battery_red));
        } else {
            paint.setColor(getResources().getColor(R.color.charging_report_battery_green));
        }
    }

    public void startAnimation() {
        viewWidth = getWidth();
        viewHeight = getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, batteryLevel);
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedLevel = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The level is treated as a percentage. At height 200 and level 30, the top edge is (100 -
        // 30) * 200 / 100 = 140, which fills the bottom 60 pixels.
        RectF rect = new RectF(0, (100 - animatedLevel) * viewHeight / 100, viewWidth, viewHeight);
        canvas.drawRect(rect, paint);
    }
}
