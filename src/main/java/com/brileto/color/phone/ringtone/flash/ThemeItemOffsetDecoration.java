/*
 * Sets per-item spacing for the hot-theme staggered grid. Ranked theme tiles get column gutters,
 * the hot tab and ads get fixed margins, and the banner carousel and any other row get none.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class ThemeItemOffsetDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;

        // Resets the list's top padding to 0 on every offset query and keeps the other three
        // sides.
        parent.setPadding(parent.getPaddingLeft(), 0, parent.getPaddingRight(), parent.getPaddingBottom());
        int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int dp8 = DimenUtils.dp(8f);
        int dp4 = DimenUtils.dp(4f);

        // Tiles use the same split of 8dp outer and 4dp inner, so columns sit 8dp apart, with 8dp
        // above and 9.3dp below each tile.
        if (view instanceof ThemeBannerItemView) {
            top = dp8;
            bottom = DimenUtils.dp(9.3f);

            if (spanIndex == 0) {
                left = dp8;
                right = dp4;
            } else if (spanIndex == spanCount - 1) {
                left = dp4;
                right = dp8;
            } else {
                left = dp4;
                right = dp4;
            }
        } else if (view instanceof ThemeBannerCarouselView) {
            left = 0;
            right = 0;
            top = 0;
            bottom = 0;
        } else if (view instanceof HotTabItemView) {
            left = 0;
            right = 0;
            top = dp8;
            bottom = dp8;
        } else if (view instanceof AdItemView) {
            left = dp8;
            right = dp8;
            top = dp8;
            bottom = 0;
        }

        outRect.left = left;
        outRect.right = right;
        outRect.top = top;
        outRect.bottom = bottom;
    }
}
