package com.brileto.color.phone.ringtone.flash;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The picture of a dragged item that follows the finger in the drag layer: the part
 * (left, top, width, height) of the item's bitmap, held at the registration point.
 */
public class AnimatedView extends View {

    private final Launcher launcher;
    private final Bitmap bitmap;
    private final int registrationX;
    private final int registrationY;
    private final float initialScale;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Point dragVisualizeOffset;
    private Rect dragRegion;
    private boolean dragging;

    public AnimatedView(Launcher launcher, Bitmap bitmap, int registrationX, int registrationY,
                        int left, int top, int width, int height, float initialScale) {
        super(launcher);
        this.launcher = launcher;
        this.bitmap = Bitmap.createBitmap(bitmap, left, top, width, height);
        this.registrationX = registrationX;
        this.registrationY = registrationY;
        this.initialScale = initialScale;
        setScaleX(initialScale);
        setScaleY(initialScale);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0f, 0f, paint);
    }

    /** Adds the view to the drag layer under the finger at (touchX, touchY). */
    public void show(int touchX, int touchY) {
        launcher.getDragLayer().addView(this,
                new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        dragging = true;
        move(touchX, touchY);
    }

    /** Follows the finger at (touchX, touchY) of the drag layer. */
    public void move(int touchX, int touchY) {
        setTranslationX(touchX - registrationX);
        setTranslationY(touchY - registrationY);
    }

    public void remove() {
        dragging = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragVisualizeOffset(Point offset) {
        dragVisualizeOffset = offset;
    }

    public Point getDragVisualizeOffset() {
        return dragVisualizeOffset;
    }

    public void setDragRegion(Rect region) {
        dragRegion = region;
    }

    public float getIntrinsicIconScaleFactor() {
        return initialScale;
    }
}
