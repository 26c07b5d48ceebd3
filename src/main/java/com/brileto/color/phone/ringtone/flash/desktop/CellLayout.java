/*
 * Lays out item views on a countX by countY grid of equal cells, 4 by 5 unless set otherwise. A
 * boolean matrix records which cells are taken. Adding a view checks its cells against the grid
 * bounds and the matrix and then marks them, and every removal path clears them. Free-space
 * searches (findCellForSpan, hasSpaceFor, isFull, isEmpty) read only this matrix. Measuring and
 * layout split the padded area evenly into cells and size each child exactly to its span.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.ItemInfo;
import com.brileto.color.phone.ringtone.flash.desktop.effect.view.TransitionBgView;

/**
 * One page of the grid: its children sit in cells (cellX, cellY) spanning spanX x spanY cells.
 */
public class CellLayout extends ViewGroup {

    /**
     * Cell placement of a child. cellHSpan and cellVSpan drive occupancy, measuring and
     * hit-testing; spanX and spanY start at the same values.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan;
        public int cellVSpan;
        public int spanX;
        public int spanY;
        /** Whether the item may move to another cell when the grid is rearranged. */
        public boolean canReorder = true;

        public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
            super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = spanX;
            this.cellVSpan = spanY;
            this.spanX = spanX;
            this.spanY = spanY;
        }

        /**
         * Used when a child arrives with foreign params; it is placed at cell (0,0) with a 1x1
         * span.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            cellHSpan = spanX = 1;
            cellVSpan = spanY = 1;
        }
    }

    /** The item view of a page that a drag picked up (the workspace's drag info). */
    public static class CellInfo {
        public final View cell;

        public CellInfo(View cell) {
            this.cell = cell;
        }
    }

    /**
     * Grid dimensions, always at least 1 after setGridSize.
     */
    private int countX;
    private int countY;
    /**
     * occupied[x][y] is true while a child marked into this layout covers that cell.
     */
    private boolean[][] occupied;
    private float childrenScale = 1f;
    private boolean gestureEnabled = true;
    private TransitionBgView transitionBgView;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGridSize(4, 5);
    }

    public void setGridSize(int x, int y) {
        // The minimum of 1 keeps the divisions in onMeasure, onLayout and getCellWidth from
        // dividing by zero.
        countX = Math.max(1, x);
        countY = Math.max(1, y);
        occupied = new boolean[countX][countY];
        // The matrix is rebuilt and the current children are marked again. Parts of a child that
        // now fall off the grid are skipped: shrinking from 4x5 to 3x5 leaves a child at cellX 2
        // with span 2 marking only column 2.
        for (int i = 0; i < getChildCount(); i++) {
            markCells(getChildAt(i), true);
        }
        requestLayout();
    }

    public void setCellCount(int x, int y) {
        setGridSize(x, y);
    }

    public int getCountX() {
        return countX;
    }

    public int getCountY() {
        return countY;
    }

    /** The views of the page's items (this layout itself). */
    protected final ViewGroup shortcutsAndWidgets = this;

    /** The views of the page's items. */
    public ViewGroup getShortcutsAndWidgets() {
        // Returns the same object as shortcutsAndWidgets, so item views are this layout's direct
        // children.
        return this;
    }

    /** The page's background for transition effects. */
    public TransitionBgView getTransitionBgView() {
        // The background view is created on the first call and reused after that.
        if (transitionBgView == null) {
            transitionBgView = new TransitionBgView(getContext());
        }
        return transitionBgView;
    }

    public float getChildrenScale() {
        return childrenScale;
    }

    public void setChildrenScale(float scale) {
        childrenScale = scale;
        // Only existing children are scaled here; views added later get the scale in
        // addViewToCellLayout.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setScaleX(scale);
            getChildAt(i).setScaleY(scale);
        }
    }

    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    public boolean isGestureEnabled() {
        return gestureEnabled;
    }

    /**
     * Adds child at its LayoutParams' cells. Fails (false) when the cells are off the grid or taken.
     */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams lp, boolean markCells) {
        // Bounds use the cell spans: on a 4-wide grid, cellX 3 with span 2 gives 5 > 4 and is
        // rejected.
        if (lp.cellX < 0 || lp.cellY < 0 || lp.cellX + lp.cellHSpan > countX || lp.cellY + lp.cellVSpan > countY) {
            return false;
        }
        // With markCells false, there is no vacancy check and no marking, so the child may share
        // cells and is ignored by the free-space searches.
        if (markCells && !isRegionVacant(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan)) {
            return false;
        }
        // View.NO_ID leaves the child's own id unchanged.
        if (childId != View.NO_ID) {
            child.setId(childId);
        }
        child.setScaleX(childrenScale);
        child.setScaleY(childrenScale);
        addView(child, index, lp);
        if (markCells) {
            markCells(child, true);
        }
        return true;
    }

    public boolean addItem(View child, int index, int childId, LayoutParams lp, boolean markCells) {
        return addViewToCellLayout(child, index, childId, lp, markCells);
    }

    /** The first item view the operator picks, or null; the operator sees every view until then. */
    public View findFirstChild(Workspace.ItemOperator operator) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child whose tag is not an ItemInfo is passed with a null info, together with the
            // view.
            if (operator.evaluate(child.getTag() instanceof ItemInfo ? (ItemInfo) child.getTag() : null, child)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void removeView(View view) {
        // Cells are cleared while the child's params are still readable, before the view is
        // detached.
        markCells(view, false);
        super.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        markCells(getChildAt(index), false);
        super.removeViewAt(index);
    }

    @Override
    public void removeAllViews() {
        // A new matrix replaces clearing the cells child by child.
        occupied = new boolean[countX][countY];
        super.removeAllViews();
    }

    private void markCells(View child, boolean value) {
        if (child == null || !(child.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // Loops stop at the grid edge, and negative cells are skipped, so a partly off-grid child
        // marks only its on-grid cells.
        for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < countX; x++) {
            for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < countY; y++) {
                if (x >= 0 && y >= 0) {
                    occupied[x][y] = value;
                }
            }
        }
    }

    public boolean isOccupied(int x, int y) {
        // Cells off the grid count as not occupied instead of throwing.
        return x >= 0 && y >= 0 && x < countX && y < countY && occupied[x][y];
    }

    public boolean isRegionVacant(int cellX, int cellY, int spanX, int spanY) {
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                // A region that runs past the right or bottom edge is not vacant.
                if (x >= countX || y >= countY || occupied[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Finds the first vacant cell region (row by row) into out; false when there is none. */
    public boolean findCellForSpan(int[] out, int spanX, int spanY) {
        // Rows are scanned top-down and cells left to right, so the top-left fit wins: with (0,0)
        // taken on a 4x5 grid, a 1x1 request returns (1,0). A span wider or taller than the grid
        // skips the loops and returns false.
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                if (isRegionVacant(x, y, spanX, spanY)) {
                    out[0] = x;
                    out[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasSpaceFor(int spanX, int spanY) {
        return findCellForSpan(new int[2], spanX, spanY);
    }

    /** Whether no item takes a cell of the page. */
    public boolean isEmpty() {
        // Reads only the matrix, so children added without marking do not make the page non-empty.
        for (int x = 0; x < countX; x++) {
            for (int y = 0; y < countY; y++) {
                if (occupied[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isFull() {
        return !hasSpaceFor(1, 1);
    }

    /** The view at a cell, or null. */
    public View getChildAt(int cellX, int cellY) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The cast holds because checkLayoutParams and generateLayoutParams give every child
            // this LayoutParams type.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Returns the first child, in child order, whose span covers the cell, including a
            // multi-cell item whose origin is elsewhere.
            if (cellX >= lp.cellX && cellX < lp.cellX + lp.cellHSpan && cellY >= lp.cellY && cellY < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    public int getCellWidth() {
        // Integer division leaves the remainder unused: a 1080-pixel-wide page with no padding and
        // 4 columns gives 270. The result is 0 before the first layout.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / countX;
    }

    public int getCellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / countY;
    }

    /** The top-left pixel of a cell, relative to this layout. */
    public void getLocationInLayout(int cellX, int cellY, int[] result) {
        result[0] = getPaddingLeft() + cellX * getCellWidth();
        result[1] = getPaddingTop() + cellY * getCellHeight();
    }

    /** The cell under a point of this layout. */
    public void pointToCell(int x, int y, int[] result) {
        // The minimum of 1 avoids dividing by zero before layout, and the result is clamped to the
        // grid: with 270-pixel cells, x = 600 maps to column 2, and x = 2000 maps to the last
        // column.
        int cw = Math.max(1, getCellWidth());
        int ch = Math.max(1, getCellHeight());
        result[0] = Math.max(0, Math.min(countX - 1, (x - getPaddingLeft()) / cw));
        result[1] = Math.max(0, Math.min(countY - 1, (y - getPaddingTop()) / ch));
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Children with any other params are converted by generateLayoutParams, so measuring and
        // layout can cast safely.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // A default child takes one cell at (0,0).
        return new LayoutParams(0, 0, 1, 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The subclass hook runs before the sizes are used. The spec sizes are taken as they are,
        // whatever the spec mode.
        measureCells(width, height);
        setMeasuredDimension(width, height);
        int cw = (width - getPaddingLeft() - getPaddingRight()) / countX;
        int ch = (height - getPaddingTop() - getPaddingBottom()) / countY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Each child gets an exact size of its span times the cell size: in a 1080x1500 page
            // with a 4x5 grid, a 2x1 item is measured at 540x300.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, cw * lp.cellHSpan), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, ch * lp.cellVSpan), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The cell size is worked out again from the final bounds, the same way as in onMeasure.
        int cw = (r - l - getPaddingLeft() - getPaddingRight()) / countX;
        int ch = (b - t - getPaddingTop() - getPaddingBottom()) / countY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.cellX * cw;
            int top = getPaddingTop() + lp.cellY * ch;
            // Children are placed from the padded origin at their cell offset, using their
            // measured size, so a child's span sets its extent.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /** Hook for a subclass that sizes its cells itself, run first in each measure pass. */
    public void measureCells(int widthSize, int heightSize) {
    }
}
