/*
 * Sets per-item spacing for a staggered grid of recommended themes; detail, footer and any other
 * rows get no offsets.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class ThemeGridSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;

        // Both casts assume a StaggeredGridLayoutManager; any other manager makes them throw.
        int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int dp13 = DimenUtils.dp(13f);
        int dp8 = DimenUtils.dp(8f);
        int dp4 = DimenUtils.dp(4f);

        if (view instanceof ThemeRecommendItemView) {
            bottom = dp13;

            // Outer edges get 8dp and inner edges 4dp, so two neighbouring columns end up 4 + 4 =
            // 8dp apart, the same as the side margins. With a single span, index 0 takes this
            // branch.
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
        } else if (view instanceof ThemeDetailItemView) {
            left = 0;
            right = 0;
            top = 0;
            bottom = 0;
        } else if (view instanceof ThemeFooterItemView) {
            left = 0;
            right = 0;
            top = 0;
            bottom = 0;
        }

        outRect.left = left;
        outRect.right = right;
        outRect.top = top;
        outRect.bottom = bottom;
    }
}
