/*
 * Draws one dot per entry of points, evenly spaced and centred, and brightens the dot nearest the
 * pager's scroll. A host either sets a page with setIndex, which clears any partial offset, or
 * forwards ViewPager scroll callbacks to onPageScrolled; each change redraws. Only the number of
 * point types affects drawing.
 */
package com.brileto.color.phone.ringtone.flash.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.ConnectorShape;

import java.util.ArrayList;
import java.util.List;

/** A row of page dots that follows a pager: the current page's dot is bright. */
public class AdvancedPageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ConnectorShape.PointType> points = new ArrayList<>();
    private int index;
    private float offset;

    public AdvancedPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPointTypes(List<ConnectorShape.PointType> types) {
        points.clear();
        points.addAll(types);
        invalidate();
    }

    public void setIndex(int index) {
        this.index = index;
        offset = 0f;
        invalidate();
    }

    /** The pager moved: position is the page shown at the left, offset how far the next is in. */
    public void onPageScrolled(int position, float offset) {
        this.index = position;
        this.offset = offset;
        invalidate();
    }

    public int getIndex() {
        return index;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = points.size();
        if (n == 0) {
            return;
        }
        // The radius is a quarter of the height and centres are four radii apart: in a 40 px high
        // view r is 10, so centres sit 40 px apart with 20 px between dots.
        float r = getHeight() / 4f;
        float gap = r * 4;
        float start = (getWidth() - gap * (n - 1)) / 2f;
        // Rounding moves the bright dot once the next page is more than half in: index 2 with
        // offset 0.6 lights dot 3.
        int current = Math.round(index + offset);
        for (int i = 0; i < n; i++) {
            paint.setColor(i == current ? 0xFFFFFFFF : 0x66FFFFFF);
            canvas.drawCircle(start + i * gap, getHeight() / 2f, r, paint);
        }
    }
}
