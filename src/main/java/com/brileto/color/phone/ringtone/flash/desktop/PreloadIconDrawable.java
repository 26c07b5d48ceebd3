/*
 * Draws a wrapped icon shrunk to 75% inside a themed background drawable and a progress ring whose
 * sweep follows the drawable level, 0 to 100. onLevelChange stores the level, cancels any
 * animation, picks the ring color from the icon and grays a FastBitmapDrawable until progress is
 * positive. startAnimation then runs animationProgress from 0 to 1, fading the ring and background
 * out while the icon grows back to full size. Bounds changes only mark the ring geometry stale;
 * draw recomputes it lazily.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SafeMode;

/**
 * A drawable that draws a progress ring around a wrapped icon.
 */
public class PreloadIconDrawable extends Drawable {

    // Progress level in percent, 0..100.
    private int level = 0;

    // Animation progress: -1 when not started, otherwise 0..1.
    private float progress = -1f;
    /**
     * Created by startAnimation and cancelled whenever the level changes.
     */
    private ObjectAnimator animator;
    private final RectF arcBounds = new RectF();
    private int strokePadding;

    // scratch rect to be reused for various purposes
    private static final Rect tmpRect = new Rect();

    private final Paint paint;
    public final Drawable wrappedDrawable;
    private Drawable iconDrawable;

    /**
     * TRANSPARENT marks the color as not yet computed.
     */
    private int cachedColor = Color.TRANSPARENT;
    /**
     * Set on every bounds change and cleared by updateArcBounds.
     */
    private boolean needsLayout;

    public PreloadIconDrawable(Drawable drawable, Resources.Theme theme) {
        wrappedDrawable = drawable;
        // The paint must exist before applyTheme sets its stroke width; onLevelChange(0) then sets
        // the initial gray, unanimated state.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setBounds(wrappedDrawable.getBounds());
        applyTheme(theme);
        onLevelChange(0);
    }

    public void applyTheme(Resources.Theme theme) {
        // Attribute index 0 is the background drawable, 1 the padding in pixels and 2 the stroke
        // width.
        TypedArray ta = theme.obtainStyledAttributes(R.styleable.PreloadIconDrawable);

        iconDrawable = ta.getDrawable(0);
        if(iconDrawable == null) {
            // Without a themed drawable an empty BitmapDrawable is used, so later calls never see
            // null.
            iconDrawable = new BitmapDrawable(AppContextHolder2.get().getResources(), (Bitmap) null);
        }

        iconDrawable.setFilterBitmap(true);

        paint.setStrokeWidth(ta.getDimension(2, 0));
        strokePadding = ta.getDimensionPixelSize(1, 0);

        ta.recycle();

        // Re-runs the bounds logic so the background picks up the new padding and the ring is laid
        // out again.
        onBoundsChange(getBounds());
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        wrappedDrawable.setBounds(bounds);
        if(iconDrawable != null) {
            tmpRect.set(bounds);
            // A negative inset grows the rect: bounds 0..100 with padding 8 give -8..108 for the
            // background.
            tmpRect.inset(-strokePadding, -strokePadding);
            iconDrawable.setBounds(tmpRect);
        }
        needsLayout = true;
    }

    public int getStrokePadding() {
        return strokePadding;
    }

    private void updateArcBounds() {
        final Drawable icon = iconDrawable;
        Rect iconBounds = icon.getBounds();
        icon.getPadding(tmpRect);
        // The background's padding is given at intrinsic size, so it is scaled to the current
        // bounds: intrinsic 100 drawn 116 wide turns 10 px of padding into 11.6. Insetting by half
        // the stroke width keeps the stroke inside the padded area.
        float scaleX = iconBounds.width() / (float) icon.getIntrinsicWidth();
        float scaleY = iconBounds.height() / (float) icon.getIntrinsicHeight();
        arcBounds.set(
            iconBounds.left + (tmpRect.left * scaleX),
            iconBounds.top + (tmpRect.top * scaleY),
            iconBounds.right - (tmpRect.right * scaleX),
            iconBounds.bottom - (tmpRect.bottom * scaleY));
        float strokeOffset = paint.getStrokeWidth() / 2;
        arcBounds.inset(strokeOffset, strokeOffset);
        needsLayout = false;
    }

