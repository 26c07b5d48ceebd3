/*
 * Grid adapter that clips each item to an 8 dp rounded rectangle on Lollipop and later, and spaces
 * items for a two-column layout through its item decoration.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * @description 带圆角的
 */

public class RoundedItemAdapter extends BaseRecyclerAdapter {

    public RoundedItemAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new ItemOffsetDecoration();
    }

    @Override
    protected void bindItemOutline(RecyclerView.ViewHolder holder, int position) {
        super.bindItemOutline(holder, position);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //noinspection ConstantConditions
            holder.itemView.setClipToOutline(true);

            // Created lazily and shared by every holder; the outline reads the view's current
            // size, so it follows resizes.
            if (outlineProvider == null) {
                outlineProvider = new ViewOutlineProvider() {

                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                                DisplayUtils.dpToPx(8));
                    }
                };
            }
            holder.itemView.setOutlineProvider(outlineProvider);
        }
    }

    private ViewOutlineProvider outlineProvider;

    /**
     * Even positions sit in the left column and odd positions in the right: outer edges get 8 dp
     * and inner edges 4 dp, so two neighbours leave a 4 + 4 = 8 dp gap that matches the borders.
     */
    static class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            // Only the first row (positions 0 and 1) gets top spacing; later rows rely on the
            // bottom spacing of the row above.
            if (position == 0 || position == 1) {
                outRect.top = DisplayUtils.dpToPx(8);
            } else {
                outRect.top = 0;
            }

            outRect.bottom = DisplayUtils.dpToPx(8);

            // Example: position 3 gets top 0, bottom 8, left 4 and right 8 dp.
            if (position % 2 == 0) {
                outRect.left = DisplayUtils.dpToPx(8);
                outRect.right = DisplayUtils.dpToPx(4);
            } else {
                outRect.right = DisplayUtils.dpToPx(8);
                outRect.left = DisplayUtils.dpToPx(4);
            }
        }
    }
}
