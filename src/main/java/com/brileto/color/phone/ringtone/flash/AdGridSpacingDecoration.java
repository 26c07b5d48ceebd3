/*
 * Computes item offsets for a grid RecyclerView whose items may be interleaved with ad items.
 * Ad-tagged views get a fixed bottom gap. Every other layout position is mapped to a grid index by
 * subtracting the offsets supplied by an AdPositionTracker, and the gutter is then split so each
 * column keeps the same content width. The leftPending flag carries column decisions from one call
 * to the next, so the offsets depend on a row's items being measured from left to right.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import java.util.List;

public class AdGridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private AdPositionTracker positionProvider;

    /**
     * Set after a first-column item and cleared by every later column; it tells the next middle
     * item that it sits right after the first column.
     */
    private boolean leftPending = false;

    public AdGridSpacingDecoration(int space) {
        spacing = space;
    }

    public void setPositionProvider(AdPositionTracker provider) {
        this.positionProvider = provider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Object tag = view.getTag();
        if (tag != null && tag instanceof String && tag.equals("online_wallpaper_ad_tag")) {
            outRect.top = DimenUtils.dpToPx(0.0F);
            outRect.bottom = DimenUtils.dpToPx(2.0F);
            return;
        }

        int position;

        outRect.bottom = spacing;
        // Yields -1 when the layout manager is neither grid type.
        int columnCount = getSpanCount(parent);
        int columnWidth = (int) (((float) parent.getWidth() - (float) spacing * (columnCount - 1)) / (float) columnCount);
        // Pixels each column loses to the gutters. With width 1080, spacing 12 and 3 columns,
        // columnWidth is (1080-24)/3 = 352 and the compensation is 360-352 = 8. The outer columns
        // give 8 on their inner side and the middle column gives 4 per side, so both gutters come
        // to 12.
        int sideCompensation = parent.getWidth() / columnCount - columnWidth;

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();

        position = lp.getViewLayoutPosition();
        if (positionProvider != null) {
            List<Integer> positions = positionProvider.getAdOffsets();
            if (position >= 0 && positions.size() > 0 && positions.size() > position) {
                // An entry larger than the one before it marks this position itself as an inserted
                // item, which keeps only the bottom spacing.
                if (position >= 1 && positions.get(position) > positions.get(position - 1)) {
                    return;
                }
                // Shifts to the index among grid items so the column math ignores inserted items.
                position -= positions.get(position);
            }
        }

        if (position == -1) {
            return;
        }

        if (position % columnCount == 0) {
            outRect.left = 0;
            outRect.right = sideCompensation;

            leftPending = true;
        } else if ((position + 1) % columnCount == 0) {
            leftPending = false;

            outRect.right = 0;
            outRect.left = sideCompensation;
        } else {
            if (leftPending) {
                leftPending = false;
                outRect.left = spacing - sideCompensation;
                if ((position + 2) % columnCount == 0) {
                    outRect.right = spacing - sideCompensation;
                } else {
                    outRect.right = spacing / 2;
                }
            } else {
                if ((position + 2) % columnCount == 0) {
                    leftPending = false;
                    outRect.left = spacing / 2;
                    outRect.right = spacing - sideCompensation;
                } else {
                    leftPending = false;
                    outRect.left = spacing / 2;
                    outRect.right = spacing / 2;
                }
            }
        }
    }

    private int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }
}