    @Override
    public void draw(Canvas canvas) {
        float arcScale = 1f;
        Rect bounds = new Rect(getBounds());

        // Skip drawing when the bounds lie outside the clip.
        if(canvas.getClipBounds(tmpRect) && !Rect.intersects(tmpRect, bounds)) {
            return;
        }

        if(needsLayout) {
            updateArcBounds();
        }

        // At progress 0.4 the alpha is 153 and the icon is scaled to 0.85. Once progress reaches 1
        // neither branch runs, so only the icon is drawn, at full size.
        if(progress >= 0 && progress < 1) {
            // animation running: fade out the ring background
            paint.setAlpha((int) (255 * (1 - progress)));
            iconDrawable.setAlpha(paint.getAlpha());
            iconDrawable.draw(canvas);
            canvas.drawOval(arcBounds, paint);

            arcScale = .75f + (progress * .25f);
        } else if(progress == -1) {
            // initial state, progress hasn't started yet
            paint.setAlpha(255);
            iconDrawable.setAlpha(255);
            iconDrawable.draw(canvas);
            // The sweep grows clockwise from the top: level 40 gives 144 degrees.
            if(level >= 100) {
                // non-animated full track
                canvas.drawOval(arcBounds, paint);
                arcScale = .75f;
            } else if(level > 0) {
                // non-animated partial track
                canvas.drawArc(arcBounds, -90, ((float) level / 100) * 360, false, paint);
                arcScale = .75f;
            } else {
                arcScale = .75f;
            }
        }

        // draw the main icon, scaled down to make room for the ring
        canvas.save();
        canvas.scale(arcScale, arcScale, bounds.exactCenterX(), bounds.exactCenterY());
        wrappedDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter go to the wrapped icon only; the ring and background keep their
        // own.
        wrappedDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        wrappedDrawable.setColorFilter(colorFilter);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Every level change returns to the unstarted state, even mid-animation. The color is
        // resolved only for a positive level, so the bitmap is not sampled at 0.
        this.level = level;
        if(animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = -1;
        if(level > 0) {
            paint.setColor(resolveProgressColor());
        }
        if(wrappedDrawable instanceof FastBitmapDrawable) {
            // Gray out the icon until there is progress.
            ((FastBitmapDrawable) wrappedDrawable).setGrayscale(level <= 0);
        }
        invalidateSelf();
        return true;
    }

    /**
     * Starts the progress animation unless one is already running.
     */
    public void startAnimation() {
        // don't interrupt a running animation
        if(progress > -1) {
            // After a finished run progress stays at 1, so a new animation needs a level change
            // first.
            return;
        }

        if(animator != null) {
            animator.cancel();
        }
        setAnimationProgress(0f);
        // The property name resolves to setAnimationProgress and getAnimationProgress, so those
        // method names must stay.
        animator = ObjectAnimator.ofFloat(this, "animationProgress", 0f, 1f);
        animator.start();
    }

    /**
     * Sets the progress of the animation, between 0 and 1.
     */
    public void setAnimationProgress(float p) {
        if(p != progress) {
            progress = p;
            invalidateSelf();
        }
    }

    public float getAnimationProgress() {
        return progress;
    }

    public boolean isAnimating() {
        // Also true before the animation starts, while progress is -1.
        return progress < 1;
    }

    @Override
    public int getIntrinsicHeight() {
        return wrappedDrawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return wrappedDrawable.getIntrinsicWidth();
    }

    private int resolveProgressColor() {
        // Computed once and cached. Icons that are not a FastBitmapDrawable get a fixed fallback
        // color; otherwise the result of SafeMode.adjustColor is checked in HSV.
        if(cachedColor != Color.TRANSPARENT) {
            return cachedColor;
        } else if(!(wrappedDrawable instanceof FastBitmapDrawable)) {
            cachedColor = 0xFF009688;
            return cachedColor;
        }

        FastBitmapDrawable fd = ((FastBitmapDrawable) wrappedDrawable);
        Bitmap bitmap = fd.getBitmap();
        cachedColor = SafeMode.adjustColor(bitmap, 20);

        // Fall back for low saturation, otherwise make sure the color is not too dark
        float[] hsv = new float[3];
        Color.colorToHSV(cachedColor, hsv);
        // Saturation below 0.2 uses the fallback; otherwise brightness is raised to at least 0.6,
        // so 0.3 becomes 0.6 and 0.8 stays.
        if(hsv[1] < 0.2f) {
            cachedColor = 0xFF009688;
        } else {
            hsv[2] = Math.max(0.6f, hsv[2]);
            cachedColor = Color.HSVToColor(hsv);
        }
        return cachedColor;
    }
}
