/*
 * Builds a four-row PIN keypad inside a TableLayout. The first three rows hold digit keys 1 to 9,
 * and the last row holds an empty cell, the 0 key and an image key. Each key reports an int
 * through KeyboardClickListener, taken from keyValues by the key's position in creation order, so
 * the image key reports -1. One touch listener per key sets its pressed flag, a tap plays a short
 * glow, and a long press plays a ring-and-fill effect that fades out on release. When touchable is
 * false, touch events are swallowed, so no click or long click can follow.
 */
package com.brileto.color.phone.ringtone.flash.applock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class PINKeyboardView extends TableLayout {

    /**
     * Values reported per key, indexed in the order keys are added to keyViewList: 1 to 9 for the
     * grid, then 0, then -1 for the image key. It needs at least as many entries as there are keys
     * (11), or the loop in buildKeyboard throws.
     */
    private static final int[] keyValues = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 0, -1};

    /**
     * 键盘被点击监听器
     */
    private KeyboardClickListener keyboardListener;

    /**
     * 是否可点击
     */
    private boolean touchable = true;

    public PINKeyboardView(Context context) {
        super(context);
        buildKeyboard();
    }

    public PINKeyboardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        buildKeyboard();
    }

    /**
     * Called once from each constructor; it creates every view and wires every listener, so all
     * keys exist and are wired before the view is used.
     */
    private void buildKeyboard() {
        setStretchAllColumns(true);
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        List<View> keyViewList = new ArrayList<>();

        // Each digit's text is i*3+k+1, so row 0 gives 1, 2, 3 and row 2, column 0 gives 2*3+0+1 =
        // 7.
        for (int i = 0; i < 3; i++) {
            TableRow tableRow = new TableRow(getContext());
            tableRow.setGravity(Gravity.CENTER);
            // Every row gets weight 1.0, so the four rows split the table height equally.
            tableRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1.0f));

            for (int k = 0; k < 3; k++) {
                NumberKey number = new NumberKey(getContext());
                // A width of 0 with weight 1.0 makes the three cells share the row width equally.
                number.setLayoutParams(new TableRow.LayoutParams(
                        0, LayoutParams.MATCH_PARENT, 1.0f));
                number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                number.setTextColor(getResources().getColor(android.R.color.white));
                number.setGravity(Gravity.CENTER);
                number.setText(String.valueOf(i * 3 + k + 1));
                tableRow.addView(number);
                keyViewList.add(number);
            }
            addView(tableRow);
        }

        TableRow tableRow = new TableRow(getContext());
        tableRow.setGravity(Gravity.CENTER);
        tableRow.setLayoutParams(
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));

        // The blank cell keeps 0 under the middle column; it is not added to keyViewList, so it
        // gets no listeners and reports no value.
        TextView reserved = new TextView(getContext());
        reserved.setLayoutParams(new TableRow.LayoutParams(
                0, LayoutParams.MATCH_PARENT, 1.0f));

        NumberKey zero = new NumberKey(getContext());
        zero.setLayoutParams(new TableRow.LayoutParams(
                0, LayoutParams.MATCH_PARENT, 1.0f));
        zero.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        zero.setTextColor(getResources().getColor(android.R.color.white));
        zero.setGravity(Gravity.CENTER);
        zero.setText("0");

        ImageKey imageKey = new ImageKey(getContext());
        imageKey.setLayoutParams(new TableRow.LayoutParams(
                0, LayoutParams.MATCH_PARENT, 1.0f));
        // ImageKey's setImageBitmap keeps the bitmap for its own onDraw, so the drawable is first
        // rendered into a bitmap by decodeBitmap.
        imageKey.setImageBitmap(decodeBitmap(R.drawable.di));

        tableRow.addView(reserved);
        tableRow.addView(zero);
        tableRow.addView(imageKey);

        addView(tableRow);

        // Adding 0 and the image key after the nine digits lines them up with the last two entries
        // of keyValues, 0 and -1.
        keyViewList.add(zero);
        keyViewList.add(imageKey);

        for (int p = 0; p < keyViewList.size(); p++) {
            // Final copies let each anonymous listener capture its own key's value and view.
            final int keyValue = keyValues[p];
            final View keyView = keyViewList.get(p);

            keyView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // When not touchable the event is consumed so no click happens
                    if (!touchable) {
                        return true;
                    }

                    // DOWN marks the key pressed; UP, OUTSIDE or CANCEL clear it, and clearing is
                    // where a long-pressed key starts its release fade.
                    int action = event.getAction();

                    if (action == MotionEvent.ACTION_DOWN) {
                        if (v instanceof NumberKey) {
                            ((NumberKey) v).setPressedState(true);
                        } else if (v instanceof ImageKey) {
                            ((ImageKey) v).setPressedState(true);
                        }
                    } else if (action == MotionEvent.ACTION_UP ||
                            action == MotionEvent.ACTION_OUTSIDE ||
                            action == MotionEvent.ACTION_CANCEL) {
                        if (v instanceof NumberKey) {
                            ((NumberKey) v).setPressedState(false);
                        } else if (v instanceof ImageKey) {
                            ((ImageKey) v).setPressedState(false);
                        }
                    }
                    // Returning false lets the view's own touch handling run, which is what
                    // produces the click and long-click callbacks below.
                    return false;
                }
            });

            // A click fires after the finger lifts, when the touch listener has already cleared
            // the pressed flag; the glow animation does not check that flag, so it still plays.
            keyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, keys only animate.
                    if (keyboardListener != null) {
                        keyboardListener.onKeyClick(keyValue);
                    }

                    if (v instanceof NumberKey) {
                        ((NumberKey) v).playPressAnimation();
                    } else if (v instanceof ImageKey) {
                        ((ImageKey) v).playPressAnimation();
                    }
                }
            });

            // A long press reports the same value as a tap; returning true consumes it, so the
            // click handler does not also fire on lift and the value is sent once.
            keyView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (keyboardListener != null) {
                        keyboardListener.onKeyClick(keyValue);
                    }

                    // The long-press effect sets the key's state to long-pressed, so the later
                    // release through the touch listener starts the fade-out.
                    if (v instanceof NumberKey) {
                        ((NumberKey) v).playLongPressAnimation();
                    } else if (v instanceof ImageKey) {
                        ((ImageKey) v).playLongPressAnimation();
                    }
                    return true;
                }
            });
        }
    }

    public void setOnKeyboardClickListener(KeyboardClickListener listener) {
        keyboardListener = listener;
    }

    /**
     * While false, every touch on every key is consumed in the touch listener, so keys neither
     * animate nor report values until it is set back to true.
     */
    public void setTouchable(boolean touch) {
        touchable = touch;
    }

    /**
     * Image key drawn as concentric circles behind a centred bitmap: a blurred glow for taps, and
     * for long presses a full disc drawn with ringPaint whose alpha rises plus a fill disc whose
     * radius grows, both fading on release. Animator callbacks only change radii and paint alphas
     * and call invalidate; onDraw reads those fields.
     */
    static class ImageKey extends AppCompatImageView {

        /**
         * The state tags are only compared with each other; touchState decides whether releasing
         * the finger plays releaseSet.
         */
        private static final int STATE_NORMAL = 1000;
        private static final int STATE_PRESSED = 1001;
        private static final int STATE_LONG_PRESSED = 1002;

        private int touchState = STATE_NORMAL;

        /**
         * Stays true until the first onDraw, which fixes the centre and maxRadius from the size at
         * that moment; later size changes do not update them.
         */
        private boolean needsLayout = true;
        private Bitmap image;
        private int imageWidth;
        private int imageHeight;

        private boolean pressed;

        private float centerX;
        private float centerY;
        private float maxRadius;
        private float fillRadius;
        /**
         * Fill radius reached by the press animation, kept so the release can continue growing
         * from there.
         */
        private float lastFillRadius;
        private float glowRadius;

        /**
         * Last alpha set by ringAnimator, 0 to 30; the release fades from this value, not from 30.
         */
        private int ringAlpha;

        private Paint ringPaint;
        private Paint fillPaint;
        private Paint glowPaint;
        private Paint imagePaint;

        private ValueAnimator releaseFillAnimator;
        private ValueAnimator releaseRingAnimator;
        private ValueAnimator ringAnimator;
        private ValueAnimator fillAnimator;
        private ValueAnimator pressGlowAnimator;

        private AnimatorSet releaseSet;
        private AnimatorSet pressSet;

        public ImageKey(Context context) {
            super(context);
            // BlurMaskFilter on glowPaint is not drawn by hardware-accelerated rendering, so the
            // view uses a software layer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            glowPaint = new Paint();
            glowPaint.setColor(getResources().getColor(R.color.bm));
            glowPaint.setAntiAlias(true);
            glowPaint.setStyle(Paint.Style.FILL);
            // Each effect paint starts at alpha 0, so nothing shows until an animation raises it.
            glowPaint.setAlpha(0);
            glowPaint.setMaskFilter(new BlurMaskFilter(
                    2.0f, BlurMaskFilter.Blur.INNER));

            ringPaint = new Paint();
            ringPaint.setColor(getResources().getColor(R.color.bm));
            ringPaint.setAntiAlias(true);
            ringPaint.setStyle(Paint.Style.FILL);
            ringPaint.setAlpha(0);

            fillPaint = new Paint();
            fillPaint.setColor(getResources().getColor(R.color.bn));
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAlpha(0);

            imagePaint = new Paint();
            imagePaint.setAntiAlias(true);
            imagePaint.setColor(getResources().getColor(R.color.bw));
            fillPaint.setStyle(Paint.Style.FILL);

            // The 0..100 range is never read; the update listener uses only the animated fraction.
            pressGlowAnimator = ValueAnimator.ofFloat(0f, 100f);
            pressGlowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The glow radius grows linearly to maxRadius over the first half of the
                    // animation and then holds.
                    float fraction = animation.getAnimatedFraction();
                    if (fraction <= 0.5f) {
                        glowRadius = fraction / 0.5f * maxRadius;
                    } else {
                        glowRadius = maxRadius;
                    }

                    // Alpha rises to 30 by fraction 0.2 and falls back to 0 by 1. At 0.1 it is
                    // 0.1*30/0.2 = 15; at 0.6 the rescaled fraction is 0.4/0.8 = 0.5, giving 15
                    // again.
                    int alpha;
                    if (fraction <= 0.2f) {
                        alpha = (int) (fraction * 30 / 0.2f);
                    } else {
                        fraction = (fraction - 0.2f) / (1 - 0.2f);
                        alpha = (int) ((1.0f - fraction) * 30);
                    }
                    glowPaint.setAlpha(alpha);

                    invalidate();
                }
            });
            pressGlowAnimator.setInterpolator(new LinearInterpolator());
            pressGlowAnimator.setDuration(320);

            fillAnimator = ValueAnimator.ofFloat(0f, 100f);
            fillAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Once the finger has lifted, updates are dropped so the press fill does not
                    // fight the release fade.
                    if (!pressed) {
                        return;
                    }

                    float fraction = animation.getAnimatedFraction();
                    // Linear growth: fraction 0.5 gives half of maxRadius; the value is also saved
                    // in lastFillRadius for the release.
                    fillRadius = fraction * maxRadius;
                    lastFillRadius = fillRadius;
                    invalidate();
                }
            });
            fillAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    fillPaint.setAlpha(60);
                }
            });
            fillAnimator.setInterpolator(new LinearInterpolator());
            fillAnimator.setDuration(300);
            // With the 100 ms delay the fill runs from 100 to 400 ms after pressSet starts, ending
            // together with the 400 ms ring.
            fillAnimator.setStartDelay(100);

            // Integer animator, so getAnimatedValue yields an Integer, cast to int for the ring
            // alpha.
            ringAnimator = ValueAnimator.ofInt(0, 30);
            ringAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!pressed) {
                        return;
                    }

                    ringAlpha = (int) animation.getAnimatedValue();
                    ringPaint.setAlpha(ringAlpha);
                    invalidate();
                }
            });
            ringAnimator.setInterpolator(new LinearInterpolator());
            ringAnimator.setDuration(400);

            pressSet = new AnimatorSet();
            // Both animators start together; the delay on fillAnimator staggers them.
            pressSet.playTogether(ringAnimator, fillAnimator);

            // No interpolator is set, so the fraction below uses ValueAnimator's default easing.
            releaseRingAnimator = ValueAnimator.ofFloat(0f, 100f);
            releaseRingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (pressed) {
                        return;
                    }

                    float fraction = animation.getAnimatedFraction();
                    // Fades from the ring alpha reached during the press: with ringAlpha 30,
                    // fraction 0.5 gives 15.
                    int alpha = (int) ((1.0f - fraction) * ringAlpha);
                    ringPaint.setAlpha(alpha);
                    invalidate();
                }
            });
            releaseRingAnimator.setDuration(320);

            releaseFillAnimator = ValueAnimator.ofFloat(0f, 100f);
            releaseFillAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (pressed) {
                        return;
                    }

                    float fraction = animation.getAnimatedFraction();
                    int alpha;
                    // If the finger lifted before the fill reached maxRadius, the first 20%
                    // finishes the growth at alpha 60, then alpha falls from 60 to 0. With
                    // lastFillRadius at half maxRadius, fraction 0.1 gives 0.75*maxRadius;
                    // fraction 0.6 gives alpha 0.4*60/0.8 = 30. Otherwise alpha falls straight
                    // from 60.
                    if (lastFillRadius < maxRadius) {
                        if (fraction <= 0.2f) {
                            float preFraction = fraction / 0.2f;
                            fillRadius = lastFillRadius +
                                    preFraction * (maxRadius - lastFillRadius);
                            alpha = 60;
                        } else {
                            alpha = (int) ((1.0f - fraction) * 60 / (1 - 0.2f));
                            fillRadius = maxRadius;
                        }
                    } else {
                        alpha = (int) ((1.0f - fraction) * 60);
                    }
                    fillPaint.setAlpha(alpha);
                    invalidate();
                }
            });
            releaseFillAnimator.setDuration(320);

            releaseSet = new AnimatorSet();
            releaseSet.playTogether(releaseRingAnimator, releaseFillAnimator);
        }

        /**
         * Tap effect; the state set here means the next release does not start releaseSet.
         */
        public void playPressAnimation() {
            touchState = STATE_PRESSED;
            pressGlowAnimator.start();
        }

        /**
         * Long-press effect; the state set here is what lets setPressedState(false) start
         * releaseSet.
         */
        public void playLongPressAnimation() {
            touchState = STATE_LONG_PRESSED;
            pressSet.start();
        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            // Only stores the bitmap and its size for onDraw; bm must not be null, and it must be
            // set before the first draw because onDraw draws image directly.
            image = bm;
            imageWidth = bm.getWidth();
            imageHeight = bm.getHeight();
        }

        public void setPressedState(boolean next) {
            pressed = next;

            // On release, releaseSet plays only after a long press; the state returns to normal
            // either way.
            if (!pressed) {
                if (touchState == STATE_LONG_PRESSED) {
                    releaseSet.start();
                }
                touchState = STATE_NORMAL;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Geometry is fixed on the first draw: maxRadius is the smaller half-dimension minus
            // DisplayUtils.dpToPx(2.0f). A 120 by 100 px key gets centre (60, 50) and maxRadius 50
            // minus that margin.
            if (needsLayout) {
                centerX = getWidth() * 1.0f / 2;
                centerY = getHeight() * 1.0f / 2;
                fillRadius = 0;
                glowRadius = 0;
                maxRadius = Math.min(centerX, centerY) - DisplayUtils.dpToPx(2.0f);
                needsLayout = false;
            }

            // Drawn back to front: glow, then the ringPaint disc at maxRadius, then the fill, then
            // the bitmap on top.
            canvas.drawCircle(centerX, centerY, glowRadius, glowPaint);
            canvas.drawCircle(centerX, centerY, maxRadius, ringPaint);
            canvas.drawCircle(centerX, centerY, fillRadius, fillPaint);

            // imageWidth / 2 is integer division; a 48 px wide image with centreX 60 gets its left
            // edge at 36.
            canvas.drawBitmap(image, centerX - imageWidth / 2, centerY - imageHeight / 2, imagePaint);
        }
    }

    /**
     * Digit key with the same circle effects as ImageKey. TextView draws the text first, so the
     * circles are painted over the digit.
     */
    static class NumberKey extends TextView {

        private static final int STATE_NORMAL = 1000;
        private static final int STATE_PRESSED = 1001;
        private static final int STATE_LONG_PRESSED = 1002;

        /**
         * touchState and pressed follow the same rules as in ImageKey.
         */
        private int touchState = STATE_NORMAL;

        private boolean needsLayout = true;

        private boolean pressed;

        private float centerX;
        private float centerY;
        private float maxRadius;
        /**
         * Plays the role of ImageKey's fillRadius, with lastPressRadius as its saved value for the
         * release.
         */
        private float pressRadius;
        private float lastPressRadius;
        private float glowRadius;

        private int ringAlpha;

        private Paint ringPaint;
        private Paint fillPaint;
        private Paint glowPaint;

        private ValueAnimator releaseRingAnimator;
        private ValueAnimator releaseFillAnimator;
        private ValueAnimator ringAnimator;
        private ValueAnimator fillAnimator;
        private ValueAnimator pressGlowAnimator;

        private AnimatorSet releaseSet;
        private AnimatorSet pressSet;

        public NumberKey(Context context) {
            super(context);
            // A software layer is needed for glowPaint's BlurMaskFilter, as in ImageKey.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            glowPaint = new Paint();
            glowPaint.setColor(getResources().getColor(R.color.bm));
            glowPaint.setAntiAlias(true);
            glowPaint.setStyle(Paint.Style.FILL);
            glowPaint.setAlpha(0);
            glowPaint.setMaskFilter(new BlurMaskFilter(
                    2.0f, BlurMaskFilter.Blur.INNER));

            ringPaint = new Paint();
            ringPaint.setColor(getResources().getColor(R.color.bm));
            ringPaint.setAntiAlias(true);
            ringPaint.setStyle(Paint.Style.FILL);
            ringPaint.setAlpha(0);

            fillPaint = new Paint();
            fillPaint.setColor(getResources().getColor(R.color.bn));
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAlpha(0);

            // Same glow curve as ImageKey: full radius at fraction 0.5, peak alpha 30 at 0.2.
            pressGlowAnimator = ValueAnimator.ofFloat(0f, 100f);
            pressGlowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    if (fraction <= 0.5f) {
                        glowRadius = fraction / 0.5f * maxRadius;
                    } else {
                        glowRadius = maxRadius;
                    }

                    int alpha;
                    if (fraction <= 0.2f) {
                        alpha = (int) (fraction * 30 / 0.2f);
                    } else {
                        fraction = (fraction - 0.2f) / (1 - 0.2f);
                        alpha = (int) ((1.0f - fraction) * 30);
                    }
                    glowPaint.setAlpha(alpha);
                    invalidate();
                }
            });
            pressGlowAnimator.setInterpolator(new LinearInterpolator());
            pressGlowAnimator.setDuration(320);

            fillAnimator = ValueAnimator.ofFloat(0f, 100f);
            fillAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Dropped after the finger lifts, as in ImageKey.
                    if (!pressed) {
                        return;
                    }

                    float fraction = animation.getAnimatedFraction();
                    pressRadius = fraction * maxRadius;
                    lastPressRadius = pressRadius;
                    invalidate();
                }
            });
            fillAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    fillPaint.setAlpha(60);
                }
            });
            fillAnimator.setInterpolator(new LinearInterpolator());
            fillAnimator.setDuration(300);
            fillAnimator.setStartDelay(100);

            // Ring alpha climbs from 0 to 30 over 400 ms and is saved in ringAlpha for the release
            // fade.
            ringAnimator = ValueAnimator.ofInt(0, 30);
            ringAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!pressed) {
                        return;
                    }

                    ringAlpha = (int) animation.getAnimatedValue();
                    ringPaint.setAlpha(ringAlpha);
                    invalidate();
                }
            });
            ringAnimator.setInterpolator(new LinearInterpolator());
            ringAnimator.setDuration(400);

            pressSet = new AnimatorSet();
            pressSet.playTogether(ringAnimator, fillAnimator);

            releaseRingAnimator = ValueAnimator.ofFloat(0f, 100f);
            releaseRingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (pressed) {
                        return;
                    }

                    float fraction = animation.getAnimatedFraction();
                    int alpha = (int) ((1.0f - fraction) * ringAlpha);
                    ringPaint.setAlpha(alpha);
                    invalidate();
                }
            });
            releaseRingAnimator.setDuration(320);

            releaseFillAnimator = ValueAnimator.ofFloat(0f, 100f);
            releaseFillAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (pressed) {
                        return;
                    }

                    float fraction = animation.getAnimatedFraction();
                    int alpha;
                    // Same two-phase release as ImageKey: with lastPressRadius at 0.8*maxRadius,
                    // fraction 0.1 gives 0.9*maxRadius at alpha 60.
                    if (lastPressRadius < maxRadius) {
                        if (fraction <= 0.2f) {
                            float preFraction = fraction / 0.2f;
                            pressRadius = lastPressRadius + preFraction * (maxRadius - lastPressRadius);
                            alpha = 60;
                        } else {
                            alpha = (int) ((1.0f - fraction) * 60 / (1 - 0.2f));
                            pressRadius = maxRadius;
                        }
                    } else {
                        alpha = (int) ((1.0f - fraction) * 60);
                    }
                    fillPaint.setAlpha(alpha);
                    invalidate();
                }
            });
            releaseFillAnimator.setDuration(320);

            releaseSet = new AnimatorSet();
            releaseSet.playTogether(releaseRingAnimator, releaseFillAnimator);
        }

        public void playPressAnimation() {
            touchState = STATE_PRESSED;
            pressGlowAnimator.start();
        }

        public void playLongPressAnimation() {
            touchState = STATE_LONG_PRESSED;
            pressSet.start();
        }

        /**
         * Releasing starts releaseSet only when the last effect played was the long-press one.
         */
        public void setPressedState(boolean next) {
            pressed = next;

            if (!pressed) {
                if (touchState == STATE_LONG_PRESSED) {
                    releaseSet.start();
                }
                touchState = STATE_NORMAL;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // This uses the same one-time geometry as ImageKey, with circles sized from the first
            // draw.
            if (needsLayout) {
                centerX = getWidth() * 1.0f / 2;
                centerY = getHeight() * 1.0f / 2;
                pressRadius = 0;
                glowRadius = 0;
                maxRadius = Math.min(centerX, centerY) - DisplayUtils.dpToPx(2.0f);
                needsLayout = false;
            }

            canvas.drawCircle(centerX, centerY, glowRadius, glowPaint);
            canvas.drawCircle(centerX, centerY, maxRadius, ringPaint);
            canvas.drawCircle(centerX, centerY, pressRadius, fillPaint);
        }
    }

    /**
     * onKeyClick receives 0 to 9 for digits and -1 for the image key, on both taps and long
     * presses.
     */
    public interface KeyboardClickListener {

        public void onKeyClick(int value);
    }

    /** The drawable resource drawn into a bitmap (the delete key's image). */
    private Bitmap decodeBitmap(int resId) {
        android.graphics.drawable.Drawable d = getResources().getDrawable(resId);
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without a size;
        // Math.max keeps createBitmap from receiving a size below 1, which it rejects.
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        return bitmap;
    }
}
