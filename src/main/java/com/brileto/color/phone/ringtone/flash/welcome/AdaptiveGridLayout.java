/*
 * Lays children out on a fixed grid of equal cells inside the padding. Children are placed in
 * index order across each row, and each child is sized to fit its cell at a height-to-width ratio
 * of aspectRatio and centred in that cell. Children are measured with exact sizes inside onLayout
 * itself, and setAspectRatio triggers a new layout pass.
 */
package com.brileto.color.phone.ringtone.flash.welcome;

import com.brileto.color.phone.ringtone.flash.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;


public class AdaptiveGridLayout extends ViewGroup {

    // One cell until the attributes give more, so a layout built in code has cells to divide by.
    private int columns = 1;
    private int rows = 1;

    /**
     * Gap in pixels between neighbouring cells; there is no gap at the outer edges beyond the
     * padding.
     */
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * Child height divided by child width.
     */
    private float aspectRatio = 1;


    public AdaptiveGridLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.AdaptiveGridLayout, 0, 0
            );
            if (a != null) {
                // Index 0 is the aspect ratio, 1 columns, 2 rows, and 3 and 4 the horizontal and
                // vertical spacing; a missing column or row attribute gives -1, not the default of
                // 1.
                columns = a.getInt(1, -1);
                rows = a.getInt(2, -1);

                horizontalSpacing = a.getDimensionPixelSize(3, 0);
                verticalSpacing = a.getDimensionPixelSize(4, 0);

                aspectRatio = a.getFloat(0, 1f);

                a.recycle();
            }
        }
    }

    public AdaptiveGridLayout(final Context context) {
        this(context, null);
    }

    public AdaptiveGridLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int totalWidth = r - l;
        int totalHeight = b - t;

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        totalWidth -= paddingLeft;
        totalWidth -= paddingRight;

        totalHeight -= paddingTop;
        totalHeight -= paddingBottom;

        // Integer division drops the remainder, so leftover pixels collect at the right and
        // bottom. For example, a width of 320 with 3 columns and spacing 10 gives (320 - 20) / 3 =
        // 100.
        int cellWidth = (totalWidth - horizontalSpacing * (columns - 1)) / columns;
        int cellHeight = (totalHeight - verticalSpacing * (rows - 1)) / rows;

        int childWidth;
        int childHeight;
        // Picks whichever side limits the child. In a 100x150 cell with ratio 2, 2 > 1.5, so the
        // height is 150 and the width 75, centred with marginLeft 12. With ratio 1, the width is
        // 100 and the height 100, with marginTop 25.
        if (aspectRatio > (float) cellHeight * 1f / cellWidth) {
            childHeight = cellHeight;
            childWidth = (int) (cellHeight / aspectRatio);
        } else {
            childWidth = cellWidth;
            childHeight = (int) (cellWidth * aspectRatio);
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            // Row-major placement; rows only sets the cell height, so children past columns * rows
            // land in rows below the grid.
            int row = i / columns;
            int rowOffsetY = row * (cellHeight + verticalSpacing);
            int marginTop = (cellHeight - childHeight) / 2;

            int column = i % columns;
            int columnOffsetX = column * (cellWidth + horizontalSpacing);
            int marginLeft = (cellWidth - childWidth) / 2;

            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            child.layout(paddingLeft + columnOffsetX + marginLeft,
                    paddingTop + rowOffsetY + marginTop,
                    paddingLeft + columnOffsetX + marginLeft + childWidth,
                    paddingTop + rowOffsetY + marginTop + childHeight);
        }
    }


    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        // A new layout pass recomputes every child size from the new ratio.
        requestLayout();
    }
}
