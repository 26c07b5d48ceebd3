/*
 * Lists wallpapers in a two-column grid of fixed-height picture tiles with thin gaps, appending
 * pages as the loader delivers them through its listener. Each bound tile is tagged with its
 * adapter position and sends clicks to the adapter itself, which looks up the wallpaper. The
 * wallpaper list, its parallel tag list and the furthest bound position live in the base adapter
 * and are kept in step here.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.customize.WallpaperInfo;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Shows wallpapers two per row, one picture tile each (about twice as tall as wide).
 * {@link #bindItemOutline} lets a subclass shape each tile.
 */
public class BaseRecyclerAdapter extends WallpaperBaseAdapter {

    private final int tileHeight;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        screenWidth = DisplayUtils.getScreenWidth(context);
        // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives 1080 *
        // 8 / 9 = 960 px for every tile.
        tileHeight = screenWidth * 8 / 9;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(context, 2);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every tile gets 1 dp of space on its right and bottom only, which forms the grid
                // lines between cells.
                outRect.set(0, 0, DisplayUtils.dpToPx(1.0f), DisplayUtils.dpToPx(1.0f));
            }
        };
    }

    private final WallpaperLoader.Listener dataListener = new WallpaperLoader.Listener() {
        @Override
        public void onLoaded(List<WallpaperInfo> contents) {
            // New items go after the current end: with 10 wallpapers and 6 loaded, start is 10,
            // tags are added at 10 to 15, and rows 10 to 15 are announced.
            int start = wallpapers.size();
            wallpapers.addAll(contents);
            for (int i = start; i < wallpapers.size(); i++) {
                // Inserting at index i keeps tags the same length as wallpapers; this needs tags
                // to already match wallpapers in size, or add(i, ...) throws.
                tags.add(i, defaultTag);
            }
            notifyItemRangeInserted(start, contents.size());
        }

        @Override
        public void onEmpty() {
        }
    };

    @Override
    public WallpaperLoader.Listener getDataListener() {
        return dataListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.wallpaper_image_tile, parent, false);
        // The layout's own height is overridden so all tiles match regardless of image size.
        view.getLayoutParams().height = tileHeight;
        view.setOnClickListener(this);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemOutline(holder, position);
        // Records the furthest position ever bound, i.e. how far the user has scrolled.
        maxPosition = Math.max(maxPosition, position);
        WallpaperInfo content = (WallpaperInfo) wallpapers.get(position);
        ImageHolder item = (ImageHolder) holder;
        ImageLoader.with(holder.itemView.getContext()).load(content.getImageUrl())
                .apply(new RequestOptions().placeholder(R.drawable.wallpaper_loading).error(R.drawable.wallpaper_load_failed))
                .into(item.image);
        // The position tag is how the adapter's click handler finds which wallpaper was tapped.
        holder.itemView.setTag(position);
        // The badge shows only in the online-new list and only for wallpapers whose type is 1.
        item.setBadge(wallpaperType == WallpaperManagerHolder.Type.ONLINE_NEW && content.getType() == 1, content.getTitle());
        item.setType(content.getType());
    }

    /** Shapes the tile of position; plain tiles keep their square corners. */
    protected void bindItemOutline(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }
}
