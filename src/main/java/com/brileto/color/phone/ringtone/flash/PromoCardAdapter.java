/*
 * Backs a RecyclerView with a list of AdGroupSnapshot items, one card each. Every card is a
 * SizedFrameLayout holding a media view and, above it, an empty frame that receives the click
 * listener and, for a clickable parent, a selector background. Binding passes the image's width
 * and height to the media view, then sets the bitmap if it is loaded or asks ImageLoader for it;
 * recycling clears the image and cancels that request. addItems does not notify observers, while
 * clear does and also drops the listener.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter that creates cards based on banners.
 */
public final class PromoCardAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Cards in display order; adapter positions index straight into this list.
     */
    private final List<AdGroupSnapshot> items;
    /**
     * Applied to each card's overlay at bind time, so a change only reaches cards bound
     * afterwards.
     */
    private View.OnClickListener clickListener;

    /**
     * Keeps direct references to the two children built in onCreateViewHolder, so binding and
     * recycling need no view lookups.
     */
    static final class CardViewHolder extends RecyclerView.ViewHolder {

        private final com.my.target.by mediaView;

        private final FrameLayout container;

        CardViewHolder(
                FrameLayout rootView,
                com.my.target.by mediaView,
                FrameLayout container) {
            super(rootView);
            this.mediaView = mediaView;
            this.container = container;
        }
    }

    /**
     * FrameLayout that substitutes defaultWidth or defaultHeight when a measure spec arrives with
     * size 0, keeping the spec's mode.
     */
    public static final class SizedFrameLayout extends FrameLayout {
        public int defaultHeight;
        public int defaultWidth;

        public SizedFrameLayout(Context context) {
            super(context);
        }

        @Override
        protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // Example: a height spec of size 0 with defaultHeight 300 is passed on as size 300 in
            // the same mode; with the fields left at 0 nothing changes.
            if (width == 0) {
                width = defaultWidth;
            }
            if (height == 0) {
                height = defaultHeight;
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(height, heightMode));
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CardViewHolder holder = (CardViewHolder) viewHolder;
        // A position past the end yields no banner; the card then gets no image but still gets its
        // description and listener.
        AdGroupSnapshot banner = i < this.items.size() ? this.items.get(i) : null;
        AdImage cardImage = banner != null ? banner.getImage() : null;
        // Placeholder width and height come from the image on every bind; a loaded bitmap is set
        // directly, otherwise ImageLoader is asked to fill the view.
        if (cardImage != null) {
            holder.mediaView.setPlaceholderWidth(cardImage.getWidth());
            holder.mediaView.setPlaceholderHeight(cardImage.getHeight());
            Bitmap bitmap = cardImage.getBitmap();
            if (bitmap != null) {
                holder.mediaView.setImageBitmap(bitmap);
            } else {
                ImageLoader.load(cardImage, holder.mediaView);
            }
        }
        // Gives each card a position-based description such as card_3.
        holder.mediaView.setContentDescription("card_" + i);
        holder.container.setOnClickListener(this.clickListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        SizedFrameLayout container = new SizedFrameLayout(this.context);
        // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height.
        container.setLayoutParams(new RelativeLayout.LayoutParams(-2, -1));
        com.my.target.by mediaView = new com.my.target.by(this.context);
        DensityScaler.setTestTag(mediaView, "card_media_view");
        container.addView(mediaView, new FrameLayout.LayoutParams(-1, -1));
        // This overlay is added after the media view, so it is drawn on top and is the view that
        // takes the click listener.
        FrameLayout layoutMock = new FrameLayout(this.context);
        if (viewGroup.isClickable()) {
            DensityScaler.setSelectorBackground(layoutMock, 0, 1153821432);
        }
        container.addView(layoutMock, new FrameLayout.LayoutParams(-1, -1));
        return new CardViewHolder(container, mediaView, layoutMock);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        CardViewHolder holder = (CardViewHolder) viewHolder;
        // getAdapterPosition can return -1 once the item is gone, hence the range check before
        // indexing.
        int adapterPosition = holder.getAdapterPosition();
        AdGroupSnapshot banner = (adapterPosition >= 0 && adapterPosition < this.items.size()) ? this.items.get(adapterPosition) : null;
        // Image data is cleared whether or not a banner is found; a pending load is cancelled only
        // when its image can still be looked up.
        holder.mediaView.setImageData(null);
        AdImage cardImage = null;
        if (banner != null) {
            cardImage = banner.getImage();
        }
        if (cardImage != null) {
            ImageLoader.cancel(cardImage, holder.mediaView);
        }
        holder.container.setOnClickListener(null);
    }

    PromoCardAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    // 1 for the first card, 2 for the last one, 0 for the others
    @Override
    public final int getItemViewType(int position) {
        // With a single item, position 0 returns 1, because the first-card check runs before the
        // last-card check.
        if (position == 0) {
            return 1;
        }
        if (position == this.items.size() - 1) {
            return 2;
        }
        return 0;
    }

    /**
     * Appends without notifying, so the caller must notify the adapter before new cards show.
     */
    public final void addItems(List<AdGroupSnapshot> items) {
        this.items.addAll(items);
    }

    public final void clear() {
        this.items.clear();
        notifyDataSetChanged();
        // The listener is dropped after the change notice; cards bound later get no click handling
        // until setClickListener is called again.
        this.clickListener = null;
    }

    final void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
