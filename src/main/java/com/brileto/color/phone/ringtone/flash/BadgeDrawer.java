/*
 * Draws a notification badge in the top-right area of a host view, as a bitmap icon, a circle, a
 * pill or a dot, and animates it in and out. Setters such as setCount, setBadgeText and
 * setBadgeResource replace the BadgeFactory held in badgeInfo, forward it to the ShortcutInfo2
 * callback when one is set, and invalidate the view. The host's draw pass then calls drawBadge,
 * which reads badgeInfo, the container scale and the animated scale and alpha fields. Showing and
 * hiding share one reusable animator whose updates rewrite scale and alpha, and removeBadge defers
 * badgeInfo.applyPending until that animator ends.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;

import java.util.regex.Pattern;

public class BadgeDrawer {
    private static final int badgeMarginPx = DisplayUtils.dpToPx(3f);
    /**
     * Animated size factor in 0..1, written by the animator and multiplied into every badge
     * dimension; it is reset to 1 when an animation ends.
     */
    private float scale = 1f;
    /**
     * Animated opacity in 0..1, applied only to the badge text paint in applyBadgeTextStyle.
     */
    private float alpha = 1f;
    /**
     * Cached rendering of badgeInfo's drawable resource; createIconBitmap builds it only while it
     * is null, so it must be cleared whenever the resource changes.
     */
    private Bitmap iconBitmap;
    private ShortcutInfo2 callback;
    private BadgeFactory badgeInfo;
    private Paint textPaint;
    private Paint bitmapPaint;
    private BubbleTextView.ItemType containerType = BubbleTextView.ItemType.WORKSPACE;
    private boolean scaleWithContainer = true;
    private boolean animateOnChange;
    /**
     * Set by removeBadge while a hide animation runs, so that badgeInfo.applyPending is called
     * once, at the end of the animation, and the flag is then cleared.
     */
    private boolean pendingNotify;
    private RectF badgeRect;
    private Path badgePath;
    private View view;
    private ValueAnimator animator;
    private int badgeSize;
    /**
     * Direction of the current animation: true grows scale and alpha from 0 to 1, and false
     * shrinks them from 1 to 0.
     */
    private boolean showing;

    public BadgeDrawer(View view) {
        this.view = view;
    }

    public void setBadgeSize(int badgeSize) {
        this.badgeSize = badgeSize;
    }

    public void setContainerType(BubbleTextView.ItemType containerType) {
        this.containerType = containerType;
    }

    public void setScaleWithContainer(boolean scaleWithContainer) {
        this.scaleWithContainer = scaleWithContainer;
    }

    private float viewScrollY() {
        return view.getScrollY();
    }

    private float viewScrollX() {
        return view.getScrollX();
    }

    private int viewWidth() {
        return view.getWidth();
    }

    /**
     * drawBadge throws unless this is true, so hosts should check it before drawing.
     */
    public boolean hasVisibleBadge() {
        return badgeInfo != null && badgeInfo.getCount() > 0;
    }

    public boolean hasBitmapBadge() {
        return badgeInfo != null && badgeInfo.isVisible();
    }

    public void setAnimateOnChange(boolean animateOnChange) {
        this.animateOnChange = animateOnChange;
    }

    /**
     * callback must not be null, because its badge source is read at once to rebuild badgeInfo.
     */
    public void setCallback(ShortcutInfo2 callback) {
        this.callback = callback;
        badgeInfo = BadgeFactory.fromInfo(callback.getBadgeSource());
        invalidateView();
    }

    public boolean isBadgeShown() {
        return hasVisibleBadge();
    }

    /**
     * Animates only when the state changes: empty to non-empty text starts the show animation, and
     * non-empty to empty starts the hide animation. When text replaces text, the view redraws
     * without animating.
     */
    public void setBadgeText(CharSequence charSequence) {
        Logger.debug("text:" + charSequence);
        if (!hasText() && !TextUtils.isEmpty(charSequence)) {
            showBadge();
        } else if (hasText() && TextUtils.isEmpty(charSequence)) {
            hideBadge();
        }
        badgeInfo = BadgeFactory.withText(badgeInfo, charSequence);
        if (callback != null)
            callback.setBadgeInfo(badgeInfo);
        invalidateView();
    }

    private boolean hasText() {
        return badgeInfo != null && !TextUtils.isEmpty(badgeInfo.getText());
    }

    private void initTextPaint() {
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTypeface(FontManager.getTypeface(FontManager.FontFamily.CUSTOM_FONT_SEMIBOLD, Typeface.BOLD));
            badgePath = new Path();
            badgeRect = new RectF();
        }
    }

    private void initBitmapPaint() {
        if (bitmapPaint == null) {
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bitmapPaint.setFilterBitmap(true);
            bitmapPaint.setDither(true);
        }
    }

    private void invalidateView() {
        view.invalidate();
    }

    /**
     * Returns a copy of the badge taken before removal. If a badge was visible, it starts the hide
     * animation and leaves the pending change to the animator's end listener. If no badge was
     * visible, nothing animates, but the callback is still told to invalidate its badge.
     */
    public BadgeFactory removeBadge() {
        boolean showing = hasVisibleBadge(); //will animate if showing
        BadgeFactory oldInfo = BadgeFactory.fromInfo(badgeInfo);
        if (showing) {
            invalidateView();
            hideBadge();
            pendingNotify = true;
        }
        if (callback != null)
            callback.invalidateBadge();
        return oldInfo;
    }

    public void setBadgeInfo(BadgeFactory badge) {
        this.badgeInfo = badge;
        if (callback != null)
            callback.setBadgeInfo(badge);
        invalidateView();
    }

    /**
     * Maps a count to badge text: 5 becomes "5", 150 becomes "99+", and 0 or any negative count
     * removes the badge.
     */
    public void setCount(int count) {
        if (count > 0 && count < 100) {
            setBadgeText("" + count);
        } else if (count >= 100) {
            setBadgeText("99+");
        } else if (count <= 0) {
            removeBadge();
        }
    }

    public void setBadgeHighlight(boolean highlight) {
        if (badgeInfo != null)
            badgeInfo.setHighlight(highlight);
    }

    public void setDefaultIcon() {
        setBadgeResource(R.drawable.sn);
    }

    public void showNewIndicator() {
        setBadgeText("N");
    }

    /**
     * A resId of 0 removes the badge. A resId equal to the current one does nothing, so repeated
     * calls neither rebuild the bitmap nor re-animate.
     */
    public void setBadgeResource(int resId) {
        if (resId == 0)
            removeBadge();
        else if (badgeInfo == null || badgeInfo.getResId() != resId) {
            badgeInfo = BadgeFactory.fromResource(resId);
            // drop the cached bitmap so the new resource is drawn
            iconBitmap = null;
            iconBitmap = createIconBitmap();
            if (callback != null)
                callback.setBadgeInfo(badgeInfo);
            if (animateOnChange)
                showBadge();
            invalidateView();
        }
    }

    private void showBadge() {
        showing = true;
        animateBadge();
    }

    private void hideBadge() {
        showing = false;
        animateBadge();
    }

    /**
     * Builds the animator once and reuses it. A running animation is cancelled before the restart
     * so the new direction starts from fraction 0. On Android, cancel also delivers
     * onAnimationEnd, which resets scale and alpha to 1 and applies any pending info.
     */
    private void animateBadge() {
        if (animator == null) {
            animator = AnimatorUtils.ofFloat(view, 0, 1);
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    if (showing) {
                        scale = fraction;
                        alpha = fraction;
                    } else {
                        scale = 1 - fraction;
                        alpha = 1 - fraction;
                    }
                    invalidateView();
                }
            });
            animator.addListener(new AnimatorListenerAdapter2() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Leaves the badge at full size and opacity whichever way the animation ran;
                    // after a hide, whether anything is drawn depends on badgeInfo's count.
                    scale = 1;
                    alpha = 1;
                    if (pendingNotify) {
                        badgeInfo.applyPending();
                        pendingNotify = false;
                    }
                    invalidateView();
                }
            });
        } else if (animator.isRunning())
            animator.cancel();
        animator.start();
    }

    /**
     * The drawable is rendered at its intrinsic size into an ARGB_4444 bitmap; drawBadge scales
     * that bitmap into badgeRect at draw time.
     */
    private Bitmap createIconBitmap() {
        if (iconBitmap == null) {
            Drawable drawable = DrawableCache.getInstance().getDrawable(view.getContext(), badgeInfo.getResId());
            iconBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(iconBitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return iconBitmap;
    }

    /**
     * Picks one of four shapes in this order: a bitmap when badgeInfo has a resource, a circle, a
     * pill for longer text, or a plain dot.
     */
    public void drawBadge(Canvas mCanvas) {
        if (badgeInfo == null || badgeInfo.getCount() <= 0)
            throw new IllegalArgumentException("Badge Info invalid:" + badgeInfo);

        initTextPaint();
        String textToDraw = badgeInfo.getText();
        int resId = badgeInfo.getResId();
        float itemScale = 1f;
        // Workspace and hotseat items share the hotseat scale, folder items use the folder scale,
        // and any other container type keeps 1.
        if (scaleWithContainer) {
            switch (containerType) {
                case WORKSPACE:
                case HOTSEAT:
                    itemScale = CellSizer.getHotseatScale();
                    break;
                case FOLDER:
                    itemScale = CellSizer.getFolderScale();
                    break;
            }
        }
        // scale of the badge itself, not of the container
        float uniformScale = badgeInfo.getScale() > 0 ? badgeInfo.getScale() : 1;
        // Example: itemScale 0.9, a badge scale of 0 (treated as 1) and an animated scale of 0.5
        // give a badgeScale of 0.45.
        float badgeScale = itemScale * uniformScale * scale;

        // This value is an offset from the view's right edge, which computeBadgeX turns into an x
        // coordinate; it is not measured from the left.
        final float badgeCenterX = (view.getWidth() - badgeSize) / 2f + DisplayUtils.dpToPx(5f) * badgeScale;
        float badgeCenterY;
        if (badgeInfo.getStyle() == 2)
            badgeCenterY   = badgeSize;
        else
            badgeCenterY   = view.getPaddingTop() + DisplayUtils.dpToPx(5f) * badgeScale;

        int textColor = badgeInfo.getBackgroundColor();
        // A background color of 0 falls back to a fixed red. The same paint is later recolored for
        // the border and the text, so it is reset here on each draw.
        textPaint.setColor(textColor != 0 ? textColor : 0xFFEA2424);

        // One character always draws in a circle, two characters only when the text mode is 1, and
        // three or more always as a pill.
        boolean isCircleMode = false;
        if (textToDraw.length() >= 3) {
            //three or more characters never use a circle
            isCircleMode = false;
        } else if (textToDraw.length() > 1) {
            isCircleMode = badgeInfo.getTextMode() == 1;
        } else
            isCircleMode = true;

        // Digit-only text, optionally with '+', and short text containing a digit use the large
        // size; other text, such as "N", uses the small size.
        textPaint.setTextSize(isShortNumeric(textToDraw) ?
                CellSizer.largeTextSize * badgeScale : CellSizer.smallTextSize * badgeScale);
        float textWidth = textPaint.measureText(textToDraw, 0, textToDraw.length());
        final float circleRadius = CellSizer.badgeScaleFactor * badgeScale;
        float textHeight = -textPaint.ascent() + textPaint.descent();

        mCanvas.save();
        // Offsets by the view's scroll so the badge stays over the visible area when the view's
        // content is scrolled.
        mCanvas.translate(viewScrollX(), viewScrollY());
        if (resId != 0) {//draw icon
            initBitmapPaint();
            iconBitmap = createIconBitmap();
            //draw bitmap of resId
            float scaleFactor = (circleRadius * 2 * scale) / Math.max(iconBitmap.getHeight(), iconBitmap.getWidth());
            float pictureXLength = scaleFactor * iconBitmap.getWidth();
            int pictureYLength = (int) (scaleFactor * iconBitmap.getHeight());
            float left = computeBadgeX(badgeCenterX, pictureXLength) - pictureXLength / 2;
            // Clamped to 0 so the image never starts above the top of the canvas.
            int top = (int) Math.max(badgeCenterY - (pictureYLength / 2f), 0);
            badgeRect.set(left, top, left + pictureXLength, top + pictureYLength);
            mCanvas.drawBitmap(iconBitmap, null, badgeRect, bitmapPaint);
        } else if (isCircleMode && textToDraw.length() > 0) {//circle
            boolean borderDrawn = badgeInfo.getBorderColor() != 0;
            // With a border, the placement radius grows by the border width so the stroke stays
            // inside the view, while the circle itself is still drawn at circleRadius.
            float radius = borderDrawn ? circleRadius + CellSizer.borderWidth : circleRadius;

            float cx = computeBadgeX(badgeCenterX, radius * 2);
            // Keeps the circle's top edge at or below y=0.
            float cy = Math.max(badgeCenterY, radius);
            mCanvas.drawCircle(cx, cy, circleRadius * scale, textPaint);

            if (borderDrawn) {
                textPaint.setColor(badgeInfo.getBorderColor());
                textPaint.setStrokeWidth(CellSizer.borderWidth);
                textPaint.setStyle(Paint.Style.STROKE);
                mCanvas.drawCircle(cx, cy, circleRadius * scale, textPaint);
                textPaint.setStyle(Paint.Style.FILL);
            }
            applyBadgeTextStyle();
            // Centers the text vertically: a baseline of cy + textHeight/2 - descent puts the
            // middle of the ascent-to-descent box on cy.
            mCanvas.drawText(textToDraw, 0, textToDraw.length(), cx - (textWidth / 2), cy + (textHeight / 2) - textPaint.descent(), textPaint);
        } else if (textToDraw.length() > 1) {//above 2 chars
            // The straight section spans (n-1)/n of the text width: "99+" measuring 30 gives 20.
            // The end caps add a half circle on each side.
            float pillLength = (textToDraw.length() - 1) * textWidth / textToDraw.length();
            boolean borderDrawn = badgeInfo.getBorderColor() != 0;
            float innerDrawn = borderDrawn ? CellSizer.borderWidth : 0;
            float radius = borderDrawn ? circleRadius + CellSizer.borderWidth : circleRadius;

            float cx = computeBadgeX(badgeCenterX, radius * 2 + pillLength);
            float cy = Math.max(circleRadius + innerDrawn, badgeCenterY);
            float left = cx - (pillLength / 2 + circleRadius) * scale;
            float top = cy - circleRadius * scale;
            float right = cx - (pillLength / 2 - circleRadius) * scale;
            float bottom = cy + circleRadius * scale;
            badgeRect.set(left, top, right, bottom);
            badgePath.rewind();
            // The path traces the left half circle from bottom to top, a line along the top, the
            // right half circle from top to bottom, and a line back along the bottom.
            badgePath.arcTo(badgeRect, 90, 180);
            badgePath.lineTo(cx + (pillLength / 2 * scale), cy - circleRadius * scale);
            badgeRect.set(cx + (pillLength / 2 - circleRadius) * scale, top, cx + (pillLength / 2 + circleRadius) * scale, bottom);
            badgePath.arcTo(badgeRect, -90, 180);
            badgePath.lineTo(cx - (pillLength / 2 * scale), cy + circleRadius * scale);
            mCanvas.drawPath(badgePath, textPaint);

            if (badgeInfo.getBorderColor() != 0) {
                Paint.Style tmpStyle = textPaint.getStyle();
                textPaint.setColor(badgeInfo.getBorderColor());
                textPaint.setStrokeWidth(CellSizer.borderWidth);
                textPaint.setStyle(Paint.Style.STROKE);
                mCanvas.drawPath(badgePath, textPaint);
                textPaint.setStyle(Paint.Style.FILL);
            }
            applyBadgeTextStyle();
            mCanvas.drawText(textToDraw, 0, textToDraw.length(), cx - (textWidth / 2), innerDrawn + cy + (textHeight / 2) - textPaint.descent(), textPaint);
        } else if (badgeInfo.getCount() == 3) {//dot
            // Without a custom badge scale, the dot shrinks to three quarters of the circle
            // radius.
            float radius = (badgeInfo.getScale() > 0 ? 1f : 0.75f) * circleRadius;
            float cx = computeBadgeX(badgeCenterX, 2 * radius);

            float cy = Math.max(badgeCenterY, radius);
            mCanvas.drawCircle(cx, cy, radius, textPaint);
        }
        mCanvas.restore();
    }

    /**
     * Returns an x measured back from the right edge, moved further left when half the shape's
     * length exceeds the center offset. A width of 100, a center of 40 and a length of 30 give 60;
     * a length of 100 gives 50.
     */
    private float computeBadgeX(float badgeCenterX, float length) {
        return viewWidth() - Math.max(badgeCenterX, length / 2);
    }

    /**
     * Switches the shared paint to white text at the animated alpha; for example, an alpha of 0.5
     * gives 127.
     */
    private void applyBadgeTextStyle() {
        textPaint.setColor(0xffffffff);
        textPaint.setAlpha((int) (255 * alpha));
    }

    /**
     * "99+" strips to "99" and counts as numeric. "a1" is not all digits, but it has two
     * characters and contains a digit, so it also counts. "N" does not.
     */
    private boolean isShortNumeric(String str) {
        boolean isShortNumber = false;
        String testStr = str.replace("+", "");// ignore '+' as in "99+"
        if (TextUtils.isDigitsOnly(testStr)) {
            isShortNumber = true;
        } else if (str.length() <= 2) {
            Pattern p = Pattern.compile("[0-9]");
            isShortNumber = p.matcher(str).find();
        }
        return isShortNumber;
    }
}
