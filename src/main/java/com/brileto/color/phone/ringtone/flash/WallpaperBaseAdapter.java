package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.customize.WallpaperInfo;
import com.brileto.color.phone.ringtone.flash.view.TextureVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of online wallpapers: the loader fills {@link #wallpapers} through
 * {@link #getDataListener()}; a tap on a tile (its tag is the wallpaper's index) opens the
 * wallpaper's preview, where it can be set.
 */
public abstract class WallpaperBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    protected Context context;
    protected LayoutInflater inflater;
    protected int screenWidth;
    protected final List<Object> wallpapers = new ArrayList<>();
    protected final List<Object> tags = new ArrayList<>();
    protected final Object defaultTag = "";
    /** Highest wallpaper index bound so far. */
    protected int maxPosition;
    /** Video tiles bound so far. */
    protected final List<VideoHolder> visibleHolders = new ArrayList<>();
    protected WallpaperManagerHolder.Type wallpaperType = WallpaperManagerHolder.Type.ONLINE_CATEGORY;

    public abstract RecyclerView.LayoutManager createLayoutManager();

    public abstract RecyclerView.ItemDecoration createItemDecoration();

    public abstract WallpaperLoader.Listener getDataListener();

    public void setWallpaperType(WallpaperManagerHolder.Type type) {
        wallpaperType = type;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer && (Integer) tag < wallpapers.size()) {
            WallpaperPreviewActivity.start(context, (WallpaperInfo) wallpapers.get((Integer) tag));
        }
    }

    /** A wallpaper tile: its picture and a badge with the wallpaper's title. */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        final TextView badge;
        int type;

        public ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.wallpaper_item_image);
            badge = itemView.findViewById(R.id.wallpaper_item_badge);
        }

        public void setBadge(boolean show, String title) {
            badge.setVisibility(show ? View.VISIBLE : View.GONE);
            badge.setText(title);
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /** A tile showing a still picture. */
    public static class ImageHolder extends ItemHolder {
        public ImageHolder(View itemView) {
            super(itemView);
        }
    }

    /** A tile playing the wallpaper's preview video over its picture. */
    public static class VideoHolder extends ItemHolder {
        public final TextureVideoView video;
        public boolean autoPlay = true;

        public VideoHolder(View itemView) {
            super(itemView);
            video = itemView.findViewById(R.id.wallpaper_item_video);
            video.setLooping(true);
            video.mute();
        }
    }
}
