/*
 * Adds horizontal gaps around grid cells in a StaggeredGridLayoutManager and can paint one
 * stretched background bitmap behind the cells. getItemOffsets gives SearchGameItemView cells a
 * 16dp margin on the outer edge of the first and last spans and 8dp on both sides of middle spans.
 * Other views get no gap, and top and bottom offsets stay zero. onDraw takes the bitmap from the
 * RecyclerView's direct parent, which must be a GameListLayout.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.bravoria.gamecenter.GameListLayout;

public class GameItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * When false, onDraw returns at once and only the offsets apply.
     */
    private boolean withBackground = true;

    public GameItemDecoration(boolean withBackground) {
        this.withBackground = withBackground;
    }

    public GameItemDecoration() {
        this(true);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!withBackground) {
            return;
        }

        GameListLayout gameList = (GameListLayout) parent.getParent();
        Bitmap gameBg = gameList.getGameBg();
        if (gameBg == null) {
            return;
        }

        // Stretch the background from the first game cell down to the last child
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The first SearchGameItemView found sets the top edge. The bitmap then fills the full
            // screen width down to the bottom of the last attached child, and the loop stops.
            if (child instanceof SearchGameItemView) {
                c.drawBitmap(gameBg, null,
                        new RectF(0, child.getTop(), DimenUtils.getScreenWidth(parent.getContext()),
                                parent.getChildAt(childCount - 1).getBottom()), new Paint());
                return;
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a StaggeredGridLayoutManager, and the span index comes from the
        // child's own layout params.
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
        int spanCount = layoutManager.getSpanCount();
        int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

        int top = 0;
        int bottom = 0;

        int outerSpace = DimenUtils.dpToPx(16);
        int innerSpace = DimenUtils.dpToPx(8);
        if (view instanceof SearchGameItemView) {
            // Example with 3 spans: span 0 gets 16dp on the left, span 2 gets 16dp on the right,
            // and span 1 gets 8dp on both sides. With 1 span, index 0 takes this first branch, so
            // only the left side gets 16dp.
            if (spanIndex == 0) {
                outRect.left = outerSpace;
                outRect.right = 0;

            } else if (spanIndex == spanCount - 1) {
                outRect.left = 0;
                outRect.right = outerSpace;

            } else {
                outRect.left = innerSpace;
                outRect.right = innerSpace;
            }

        } else {
            outRect.left = 0;
            outRect.right = 0;
        }

        outRect.top = top;
        outRect.bottom = bottom;
    }
}
