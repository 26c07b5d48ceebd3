/*
 * Shows wallpapers in rows of three: RecyclerView position p holds wallpapers 3p, 3p+1 and 3p+2,
 * laid out as one big tile beside two stacked small tiles, with the big tile on the left in even
 * rows and on the right in odd rows. New wallpapers arrive through dataListener, which appends
 * them to the inherited wallpapers list and keeps tags aligned with it. Binding loads a still
 * image into each slot; slots whose wallpaper has a video URL also get the video preloaded when
 * their row attaches to the window, and the video replaces the image once prepared. The context
 * must be a CustomizeActivity, which the constructor registers this adapter with.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import com.bumptech.glide.request.RequestOptions;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brileto.color.phone.ringtone.flash.customize.WallpaperInfo;
import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;
import com.brileto.color.phone.ringtone.flash.view.TextureVideoView;

import java.util.List;

public class WallpaperGridAdapter extends WallpaperBaseAdapter {

    /**
     * Created once in the constructor; createLayoutManager hands back this same instance on every
     * call, and RecyclerView does not allow one layout manager to serve two RecyclerViews at once.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Tile sizes in pixels, set by the constructor (and recomputed by subclasses) and read by
     * layoutItems on every bind.
     */
    protected int bigWidth;
    protected int bigHeight;
    protected int smallWidth;
    protected int smallHeight;
    protected int gap;

    public WallpaperGridAdapter(Context context) {
        this.context = context;
        screenWidth = DisplayUtils.getScreenWidth(context);
        // Example on a 1080px screen where dpToPx(1)=3: bigWidth 719, bigHeight 645, smallWidth
        // 358, smallHeight 321, so the lower small tile gets 645-3-321=321.
        bigWidth = (int) ((float) screenWidth * 0.6657f + 0.5f);
        bigHeight = (int) ((float) bigWidth * 0.8968f + 0.5f);
        // bigWidth plus the 1dp gap plus smallWidth adds up to the full screen width, since rows
        // have no side insets here.
        smallWidth = screenWidth - bigWidth - DisplayUtils.dpToPx(1.0f);
        smallHeight = (bigHeight - DisplayUtils.dpToPx(1.0f)) / 2;
        gap = DisplayUtils.dpToPx(1.0f);
        ((CustomizeActivity) this.context).registerAdapter(this);
        layoutManager = new LinearLayoutManager(context);
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return layoutManager;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new GridSpacingDecoration();
    }

    /**
     * Only a 1dp bottom inset, matching the 1dp gap used between tiles inside a row.
     */
    static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            rect.left = 0;
            rect.top = 0;
            rect.right = 0;
            rect.bottom = DisplayUtils.dpToPx(1.0f);
        }
    }

    private WallpaperLoader.Listener dataListener = new WallpaperLoader.Listener() {
        @Override
        public void onLoaded(List<WallpaperInfo> contents) {
            // A default tag is inserted for each new index so tags stays the same length as
            // wallpapers; with 4 wallpapers and 3 loaded, tags gains entries at 4, 5 and 6.
            int lastIndex = wallpapers.size();
            wallpapers.addAll(contents);
            for (int i = lastIndex; i < wallpapers.size(); i++) {
                tags.add(i, defaultTag);
            }
            // A full refresh is used because the row count changes with the total, e.g. from 2
            // rows for 4 wallpapers to 3 rows for 7.
            notifyDataSetChanged();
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
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ru, parent, false);
        GridViewHolder holder = new GridViewHolder(view);
        // This adapter is the click listener for all six slot views of the row.
        holder.setClickListener(this);
        return holder;
    }

    /**
     * Resets the slot to show the still image with the video hidden, then tags the video view with
     * the URL before the asynchronous preload. The callback and the later onPrepared both compare
     * that tag with the URL, so a holder rebound to another wallpaper, or whose tag was cleared,
     * ignores the stale result.
     */
    void loadVideoPreview(final VideoHolder videoHolder, int index) {
        WallpaperInfo content = (WallpaperInfo) wallpapers.get(index);
        videoHolder.video.setVisibility(View.INVISIBLE);
        videoHolder.image.setVisibility(View.VISIBLE);
        videoHolder.video.setTag(null);
        if (!TextUtils.isEmpty(content.getVideoUrl())) {
            final String videoUrl = content.getVideoUrl();
            videoHolder.video.setTag(videoUrl);
            WallpaperLoader.getInstance().preload(videoUrl, localPath -> {
                if (TextUtils.equals(videoUrl, (CharSequence) videoHolder.video.getTag())) {
                    videoHolder.video.setVideoURI(android.net.Uri.fromFile(new java.io.File(localPath)));
                    videoHolder.video.setVisibility(View.VISIBLE);
                    videoHolder.video.setPlayListener(new TextureVideoView.PlayListener() {
                        @Override
                        public void onPrepared() {
                            if (TextUtils.equals(videoUrl, (CharSequence) videoHolder.video.getTag())) {
                                // The image stays up until the video is prepared so the slot is
                                // not blank while it loads.
                                videoHolder.image.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onError(int what, int extra) {
                        }

                        @Override
                        public void onCompletion() {

                        }

                        @Override
                        public void onVideoStopped() {

                        }
                    });
                    // Without autoPlay the video is set up and shown but left unplayed.
                    if (videoHolder.autoPlay) {
                        videoHolder.video.play();
                    }
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Each of the row's three slots is checked separately because the last row may hold fewer
        // than three wallpapers; only slots with a video URL start a preview.
        int position = holder.getAdapterPosition();
        GridViewHolder gridHolder = (GridViewHolder) holder;
        if (position * 3 < wallpapers.size() && !TextUtils.isEmpty(((WallpaperInfo) wallpapers.get(position * 3)).getVideoUrl())) {
            loadVideoPreview(gridHolder.firstVideo, position * 3);
        }
        if (position * 3 + 1 < wallpapers.size() && !TextUtils.isEmpty(((WallpaperInfo) wallpapers.get(position * 3 + 1)).getVideoUrl())) {
            loadVideoPreview(gridHolder.secondVideo, position * 3 + 1);
        }
        if (position * 3 + 2 < wallpapers.size() && !TextUtils.isEmpty(((WallpaperInfo) wallpapers.get(position * 3 + 2)).getVideoUrl())) {
            loadVideoPreview(gridHolder.thirdVideo, position * 3 + 2);
        }
    }

    private void loadWallpaper(RecyclerView.ViewHolder holder, int index) {
        // maxPosition records the highest wallpaper index bound so far, not the row position.
        maxPosition = Math.max(maxPosition, index);
        WallpaperInfo content = (WallpaperInfo) wallpapers.get(index);
        // Glide loads the still image with loading and failure drawables, RGB_565 decoding to
        // halve bitmap memory, and DATA caching so the downloaded source is kept on disk.
        ImageLoader.with(holder.itemView.getContext())
                .asBitmap()
                .load(content.getImageUrl())
                .apply(new RequestOptions().placeholder(R.drawable.wallpaper_loading).error(R.drawable.wallpaper_load_failed).format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.DATA))
                .into(((ItemHolder) holder).image);
        // The tag is the wallpaper index within wallpapers, which a click handler can use to find
        // the tapped item.
        holder.itemView.setTag(index);
        ItemHolder code = (ItemHolder) holder;
        // The badge appears only in the ONLINE_NEW listing and only for wallpapers whose type is
        // 1.
        code.setBadge(wallpaperType == WallpaperManagerHolder.Type.ONLINE_NEW && (content.getType() == 1), content.getTitle());
        code.setType(content.getType());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType always returns 5, so this branch runs for every row.
        switch (holder.getItemViewType()) {
            case 5: {
                GridViewHolder gridHolder = (GridViewHolder) holder;
                // Layout depends only on row parity, so it is reapplied on every bind of a
                // recycled holder.
                layoutItems(gridHolder, position);
                // For any valid row, 3 × position is below the wallpaper count, so the first slot
                // always has a wallpaper; the other two may not.
                if (position * 3 < wallpapers.size()) {
                    if (TextUtils.isEmpty(((WallpaperInfo) wallpapers.get(position * 3)).getVideoUrl())) {
                        gridHolder.firstImage.itemView.setVisibility(View.VISIBLE);
                        gridHolder.firstVideo.itemView.setVisibility(View.GONE);
                        loadWallpaper(gridHolder.firstImage, position * 3);
                    } else {
                        gridHolder.firstImage.itemView.setVisibility(View.GONE);
                        gridHolder.firstVideo.itemView.setVisibility(View.VISIBLE);
                        loadWallpaper(gridHolder.firstVideo, position * 3);
                        // Only video slots are added to visibleHolders; image-only slots are not.
                        visibleHolders.add(gridHolder.firstVideo);
                    }
                }
                if (position * 3 + 1 < wallpapers.size()) {
                    if (TextUtils.isEmpty(((WallpaperInfo) wallpapers.get(position * 3 + 1)).getVideoUrl())) {
                        gridHolder.secondImage.itemView.setVisibility(View.VISIBLE);
                        gridHolder.secondVideo.itemView.setVisibility(View.GONE);
                        loadWallpaper(gridHolder.secondImage, position * 3 + 1);
                    } else {
                        gridHolder.secondImage.itemView.setVisibility(View.GONE);
                        gridHolder.secondVideo.itemView.setVisibility(View.VISIBLE);
                        loadWallpaper(gridHolder.secondVideo, position * 3 + 1);
                        visibleHolders.add(gridHolder.secondVideo);
                    }
                } else {
                    // With 7 wallpapers, row 2 holds only index 6, so its second and third slots
                    // are hidden entirely.
                    gridHolder.secondImage.itemView.setVisibility(View.GONE);
                    gridHolder.secondVideo.itemView.setVisibility(View.GONE);
                }
                if (position * 3 + 2 < wallpapers.size()) {
                    if (TextUtils.isEmpty(((WallpaperInfo) wallpapers.get(position * 3 + 2)).getVideoUrl())) {
                        gridHolder.thirdImage.itemView.setVisibility(View.VISIBLE);
                        gridHolder.thirdVideo.itemView.setVisibility(View.GONE);
                        loadWallpaper(gridHolder.thirdImage, position * 3 + 2);
                    } else {
                        gridHolder.thirdImage.itemView.setVisibility(View.GONE);
                        gridHolder.thirdVideo.itemView.setVisibility(View.VISIBLE);
                        loadWallpaper(gridHolder.thirdVideo, position * 3 + 2);
                        visibleHolders.add(gridHolder.thirdVideo);
                    }
                } else {
                    gridHolder.thirdImage.itemView.setVisibility(View.GONE);
                    gridHolder.thirdVideo.itemView.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * Even rows put the big tile at the left with the two small tiles stacked on its right; odd
     * rows stack the two small tiles on the left and put the big tile on the right. The
     * LayoutParams objects are changed in place, and addRule with a subject of 0 removes a rule
     * the other parity may have left on a recycled holder.
     */
    protected void layoutItems(GridViewHolder holder, int position) {
        if ((position) % 2 == 0) {
            RelativeLayout.LayoutParams firstParams = (RelativeLayout.LayoutParams) holder.firstContainer.getLayoutParams();
            if (firstParams == null) {
                firstParams = new RelativeLayout.LayoutParams(bigWidth, bigHeight);
            } else {
                firstParams.width = bigWidth;
                firstParams.height = bigHeight;
            }
            firstParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            firstParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            RelativeLayout.LayoutParams secondParams = (RelativeLayout.LayoutParams) holder.secondContainer.getLayoutParams();
            if (secondParams == null) {
                secondParams = new RelativeLayout.LayoutParams(smallWidth, smallHeight);
            } else {
                secondParams.width = smallWidth;
                secondParams.height = smallHeight;
            }
            secondParams.topMargin = 0;
            secondParams.leftMargin = gap;
            // Clears BELOW and ALIGN_PARENT_BOTTOM, which the odd-row layout sets on the second
            // container.
            secondParams.addRule(RelativeLayout.BELOW, 0);
            secondParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            secondParams.addRule(RelativeLayout.RIGHT_OF, holder.firstContainer.getId());
            secondParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            // The lower small tile takes bigHeight - gap - smallHeight instead of smallHeight,
            // absorbing the pixel lost by integer halving; bigHeight 644 and gap 3 give
            // smallHeight 320 and a lower tile of 321.
            RelativeLayout.LayoutParams thirdParams = (RelativeLayout.LayoutParams) holder.thirdContainer.getLayoutParams();
            if (thirdParams == null) {
                thirdParams = new RelativeLayout.LayoutParams(smallWidth, bigHeight - gap - smallHeight);
            } else {
                thirdParams.width = smallWidth;
                thirdParams.height = bigHeight - gap - smallHeight;
            }
            thirdParams.rightMargin = 0;
            thirdParams.leftMargin = gap;
            thirdParams.topMargin = gap;
            thirdParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            thirdParams.addRule(RelativeLayout.RIGHT_OF, holder.firstContainer.getId());
            thirdParams.addRule(RelativeLayout.BELOW, holder.secondContainer.getId());
            thirdParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            RelativeLayout.LayoutParams firstParams = (RelativeLayout.LayoutParams) holder.firstContainer.getLayoutParams();
            if (firstParams == null) {
                firstParams = new RelativeLayout.LayoutParams(smallWidth, smallHeight);
            } else {
                firstParams.width = smallWidth;
                firstParams.height = smallHeight;
            }
            firstParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            firstParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            RelativeLayout.LayoutParams secondParams = (RelativeLayout.LayoutParams) holder.secondContainer.getLayoutParams();
            if (secondParams == null) {
                secondParams = new RelativeLayout.LayoutParams(smallWidth, bigHeight - gap - smallHeight);
            } else {
                secondParams.width = smallWidth;
                secondParams.height = bigHeight - gap - smallHeight;
            }
            secondParams.leftMargin = 0;
            secondParams.topMargin = gap;
            // Clears RIGHT_OF and ALIGN_PARENT_TOP left by the even-row layout, so this tile sits
            // under the first one in the left column.
            secondParams.addRule(RelativeLayout.RIGHT_OF, 0);
            secondParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            secondParams.addRule(RelativeLayout.BELOW, holder.firstContainer.getId());
            secondParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            RelativeLayout.LayoutParams thirdParams = (RelativeLayout.LayoutParams) holder.thirdContainer.getLayoutParams();
            if (thirdParams == null) {
                thirdParams = new RelativeLayout.LayoutParams(bigWidth, bigHeight);
            } else {
                thirdParams.width = bigWidth;
                thirdParams.height = bigHeight;
            }
            thirdParams.topMargin = 0;
            thirdParams.leftMargin = gap;
            thirdParams.addRule(RelativeLayout.BELOW, 0);
            // The big tile sits right of the left column of small tiles, offset by the gap.
            thirdParams.addRule(RelativeLayout.RIGHT_OF, holder.firstContainer.getId());
            thirdParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Every row is exactly bigHeight tall, which the two stacked small tiles fill together
        // with the gap.
        holder.itemView.getLayoutParams().height = bigHeight;
        // requestLayout is needed because the parameters were edited in place rather than set
        // anew.
        holder.firstContainer.requestLayout();
        holder.secondContainer.requestLayout();
        holder.thirdContainer.requestLayout();
        holder.itemView.requestLayout();
    }

    @Override
    public int getItemCount() {
        // Rounds up to whole rows of three: 0 wallpapers give 0 rows, 1 to 3 give 1, 4 give 2, 7
        // give 3.
        return wallpapers.isEmpty() ? 0 : (wallpapers.size() - 1) / 3 + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 5;
    }

    /**
     * Holds three slots, each a FrameLayout container with a video holder and an image holder, of
     * which binding shows only one.
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder {

        FrameLayout firstContainer;
        VideoHolder firstVideo;
        ImageHolder firstImage;
        FrameLayout secondContainer;
        VideoHolder secondVideo;
        ImageHolder secondImage;
        FrameLayout thirdContainer;
        VideoHolder thirdVideo;
        ImageHolder thirdImage;

        public GridViewHolder(View view) {
            super(view);
            firstImage = new ImageHolder(view.findViewById(R.id.b6n));
            firstVideo = new VideoHolder(view.findViewById(R.id.b6o));
            secondImage = new ImageHolder(view.findViewById(R.id.b6q));
            secondVideo = new VideoHolder(view.findViewById(R.id.b6r));
            thirdImage = new ImageHolder(view.findViewById(R.id.b6t));
            thirdVideo = new VideoHolder(view.findViewById(R.id.b6u));
            firstContainer = (FrameLayout) view.findViewById(R.id.b6m);
            secondContainer = (FrameLayout) view.findViewById(R.id.b6p);
            thirdContainer = (FrameLayout) view.findViewById(R.id.b6s);
            attachTouchListener(firstImage);
            attachTouchListener(firstVideo);
            attachTouchListener(secondImage);
            attachTouchListener(secondVideo);
            attachTouchListener(thirdImage);
            attachTouchListener(thirdVideo);
        }

        void attachTouchListener(ItemHolder holder) {
            // Touching a slot highlights that slot's own image view.
            holder.itemView.setOnTouchListener(new ImageTouchHighlighter(holder.image));
        }

        void setClickListener(View.OnClickListener listener) {
            firstImage.itemView.setOnClickListener(listener);
            firstVideo.itemView.setOnClickListener(listener);
            secondImage.itemView.setOnClickListener(listener);
            secondVideo.itemView.setOnClickListener(listener);
            thirdImage.itemView.setOnClickListener(listener);
            thirdVideo.itemView.setOnClickListener(listener);
        }
    }
}
