/*
 * Clips child views to a rounded rectangle. The constructor reads the corner radii from XML
 * attributes, each size change rebuilds the clip path through updatePath, and dispatchDraw applies
 * that path to the canvas before the children draw, so anything outside the rounded outline is cut
 * off.
 */
package com.selvivo.view;

import com.brileto.color.phone.ringtone.flash.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.CornerPath;

public class RoundCornerContainer extends FrameLayout {
    private CornerPath cp = new CornerPath();
    /**
     * The radii of 30 only hold when no attribute set is passed; with attributes, a missing radius
     * falls back to 10 pixels.
     */
    private int radiusX = 30;
    private int radiusY = 30;

    public RoundCornerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (null != attrs) {
            TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerContainer, 0, 0);
            if (null != typeArray) {
                radiusX = typeArray.getDimensionPixelSize(R.styleable.RoundCornerContainer_radiusX, 5 * 2);
                radiusY = typeArray.getDimensionPixelSize(R.styleable.RoundCornerContainer_radiusY, 5 * 2);
                typeArray.recycle();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h, 0, 0);
    }

    public void updatePath(int width, int height, int offsetX, int offsetY) {
        int containerX = radiusX;
        int containerY = radiusY;
        // Radii are clamped to half the side so opposite arcs never overlap; for width 40 and
        // radiusX 30, 40 < 60, so the corner uses 20.
        if (width < radiusX * 2) {
            containerX = width / 2;
        }
        if (height < radiusY * 2) {
            containerY = height / 2;
        }
        cp.reset();
        // The outline is traced clockwise from the left edge: top-left arc, top edge, top-right
        // arc, right edge, bottom-right arc, bottom edge, bottom-left arc, then back up the left
        // side.
        cp.moveTo(0, containerY);
        cp.arcTo(0, 0, containerX * 2, containerY * 2, 180, 90, false);
        cp.lineTo(width - containerX, 0);
        cp.arcTo(width - containerX * 2, 0, width, containerY * 2, 270, 90, false);
        cp.lineTo(width, height - containerY);
        cp.arcTo(width - containerX * 2, height - containerY * 2, width, height, 0, 90, false);
        cp.lineTo(containerX, height);
        cp.arcTo(0, height - containerY * 2, containerX * 2, height, 90, 90, false);
        cp.lineTo(0, containerY);
        // onSizeChanged passes a zero offset, so there the outline stays at the view origin.
        cp.offset(offsetX, offsetY);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.clipPath(cp);
        super.dispatchDraw(canvas);
    }
}
