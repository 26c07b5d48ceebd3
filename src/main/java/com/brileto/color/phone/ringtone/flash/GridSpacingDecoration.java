/*
 * Splits a fixed gap between grid cells so every column gets the same width, optionally with outer
 * edges and with a leading full-width header that gets only bottom spacing.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private boolean hasHeader;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge, boolean hasHeader) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.hasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        if (hasHeader) {
            if (position == 0) {
                outRect.bottom = spacing;
                return;
            } else {
                // Items after the header are counted from zero, so the first grid row is treated
                // as the top row.
                position--;
            }
        }
        int column = position % spanCount; // item column

        if (includeEdge) {
            // With 3 columns and spacing 12, left/right are 12/4, 8/8 and 4/12, so each inner gap
            // sums to 12 and both outer edges get 12.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // The same 3-column example gives 0/8, 4/4 and 8/0: inner gaps of 12 and no outer
            // edge.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
