/*
 * Frame layout that paints a blurred rounded-rectangle shadow behind its children. It renders the
 * shadow into a bitmap the size of the view and installs that bitmap as the background. The
 * constructors read the corner, blur, offset and colour attributes and pad the layout so children
 * sit inside the shadow margin. onSizeChanged, and onLayout when needsRedraw is set, call
 * buildShadow, which draws the bitmap through createShadowBitmap.
 */
package com.brileto.color.phone.ringtone.flash.view;

import com.brileto.color.phone.ringtone.flash.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;


public class ShadowLayout extends FrameLayout {
    private int shadowColor;
    private float cornerRadius;
    private float blurRadius;
    private float offsetX;
    private float offsetY;
    /**
     * When true, every size change rebuilds the shadow even if a background is already set.
     */
    private boolean invalidateOnSizeChanged = true;
    private boolean needsRedraw = false;

    public ShadowLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Returns 0 so the earlier shadow bitmap, now the background, cannot hold the view at its old
     * size during measurement.
     */
    @Override
    protected int getSuggestedMinimumWidth() {
        return 0;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped because a bitmap needs positive dimensions.
        if (w > 0 && h > 0 && (this.getBackground() == null || this.invalidateOnSizeChanged || needsRedraw)) {
            needsRedraw = false;
            buildShadow(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (needsRedraw) {
            needsRedraw = false;
            buildShadow(right - left, bottom - top);
        }
    }

    public void setInvalidateShadowOnSizeChanged(boolean byInvalidateOnSizeChanged) {
        invalidateOnSizeChanged = byInvalidateOnSizeChanged;
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        // Padding covers the blur plus the offset's magnitude. For example, blur 12 with offsetX
        // -4 gives 16 pixels on both the left and the right.
        int calcOffsetX = (int) (blurRadius + Math.abs(offsetX));
        int calcOffsetY = (int) (blurRadius + Math.abs(offsetY));
        this.setPadding(calcOffsetX, calcOffsetY, calcOffsetX, calcOffsetY);
    }

    /**
     * Each call allocates a new bitmap the full size of the view.
     */
    private void buildShadow(int width, int height) {
        Bitmap shadowBitmap = createShadowBitmap(
                width, height, cornerRadius, blurRadius, offsetX, offsetY, shadowColor, Color.TRANSPARENT);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), shadowBitmap);
        // Older releases use setBackgroundDrawable; newer ones use setBackground.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = obtainStyled(context, attrs, R.styleable.ShadowLayout);
        if (a != null) {
            try {
                // Attribute indices: 0 corner radius, 1 blur, 2 colour, 3 x offset, 4 y offset.
                // Radius and blur default to 4 dp via the display density.
                cornerRadius = a.getDimension(0, 4 * getResources().getDisplayMetrics().density);
                blurRadius = a.getDimension(1, 4 * getResources().getDisplayMetrics().density);
                offsetX = a.getDimension(3, 0);
                offsetY = a.getDimension(4, 0);
                shadowColor = a.getColor(2, 0x88757575);
            } finally {
                // Recycling in finally releases the TypedArray even if a read throws.
                a.recycle();
            }
        }
    }

    private TypedArray obtainStyled(Context context, AttributeSet attrs, int[] stylables) {
        return context.obtainStyledAttributes(attrs, stylables, 0, 0);
    }

    private Bitmap createShadowBitmap(int shadowWidth, int shadowHeight, float shadowRadius,
                                      float blurRadius, float dx, float dy, int shadowColor, int fillColor) {
        // ARGB_8888 stores the full shadow colour per pixel.
        Bitmap output = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // The rectangle is inset by the blur on every side so the blurred edge stays inside the
        // bitmap.
        RectF shadowRect = new RectF(blurRadius, blurRadius, shadowWidth - blurRadius, shadowHeight - blurRadius);

        // Either sign of an offset shrinks the rectangle equally on both sides, leaving room for
        // the shifted shadow. For example, 200x100 with blur 12 and dy 4 gives (12, 16, 188, 84).
        if (dy > 0) {
            shadowRect.top += dy;
            shadowRect.bottom -= dy;
        } else if (dy < 0) {
            shadowRect.top += Math.abs(dy);
            shadowRect.bottom -= Math.abs(dy);
        }

        if (dx > 0) {
            shadowRect.left += dx;
            shadowRect.right -= dx;
        } else if (dx < 0) {
            shadowRect.left += Math.abs(dx);
            shadowRect.right -= Math.abs(dx);
        }


        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(fillColor);
        shadowPaint.setStyle(Paint.Style.FILL);

        // In the layout editor preview, the shadow layer is skipped and only the fill is drawn.
        if (!isInEditMode()) {
            shadowPaint.setShadowLayer(blurRadius, dx, dy, shadowColor);
        }

        canvas.drawRoundRect(shadowRect, shadowRadius, shadowRadius, shadowPaint);

        return output;
    }

}
