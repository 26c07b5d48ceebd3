/*
 * RecyclerView adapter listing message items in ascending timestamp order. Each row shows the
 * item's text and formatted time. A row click reaches the single registered listener with no
 * position or item passed along.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    /**
     * Orders items by timestamp ascending; equal timestamps compare as 0, so the stable sort keeps
     * their original order.
     */
    private static final Comparator<NotificationItem2> timeComparator = new Comparator<NotificationItem2>() {
        @Override
        public int compare(NotificationItem2 lhs, NotificationItem2 rhs) {
            return lhs.timestamp < rhs.timestamp ? -1 : (lhs.timestamp == rhs.timestamp ? 0 : 1);
        }
    };

    private OnItemClickListener itemClickListener;
    private ArrayList<NotificationItem2> items;

    public NotificationAdapter(ArrayList<NotificationItem2> items) {
        this.items = items;
        // The sort runs on the list reference that was passed in, so the caller's list is
        // reordered too.
        Collections.sort(this.items, timeComparator);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.acb_phone_notification_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.contentView.setText(items.get(position).text);
        holder.dateView.setText(items.get(position).getTimeText());
        // A fresh listener is attached on every bind. It reads itemClickListener when clicked, so
        // a listener set later still applies.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reports zero rows when items is null.
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        TextView dateView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.message_content);
            dateView = (TextView) itemView.findViewById(R.id.message_date);
        }
    }

    /**
     * Receives row clicks without saying which row was clicked.
     */
    public interface OnItemClickListener {
        void onItemClick();
    }
}
