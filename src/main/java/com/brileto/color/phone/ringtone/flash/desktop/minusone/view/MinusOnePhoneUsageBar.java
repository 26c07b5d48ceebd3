/*
 * Draws a rounded horizontal bar split into colored segments whose lengths follow the shares
 * stored by setWeights. Each segment takes its color by index modulo the colors array, so a short
 * color list repeats. The first and last segments get round caps at the view's ends, and the
 * middle segments are drawn square-ended from where the first one stops. onDraw may raise small
 * shares in place and takes the difference from the first share.
 */
package com.brileto.color.phone.ringtone.flash.desktop.minusone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MinusOnePhoneUsageBar
        extends View {
    /**
     * Holds the shares of the sum filled by setWeights; while it is null, or has one entry, onDraw
     * draws one plain bar in the first color.
     */
    private float[] weights;
    private int[] colors = {
            Color.GREEN
    };

    private Paint paint;

    public MinusOnePhoneUsageBar(Context context) {
        super(context);
        paint = new Paint();
    }

    public MinusOnePhoneUsageBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    public MinusOnePhoneUsageBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
    }

    /**
     * Each weight is stored as its share of the sum, so 1 and 3 become 0.25 and 0.75. If the sum is
     * zero, all shares are equal. The bar then redraws at once.
     */
    public void setWeights(long... weights) {
        long total = 0;
        this.weights = new float[weights.length];
        for (long w : weights) {
            total += w;
        }

        for (int i = 0; i < weights.length; i++) {
            this.weights[i] = total == 0 ? 1f / weights.length : (float) (weights[i] * 1.0d / total);
        }

        invalidate();
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getHeight() == 0) {
            super.onDraw(canvas);
        } else {
            int h = getHeight() / 2;
            int w = getWidth();


            paint.setColor(colors[0]);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(getHeight());

            if (weights == null || weights.length == 1) {
                canvas.drawLine(h, h, w - h, h, paint);
            } else {
                // 如果有值量太小 就画不出来啦 还是延长一些
                float textLen = 1.1f * h / w;

                for (int i = 1; i < weights.length; i++) {
                    // A share below the minimum is raised to it, and the first share pays the
                    // difference; for example, 0.02 becomes 0.055 and the first share drops by
                    // 0.035. This writes into weights itself, so later draws keep the raised
                    // values.
                    if (weights[i] < textLen) {
                        weights[0] = weights[0] + weights[i] - textLen;
                        weights[i] = textLen;
                    }
                }

                // 第一段之所以特殊处理 是因为 圆头的矩形 曲线的部分占0.5个height
                float start;

                start = w * weights[0];
                // The first segment runs from the left cap center to its share of the width,
                // capped at w - h so its round cap stays inside the view.
                canvas.drawLine(h, h, Math.min(start, w - h), h, paint);

                paint.setColor(colors[(weights.length - 1) % colors.length]);
                // The last segment is measured leftward from the right end and is at least h + 1
                // long, so its round cap still shows when the share is tiny.
                canvas.drawLine(w - Math.max(w * weights[weights.length - 1], h + 1), h, w - h, h, paint);
                paint.setStrokeCap(Paint.Cap.BUTT);
                if (weights.length == 2) {
                    // With two weights, the last segment is painted again with square ends,
                    // starting h further left, so its join with the first segment is a straight
                    // edge rather than a round cap.
                    canvas.drawLine(w - Math.max(w * weights[weights.length - 1], 2 * h) - h, h, w - h, h, paint);
                }

                // Middle segments are laid end to end starting where the first one stops, each
                // moving start by its own width, and they have square ends because the cap was
                // switched to BUTT above.
                for (int i = 1; i < weights.length - 1; i++) {
                    paint.setColor(colors[i % colors.length]);
                    canvas.drawLine(start, h, start + w * weights[i], h, paint);
                    start += w * weights[i];
                }
            }

        }
    }

}
