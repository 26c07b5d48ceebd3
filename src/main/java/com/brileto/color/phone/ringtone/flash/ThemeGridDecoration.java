package com.brileto.color.phone.ringtone.flash;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Spacing of the theme category grid (a staggered grid): 4 dp around each cell, so columns keep
 * equal width; full-width rows (headers, banners, footer) get only the outer 8 dp.
 */
public class ThemeGridDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = DimenUtils.dp(4f);
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                && ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan()) {
            outRect.set(2 * half, half, 2 * half, half);
            return;
        }
        outRect.set(half, half, half, half);
    }
}
