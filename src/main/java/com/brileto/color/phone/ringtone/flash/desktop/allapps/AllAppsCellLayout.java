/*
 * A cell grid for the app drawer that hands its measuring to CellSizer and, after the normal
 * drawing, draws a thin horizontal divider across the row set through setSectionBreakPosition.
 */
package com.brileto.color.phone.ringtone.flash.desktop.allapps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.desktop.CellLayout;
import com.brileto.color.phone.ringtone.flash.CellSizer;
import com.brileto.color.phone.ringtone.flash.DimenUtils;

public class AllAppsCellLayout extends CellLayout {

    /**
     * Row where the divider is drawn; 0 turns the divider off, so no line can ever be drawn at the
     * first row.
     */
    private int sectionBreakPosition;

    public AllAppsCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void measureCells(int widthSize, int heightSize) {
        CellSizer.measure(widthSize, heightSize);
    }

    public void setSectionBreakPosition(int sectionBreakPosition) {
        this.sectionBreakPosition = sectionBreakPosition;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sectionBreakPosition != 0) {
            int[] position = new int[2];
            getLocationInLayout(0, sectionBreakPosition, position);
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.s7));
            paint.setStrokeWidth(DimenUtils.dpToPx(1.0F));
            // The line is inset by the same amount on both sides: for a cell x of 24 in a
            // 1080-wide view it runs from 24 to 1056 at the cell's y.
            canvas.drawLine(
                position[0], position[1], getWidth() - position[0], position[1], paint
            );
        }
    }
}
