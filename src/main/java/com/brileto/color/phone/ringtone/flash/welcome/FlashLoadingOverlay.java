/*
 * Runs a full-screen loading animation and reports when it has finished. After inflation the icon
 * fades in and then spins once a second. A dismiss request, or 60 spins, shrinks the icon, and
 * then a ring grows from the icon's centre while a dark fill covers the layout. Finally the
 * registered Pausable gets pause() then resume(). Each step starts from the previous one's end,
 * repeat or delayed callback, and the detached flag stops the chain once the view leaves the
 * window. repeatCount and pendingDismiss link the spin loop to dismissWhenReady.
 */
package com.brileto.color.phone.ringtone.flash.welcome;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.InterpolatorFactory;
import com.brileto.color.phone.ringtone.flash.Pausable;
import com.brileto.color.phone.ringtone.flash.R;
import com.selvivo.view.TypefacedTextView;

public class FlashLoadingOverlay extends LinearLayout {

    private static final int STROKE_WIDTH = DimenUtils.dpToPx(4);
    private static final int START_RADIUS = DimenUtils.dpToPx(16);
    private static final int END_RADIUS = DimenUtils.dpToPx(397);
    /**
     * The first and last colours are equal, so the sweep has no seam where it wraps back to its
     * start angle.
     */
    private static final int[] GRADIENT_COLORS = new int[]{0xFF8D00A8, 0xFFF11574, 0xFFB44C50, 0xFFFFAB00, 0xFF8D00A8};
    private ImageView loadingIcon;
    private TypefacedTextView titleView;
    private Pausable dismissCallback;
    private ObjectAnimator rotationAnimator;
    /**
     * Count of completed turns, raised only in onAnimationRepeat; dismissWhenReady reads it to
     * choose between shrinking now and deferring.
     */
    private int repeatCount = 0;
    /**
     * Set when a dismiss arrives before two turns; the repeat listener consumes it and clears it.
     */
    private boolean pendingDismiss = false;
    /**
     * Set in onDetachedFromWindow and never cleared; the delayed steps check it so nothing further
     * starts on a removed view.
     */
    private boolean detached = false;
    private int centerX;
    private int centerY;
    /**
     * Stays false until expandRings, so dispatchDraw skips the circles until setupPaints has built
     * the paints and centre.
     */
    private boolean drawingRings = false;
    private float ringRadius;
    private Paint clearPaint;
    private Paint fillPaint;
    private Paint strokePaint;


