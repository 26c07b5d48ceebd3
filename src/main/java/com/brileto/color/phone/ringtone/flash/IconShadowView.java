/*
 * Draws a shadow bitmap behind a BubbleTextView's icon in a separate view that is positioned by
 * translation rather than by layout. A caller sets the bitmap with setShadowBitmap, places the
 * view with alignTo using the icon's view and its root, and may call fadeIn to reveal it. onDraw
 * then paints the bitmap twice at different alphas.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;
import com.brileto.color.phone.ringtone.flash.desktop.FastBitmapDrawable;

/**
 * Draws a faint shadow bitmap aligned to an icon of a {@link BubbleTextView}.
 */
public class IconShadowView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final float extraPadding;
    private final float shadowOffset;
    private Bitmap shadowBitmap;

    public IconShadowView(Context context) {
        super(context);
        paint.setColor(Color.BLACK);

        extraPadding = getResources().getDimension(R.dimen.e5);
        shadowOffset = getResources().getDimension(R.dimen.f3);
    }

    /**
     * Returns three paddings; for example, a 4px padding gives 12px of extra size.
     */
    public int getExtraSize() {
        return (int) (3 * extraPadding);
    }

    /**
     * Compares references only: it returns true and redraws only when a different bitmap object is
     * set.
     */
    public boolean setShadowBitmap(Bitmap newBitmap) {
        if (newBitmap != shadowBitmap) {
            this.shadowBitmap = newBitmap;
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shadowBitmap != null) {
            // A faint copy at the origin and a darker copy shifted down by shadowOffset together
            // form the shadow.
            paint.setAlpha(30);
            canvas.drawBitmap(shadowBitmap, 0, 0, paint);
            paint.setAlpha(60);
            canvas.drawBitmap(shadowBitmap, 0, shadowOffset, paint);
        }
    }

    public void fadeIn() {
        setAlpha(0);
        animate().alpha(1).setDuration(2000).setInterpolator(
                FastBitmapDrawable.INTERPOLATOR).start();
    }

    /**
     * A view scales about its center, so (bubbleWidth*(1-scale))/2 restores the shifted left edge:
     * a width of 100 at scale 0.8 adds 10px. Subtracting extraPadding leaves room for the padding
     * around the shadow.
     */
    public void alignTo(BubbleTextView view, ViewGroup rootView) {
        float iconLeft = view.getLeft() + rootView.getLeft() - this.getLeft();
        float iconTop = view.getTop() + rootView.getTop() - this.getTop();

        int bubbleWidth = view.getRight() - view.getLeft();
        int contentWidth = bubbleWidth - view.getCompoundPaddingRight() - view.getCompoundPaddingLeft();
        int totalWidth = contentWidth;

        float totalDrawableWidth = view.getIcon().getBounds().width();
        float iconScaleX = view.getScaleX();

        setTranslationX(iconLeft + rootView.getTranslationX()
                + view.getCompoundPaddingLeft() * iconScaleX
                + (totalWidth - totalDrawableWidth) * iconScaleX / 2
                + (bubbleWidth * (1f - iconScaleX)) / 2
                - extraPadding);
        setTranslationY(iconTop + rootView.getTranslationY()
                + view.getPaddingTop() * view.getScaleY()
                + (view.getHeight() * (1f - view.getScaleY())) / 2
                - extraPadding);
    }
}
