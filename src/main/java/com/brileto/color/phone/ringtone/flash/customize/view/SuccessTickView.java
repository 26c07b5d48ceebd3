/*
 * Draws a white check mark as two rounded bars on a canvas turned 45 degrees about the view's
 * center, and animates it with an ObjectAnimator that drives setTickPosition from 0 to 1 over 900
 * ms. setTickPosition only changes the bar lengths and which end the short bar grows from, then
 * invalidates; draw turns those values into rectangles. fullWidth is written only by draw, so the
 * width stages use the value from the most recent draw.
 */
package com.brileto.color.phone.ringtone.flash.customize.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.brileto.color.phone.ringtone.flash.AnimatorListenerAdapter2;
import com.brileto.color.phone.ringtone.flash.DimenUtils;

public class SuccessTickView extends View {

    private static final float cornerRadius = DimenUtils.dpToPx(1.2F);

    private static final float tickThickness = DimenUtils.dpToPx(3F);
    private static final float tickWidth = DimenUtils.dpToPx(15F);
    private static final float tickHeight = DimenUtils.dpToPx(25F);

    /**
     * Floor for the short bar's length while it shrinks in the second stage, so it never vanishes;
     * the third stage grows from here back to tickWidth.
     */
    private static final float minWidth = DimenUtils.dpToPx(3.1415927F);

    /**
     * Peak height of the long bar, reached at progress 0.84 before it settles back to tickHeight.
     * setTickPosition uses this field, but inside draw a local int of the same name hides it.
     */
    private static final float maxHeight = tickHeight + DimenUtils.dpToPx(3.7F);

    private Paint paint;
    private float fullWidth;
    private float currentWidth;
    private float currentHeight;
    /**
     * True makes the short bar grow rightward from x = 0; false anchors its right end at the
     * corner and lets it extend leftward.
     */
    private boolean leftStroke;

    private AnimatorListenerAdapter2 animatorListener;

    public SuccessTickView(Context context) {
        super(context);

        init();
    }

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        currentWidth = tickWidth;
        currentHeight = tickHeight;
        leftStroke = false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int w = getWidth();
        int h = getHeight();

        canvas.rotate(45, w / 2, h / 2);

        // The int cast truncates, so a 120 px wide view gives a maxWidth of 100. The local
        // maxHeight shadows the static field only within draw.
        int maxWidth = (int) (w / 1.2);
        int maxHeight = (int) (h / 1.4);

        // Right end of the short bar, placed tickThickness - 1 past the long bar's left edge so
        // the two bars overlap at the corner.
        fullWidth = ((maxWidth + tickWidth) / 2) + tickThickness - 1;

        RectF left = new RectF();
        if (leftStroke) {
            left.left = 0;
            left.right = left.left + currentWidth;
            left.top = (maxHeight + tickHeight) / 2;
            left.bottom = left.top + tickThickness;
        } else {
            left.right = ((maxWidth + tickWidth) / 2) + tickThickness - 1;
            left.left = left.right - currentWidth;
            left.top = (maxHeight + tickHeight) / 2;
            left.bottom = left.top + tickThickness;
        }
        canvas.drawRoundRect(left, cornerRadius, cornerRadius, paint);

        RectF right = new RectF();
        right.bottom = ((maxHeight + tickHeight) / 2) + tickThickness - 1;
        right.left = ((maxWidth + tickWidth) / 2);
        right.right = right.left + tickThickness;
        // The long bar keeps its bottom fixed and grows upward by currentHeight.
        right.top = right.bottom - currentHeight;
        canvas.drawRoundRect(right, cornerRadius, cornerRadius, paint);
    }

    public void setInternalAnimationListener(AnimatorListenerAdapter2 listener) {
        this.animatorListener = listener;
    }

    public void startAnimation() {
        // Zeroing both lengths hides the tick until progress passes 0.54, because setTickPosition
        // changes nothing below that.
        currentWidth = 0;
        currentHeight = 0;
        invalidate();

        // "tickPosition" is resolved by reflection to setTickPosition, so that method name must
        // stay.
        ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(this, "tickPosition", 0f, 1f);
        valueAnimator.addListener(animatorListener);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(900);
        valueAnimator.start();
    }

    /**
     * There are three stages. From 0.54 to 0.7 the short bar grows from the left. From 0.7 to 0.84
     * it shrinks toward minWidth while the long bar rises to maxHeight. From 0.84 to 1 both settle
     * to tickWidth and tickHeight. At 0.77, currentWidth = fullWidth × 0.5 and currentHeight =
     * maxHeight × 0.12/0.19, about 0.63 × maxHeight. Each stage ends on the values the next one
     * starts from, so the motion has no jumps.
     */
    public void setTickPosition(float progress) {

        if (0.54 < progress && 0.7 >= progress) {

            leftStroke = true;
            currentWidth = (fullWidth) * ((progress - 0.54f) / 0.16f);

            // The long bar starts rising at 0.65, overlapping the end of the short bar's growth.
            if (0.65 < progress) {
                currentHeight = maxHeight * ((progress - 0.65f) / 0.19f);
            }
            invalidate();

        } else if (0.7 < progress && 0.84 >= progress) {

            leftStroke = false;
            currentWidth = (fullWidth) * (1 - ((progress - 0.70f) / 0.14f));
            currentWidth = currentWidth < minWidth ? minWidth : currentWidth;
            currentHeight = maxHeight * ((progress - 0.65f) / 0.19f);
            invalidate();

        } else if (0.84 < progress && 1 >= progress) {

            leftStroke = false;
            currentWidth = minWidth + ((tickWidth - minWidth) * ((progress - 0.84f) / 0.16f));
            currentHeight = tickHeight + (maxHeight - tickHeight) * (1 - ((progress - 0.84f) / 0.16f));

            invalidate();
        }
    }
}
