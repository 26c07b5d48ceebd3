package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Base of the emoji browser's grids: one square cell per emoji, showing its picture. A cell is
 * tagged (R.id.a0) with its RecentEmojiInfo and hands taps to the listener given.
 */
public abstract class BaseEmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Activity activity;
    private final View.OnClickListener listener;

    public BaseEmojiAdapter(Activity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmojiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_cell, parent, false));
    }

    protected void bindItem(EmojiViewHolder holder, RecentEmojiInfo emoji) {
        holder.itemView.setTag(R.id.a0, emoji);
        holder.itemView.setOnClickListener(listener);
        ImageLoader.with(activity).load(emoji.url).into(holder.image);
    }

    public static class EmojiViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.emoji_cell_image);
        }
    }
}
