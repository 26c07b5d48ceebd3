/*
 * Shows the toy collection in a RecyclerView. Position 0 is a header card, and each later position
 * p is a row holding toys 3(p-1)+1 to 3(p-1)+3. Images, including the stage-dependent placeholder,
 * come from LuckyToyUtils.getToyImage and are loaded with Glide. Taps on the header or on any toy
 * go to the ToyClickListener given through setListener. Row 1 and the last row get their own view
 * types, so RecyclerView never reuses those holders for middle rows.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selvivo.view.ClickEffectLayout;

public class ToyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private int TYPE_HEADER = 0;
    private int TYPE_ITEM = 1;
    private int TYPE_FIRST_ROW = 2;
    private int TYPE_LAST_ROW = 3;

    private Context context;
    private ToyClickListener listener;
    /**
     * When set, the next bind of toy 1 shows a transparent image instead of the toy and then
     * clears, so it takes effect once per resetFirstCell call.
     */
    private boolean firstCellPending;

    public ToyAdapter(Context context) {
        this.context = context;
    }

    public void resetFirstCell()
    {
        firstCellPending = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(context).inflate(R.layout.lt, parent, false);
            viewHolder = new HeaderHolder(view);
        } else if (viewType == TYPE_FIRST_ROW) {
            view = LayoutInflater.from(context).inflate(R.layout.lr, parent, false);
            viewHolder = new ImageHolder(view);
        } else if (viewType == TYPE_LAST_ROW) {
            view = LayoutInflater.from(context).inflate(R.layout.lq, parent, false);
            viewHolder = new ImageHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.ls, parent, false);
            viewHolder = new ImageHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER)
        {
            ((HeaderHolder)holder).card.setOnClickListener(view -> onHeaderClick());
        }
        else {
            // Position 2 and positions 3 to 11 share TYPE_ITEM holders, so both branches set a
            // background and a reused view never keeps the other one. Position 1 keeps its
            // layout's own background.
            if (position == 2) {
                holder.itemView.setBackgroundDrawable(AppContext2.getContext().getResources().getDrawable(R.drawable.a_5));
            } else if (position > 2) {
                holder.itemView.setBackgroundColor(0xFF1D102E);
            }
            int toyCount = LuckyToyUtils.getTotalToyCount();
            // Bind left toy
            int leftToy = (position - 1) * 3 + 1;
            // Example: position 1 binds toys 1, 2 and 3, and position 12 binds 34, 35 and 36. A
            // slot is filled only when its number does not exceed toyCount.
            if (leftToy <= toyCount){
                // The tag and click listener are still set on the blank cell, so toy 1 stays
                // tappable.
                if (firstCellPending && leftToy == 1)
                {
                    firstCellPending = false;
                    ((ImageHolder)holder).imageLeft.setImageResource(android.R.color.transparent);
                }
                else
                {
                    // Glide loads either the resource id or the file path that getToyImage
                    // returns.
                    Glide.with(context).load(LuckyToyUtils.getToyImage(leftToy)).into(((ImageHolder) holder).imageLeft);
                }
                ((ImageHolder)holder).imageLeft.setTag(leftToy);
                ((ImageHolder)holder).imageLeft.setOnClickListener(view -> onToyClick(leftToy));

                // Bind middle toy
                int middleToy = (position - 1) * 3 + 2;
                if (middleToy <= toyCount) {
                    Glide.with(context).load(LuckyToyUtils.getToyImage(middleToy)).into(((ImageHolder) holder).imageMiddle);
                    ((ImageHolder) holder).imageMiddle.setTag(middleToy);
                    ((ImageHolder) holder).imageMiddle.setOnClickListener(view -> onToyClick(middleToy));

                    // Bind right toy
                    int rightToy = (position - 1) * 3 + 3;
                    if (rightToy <= toyCount) {
                        Glide.with(context).load(LuckyToyUtils.getToyImage(rightToy)).into(((ImageHolder) holder).imageRight);
                        ((ImageHolder) holder).imageRight.setTag(rightToy);
                        ((ImageHolder) holder).imageRight.setOnClickListener(view -> onToyClick(rightToy));
                    }
                }
            }
        }
    }

    private void onHeaderClick()
    {
        if (listener != null)
        {
            listener.onHeaderClicked();
        }
    }

    private void onToyClick(int toyNumber)
    {
        // Clicks that arrive before setListener are ignored.
        if (listener != null)
        {
            listener.onToyClicked(toyNumber);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Header at 0, first row at 1, and last row at getItemCount() - 1, which is position 12
        // with 36 toys; every other position is a middle row.
        return position == 0 ? TYPE_HEADER
                : position == 1? TYPE_FIRST_ROW
                : position == getItemCount() - 1 ? TYPE_LAST_ROW : TYPE_ITEM;
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageLeft;
        ImageView imageMiddle;
        ImageView imageRight;

        public ImageHolder(View itemView) {
            super(itemView);
            // All three row layouts go through this holder, so each needs these three ImageView
            // ids.
            imageLeft = (ImageView) itemView.findViewById(R.id.aqh);
            imageMiddle = (ImageView) itemView.findViewById(R.id.aqi);
            imageRight = (ImageView) itemView.findViewById(R.id.aqj);
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        ClickEffectLayout card;

        public HeaderHolder(View itemView) {
            super(itemView);
            card = (ClickEffectLayout) itemView.findViewById(R.id.a94);
            // 20 dp is converted to pixels for the card's corner radius.
            card.setRoundCorner(DimenUtils.dpToPx(20.0F));
            card.setEffectColor(R.color.d2);
        }
    }

    @Override
    public int getItemCount() {
        // 36 toys at 3 per row give 12 rows, plus 1 for the header, for 13 positions.
        return LuckyToyUtils.getTotalToyCount() / 3 + 1;
    }

    public void setListener(ToyClickListener listener)
    {
        this.listener = listener;
    }

    public interface ToyClickListener
    {
        void onToyClicked(int toyID);

        void onHeaderClicked();
    }
}