    public FlashLoadingOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        loadingIcon = (ImageView) findViewById(R.id.anu);
        titleView = (TypefacedTextView) findViewById(R.id.anv);
        // Child views exist only after inflation, so the animation starts here and not in the
        // constructor.
        startEntryAnimation();
    }

    private void startEntryAnimation() {
        Analytics.logEvent("Opening_Loading_Showed");
        titleView.setAlpha(0f);
        loadingIcon.setAlpha(0f);
        loadingIcon.setRotation(-72f);
        ValueAnimator entryAnimator = ValueAnimator.ofFloat(0f, 1f);
        entryAnimator.setDuration(200);
        entryAnimator.setInterpolator(new LinearInterpolator());
        entryAnimator.addUpdateListener(animation -> {
            float v = (float) animation.getAnimatedValue();
            titleView.setAlpha(v);
            loadingIcon.setAlpha(v);
            // 360 * 200 / 1000 is 72 degrees, the angle a one-turn-per-second spin covers in 200
            // ms, so rotation runs from -72 to 0 and ends where the rotation animator starts; at v
            // = 0.5 it is -36.
            float rotation = -72f + 360f * v * 200.f / 1000;
            loadingIcon.setRotation(rotation);
            loadingIcon.invalidate();
            titleView.invalidate();
        });
        entryAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // If the view is detached during the 200 ms fade, the long spin is not started.
                if (!detached) {
                    startRotation();
                }
            }
        });
        entryAnimator.start();
    }

    private void startRotation() {
        rotationAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 360f);
        rotationAnimator.setDuration(1000);
        // The listener stops the spin at the 60th repeat, so it lasts at most about 60 seconds
        // even without a dismiss.
        rotationAnimator.setRepeatCount(60);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);

                repeatCount++;

                // The 60-turn cap shrinks even if no dismiss ever arrives; otherwise a deferred
                // dismiss fires on the first repeat at or after two turns.
                if (repeatCount >= 60) {
                    shrinkIcon();
                } else if (repeatCount >= 2 && pendingDismiss) {
                    shrinkIcon();
                    pendingDismiss = false;
                }
            }
        });
        rotationAnimator.start();
    }

    private void shrinkIcon() {
        // Cancelling the spin stops further repeat callbacks and makes isRunning false, so
        // dismissWhenReady cannot shrink a second time.
        rotationAnimator.cancel();
        loadingIcon.animate().cancel();
        loadingIcon.animate().scaleY(0.8f).scaleX(0.8f).
                setInterpolator(InterpolatorFactory.cubicBezier(0.4f, 0.8f, 0.74f, 1)).
                setDuration(200).start();

        // Waits for the 200 ms shrink to finish before the rings start.
        postDelayed(() -> {
            if (!detached) {
                expandRings();
            }
        }, 200);
    }

    private void setupPaints() {
        // The icon's centre in this layout's coordinates, read at ring time after layout is done;
        // the gradient and all three circles use it.
        centerX = loadingIcon.getLeft() + loadingIcon.getWidth() / 2;
        centerY = loadingIcon.getTop() + loadingIcon.getHeight() / 2;
        ringRadius = START_RADIUS;
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Drawing into a hardware layer lets the CLEAR circle in dispatchDraw wipe this view's
        // layer pixels to transparent.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF000000);

        SweepGradient gradient = new SweepGradient(centerX, centerY, GRADIENT_COLORS, null);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(STROKE_WIDTH);
        strokePaint.setShader(gradient);
    }

    /**
     * {@link #shrinkIcon()} done
     */
    private void expandRings() {
        setupPaints();
        drawingRings = true;

        loadingIcon.animate().cancel();
        loadingIcon.animate().scaleX(5.3f).scaleY(5.3f).
                setInterpolator(InterpolatorFactory.cubicBezier(0.26f, 0, 0.6f, 0.2f)).
                setDuration(400).start();

        loadingIcon.animate().alpha(0f).setDuration(120).start();

        // The radius grows from 16 dp to 397 dp over 400 ms. The listener only stores the value;
        // redraws come from the stroke and fill animators, which call invalidate from 0 to 640 ms.
        ValueAnimator radiusAnimation = ValueAnimator.ofInt(START_RADIUS, END_RADIUS);
        radiusAnimation.setDuration(400);
        radiusAnimation.setInterpolator(InterpolatorFactory.cubicBezier(0.4f, 0, 0.68f, 0.06f));
        radiusAnimation.addUpdateListener(valueAnimator -> {
            ringRadius = (int) valueAnimator.getAnimatedValue();
        });
        radiusAnimation.start();

        ValueAnimator strokeAnimator = ValueAnimator.ofFloat(0f, 1f);
        strokeAnimator.setDuration(120);
        strokeAnimator.setInterpolator(new LinearInterpolator());
        strokeAnimator.addUpdateListener(valueAnimator -> {
            float value = (float) valueAnimator.getAnimatedValue();
            strokePaint.setAlpha((int) (0xFF * value));
            // The fill alpha falls from 0xB4 (180) to 0x19 (25) while the stroke fades in; at
            // value 0.5 it is 180 - 155 * 0.5 = 102.
            fillPaint.setAlpha((int) (0xB4 - (0xB4 - 0x19) * value));
            invalidate();
        });
        strokeAnimator.start();

        // Starts when the 120 ms stroke fade ends, then darkens the fill from 25 to 230 over 520
        // ms.
        postDelayed(() -> {
            if (detached) {
                return;
            }

            ValueAnimator fillAnimator = ValueAnimator.ofInt(0x19, 0xE6);
            fillAnimator.setDuration(520);
            fillAnimator.setInterpolator(new LinearInterpolator());
            fillAnimator.addUpdateListener(valueAnimator -> {
                int value = (int) valueAnimator.getAnimatedValue();
                fillPaint.setAlpha(value);
                invalidate();
            });
            fillAnimator.start();

            // Reports dismissal after the fill has had its 520 ms, 640 ms after expandRings began.
            postDelayed(() -> {
                notifyDismiss();
            }, 520);
        }, 120);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    void setOnDismissListener(Pausable dismissListener) {
        dismissCallback = dismissListener;
    }

    boolean canDismiss() {
        // Always true, so FlashPhoneWelcome.isAvailable is true whenever this overlay exists.
        return true;
    }

    /**
     * Dismisses once the icon has spun at least twice; otherwise defers until then.
     */
    void dismissWhenReady() {
        // Fewer than two turns also covers a call made before the entry fade ends, while
        // rotationAnimator is still null. After two turns, a call made once the spin has already
        // stopped does nothing.
        if (repeatCount >= 2) {
            if (rotationAnimator.isRunning()) {
                shrinkIcon();
            }
        } else {
            pendingDismiss = true;
        }
    }

    private void notifyDismiss() {
        // The pause() then resume() pair is the signal the caller treats as dismissal; it is
        // skipped once the view has been detached.
        if (dismissCallback != null && !detached) {
            dismissCallback.pause();
            dismissCallback.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        // rotationAnimator stays null until the entry fade ends.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (drawingRings) {
            // draw ring
            canvas.drawCircle(centerX, centerY, ringRadius, clearPaint);
            canvas.drawCircle(centerX, centerY, ringRadius, fillPaint);
            // Adding half the stroke width puts the stroke's inner edge on the disc edge; a 4 dp
            // stroke is centred at radius + 2 dp.
            canvas.drawCircle(centerX, centerY, ringRadius + STROKE_WIDTH / 2, strokePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // intercept touch events
        return true;
    }

}
