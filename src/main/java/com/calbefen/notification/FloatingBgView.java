/*
 * Draws a dark band over the bottom 40% of the view, with a close circle near its bottom edge, and
 * listens to a dragged ball's position. Each position update tests whether the ball's centre lies
 * within two radii of the circle's centre, and redraws only when that answer flips. The drag end
 * clears the highlight and returns the same test for the drop point. Before layout, the circle's
 * centre falls back to the display size, so hit tests work even while the view has no size.
 */
package com.calbefen.notification;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/**
 * The full-screen layer under the dragged floating ball: a shade at the bottom with a close
 * circle, which lights up while the ball is over it. A ball dropped there is put away.
 */
public class FloatingBgView extends View implements FloatingBallView.PositionChangeListener {

    private final Paint shadePaint = new Paint();
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 32dp in pixels, set once in the constructor; at density 2 it is 64px, and every size below
     * is derived from it.
     */
    private final float radius;
    /**
     * True while the last reported ball centre was inside the hit zone; onDraw reads it to pick
     * the highlighted look.
     */
    private boolean ballOver;

    public FloatingBgView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        radius = 32 * density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * density);
        circlePaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(2 * density);
        crossPaint.setColor(Color.WHITE);
    }

    private float closeX() {
        // getWidth() is 0 until layout, so the display width stands in and early hit tests still
        // find a centre.
        return getWidth() > 0 ? getWidth() / 2f : getResources().getDisplayMetrics().widthPixels / 2f;
    }

    private float closeY() {
        float height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        // The centre sits three radii above the bottom: on a 1920px-tall view with radius 64px, y
        // = 1920 - 192 = 1728.
        return height - radius * 3;
    }

    private boolean isOverClose(int x, int y) {
        // The hit zone is twice the drawn radius. With radius 64px, a ball centre within 128px
        // counts, which is wider than the circle itself.
        return Math.hypot(x - closeX(), y - closeY()) < radius * 2;
    }

    @Override
    public void onPositionChanged(int centerX, int centerY) {
        boolean over = isOverClose(centerX, centerY);
        // Invalidating only on a change avoids a redraw for every move event while the ball stays
        // on one side.
        if (over != ballOver) {
            ballOver = over;
            invalidate();
        }
    }

    @Override
    public boolean onDragEnd(int centerX, int centerY) {
        ballOver = false;
        invalidate();
        // The highlight is cleared before the result is returned; the caller decides what to do
        // with a drop on the circle.
        return isOverClose(centerX, centerY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        // The gradient is rebuilt on each draw so it follows the current height; it fades from
        // transparent at 60% of the height to dark at the bottom.
        shadePaint.setShader(new LinearGradient(0, height * 0.6f, 0, height,
                Color.TRANSPARENT, Color.argb(0xB0, 0, 0, 0), Shader.TileMode.CLAMP));
        canvas.drawRect(0, height * 0.6f, getWidth(), height, shadePaint);
        // When highlighted, the circle grows 1.3x (64px to 83.2px) and is filled red instead of
        // outlined white.
        float r = ballOver ? radius * 1.3f : radius;
        circlePaint.setStyle(ballOver ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        circlePaint.setColor(ballOver ? Color.argb(0xFF, 0xE5, 0x39, 0x35) : Color.WHITE);
        canvas.drawCircle(closeX(), closeY(), r, circlePaint);
        // Each arm of the cross reaches 0.35r from the centre on both axes, so the cross scales
        // with the enlarged circle.
        float c = r * 0.35f;
        canvas.drawLine(closeX() - c, closeY() - c, closeX() + c, closeY() + c, crossPaint);
        canvas.drawLine(closeX() - c, closeY() + c, closeX() + c, closeY() - c, crossPaint);
    }
}
