/*
 * Rounded variant of the wallpaper grid: the constructor recomputes tile sizes for a 4dp gap
 * between tiles and 8dp side margins, the item decoration supplies those margins, and layoutItems
 * clips each tile container to an 8dp rounded outline on Lollipop and later.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RoundedWallpaperGridAdapter extends WallpaperGridAdapter {

    public RoundedWallpaperGridAdapter(Context context) {
        super(context);
        gap = DisplayUtils.dpToPx(4.0f);
        // Example with dpToPx(4)=12 and dpToPx(8)=24 on a 1080px screen: bigWidth 680, bigHeight
        // 611, smallWidth 340, smallHeight 299; 680+12+340 equals 1080 minus the two 24px side
        // insets from RoundedSpacingDecoration.
        bigWidth = (int) ((float) (screenWidth - DisplayUtils.dpToPx(8.0f) * 2 - gap) * 0.6667f + 0.5f);
        bigHeight = (int) ((float) bigWidth * 0.8981f + 0.5f);
        smallWidth = screenWidth - bigWidth - gap - DisplayUtils.dpToPx(8.0f) * 2;
        smallHeight = (bigHeight - gap) / 2;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RoundedSpacingDecoration();
    }

    @Override
    protected void layoutItems(GridViewHolder holder, int position) {
        super.layoutItems(holder, position);
        // Below Lollipop outline clipping is unavailable, so tiles keep square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.firstContainer.setClipToOutline(true);
            holder.secondContainer.setClipToOutline(true);
            holder.thirdContainer.setClipToOutline(true);
            // Built once on first bind and shared by every container of every holder; the outline
            // follows each view's current size with a fixed 8dp radius.
            if (outlineProvider == null) {
                outlineProvider = new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), (float) DisplayUtils.dpToPx(8.0f));
                    }
                };
            }
            holder.firstContainer.setOutlineProvider(outlineProvider);
            holder.secondContainer.setOutlineProvider(outlineProvider);
            holder.thirdContainer.setOutlineProvider(outlineProvider);
        }
    }

    private ViewOutlineProvider outlineProvider;

    static class RoundedSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The 8dp left and right insets must match the 2 × 8dp the constructor subtracts from
            // the screen width, or the row will not fit.
            outRect.left = DisplayUtils.dpToPx(8.0f);
            outRect.top = 0;
            outRect.right = outRect.left;
            outRect.bottom = DisplayUtils.dpToPx(4.0f);
            // Only the item whose getViewLayoutPosition() is 0 gets an extra 8dp top inset.
            if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() == 0) {
                outRect.top = DisplayUtils.dpToPx(8.0f);
            }
        }
    }
}
