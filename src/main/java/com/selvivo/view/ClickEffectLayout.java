/*
 * Draws a pressed-state highlight over a RelativeLayout's children. While the view is pressed,
 * dispatchDraw paints the effect bitmap at the top-left corner if one is set, and otherwise a
 * rounded rectangle filled with a color resource. dispatchSetPressed invalidates on each press
 * change, so the highlight appears and disappears with the touch.
 */
package com.selvivo.view;

import com.brileto.color.phone.ringtone.flash.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;


/**
 * 点击一类的RelativeLayout，如果按住了，显示一个高亮的背景图或圆角色块
 * <p/>
 */
public class ClickEffectLayout extends RelativeLayout {

    private int paddingTop;
    private int paddingLeft;
    private int paddingBottom;
    private int paddingRight;
    /**
     * When set, this takes precedence over the color block.
     */
    private BitmapDrawable effectBitmap = null;
    /**
     * Corner radius in pixels, read from click_radius; the default 0 gives square corners.
     */
    private float roundCorner = 0;
    private Paint effectPaint;
    /**
     * This is a color resource id, not a color value, and it is resolved through
     * getResources().getColor; -1 means unset and selects default_click_color.
     */
    private int effectColor = -1;

    public ClickEffectLayout(Context context) {
        this(context, null);
    }

    public ClickEffectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickEffectLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClickEffectLayout);
        roundCorner = typedArray.getDimensionPixelSize(R.styleable.ClickEffectLayout_click_radius,
            0);
        typedArray.recycle();
        // Anti-aliased so that rounded corners draw smoothly; its color is set again on every
        // pressed draw.
        effectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setEffectBitmap(BitmapDrawable effectBitmap) {
        this.effectBitmap = effectBitmap;
    }

    public void setRoundCorner(float round) {
        roundCorner = round;
    }

    public void setEffectColor(int effectColor) {
        this.effectColor = effectColor;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super.dispatchDraw so the highlight sits on top of the children.
        if (isPressed()) {
            if (effectBitmap != null) {
                canvas.drawBitmap(effectBitmap.getBitmap(), 0, 0, effectPaint);
            } else {
                if (effectColor != -1) {
                    effectPaint.setColor(getResources().getColor(effectColor));
                } else {
                    effectPaint.setColor(getResources().getColor(R.color.default_click_color));
                }
                // The rectangle is inset from the view's own bounds by the padding fields.
                RectF rf = new RectF(paddingLeft, paddingTop, this.getWidth() - paddingRight,
                    this.getHeight() - paddingBottom);
                canvas.drawRoundRect(rf, roundCorner, roundCorner, effectPaint);
            }
        }
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        invalidate();
    }

}
