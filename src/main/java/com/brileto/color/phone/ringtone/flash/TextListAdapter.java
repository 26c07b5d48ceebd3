/*
 * ListView adapter that shows ToggleItem labels, giving selected items white semibold text on one
 * background and others dark regular text on another. Each bind also animates the row's text,
 * either with an inflated animator or with a short fade, depending on the animated flag. Items are
 * copied in once by the constructor.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 自定义文字的list
 */

public class TextListAdapter extends BaseAdapter {

    /**
     * Holds the adapter's own copy, so later changes to the caller's list are not shown.
     */
    private final List<ToggleItem> items = new ArrayList<>();

    private Context context;
    private DisplayMetrics metrics;

    private LayoutInflater inflater;

    private boolean animated = false;

    public TextListAdapter(Context context, List<ToggleItem> items) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        metrics = context.getResources().getDisplayMetrics();
        setItems(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Derived from the label hash, so items with equal labels share an id.
        return items.get(position).getLabel().hashCode();
    }

    private static class ViewHolder {
        TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is inflated and its TextView cached in a tag; recycled rows reuse the cached
        // holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.oj, parent, false);

            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.axb);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ToggleItem item = items.get(position);
        holder.textView.setText(item.getLabel());

        // Both branches set colour, typeface and background, so recycled rows never keep the
        // previous item's style.
        if (item.isSelected()) {
            holder.textView.setTextColor(0xFFFFFFFF);
            convertView.setBackgroundResource(R.drawable.of);
            holder.textView.setTypeface(FontManager.getTypeface(FontManager.Font.CUSTOM_FONT_SEMIBOLD));
        } else {
            holder.textView.setTextColor(0xFF333333);
            holder.textView.setTypeface(FontManager.getTypeface(FontManager.Font.CUSTOM_FONT_REGULAR));
            convertView.setBackgroundResource(R.drawable.oc);
        }

        // Runs on every bind. With animation on, the text is reset to fully opaque and the
        // inflated animator plays. Otherwise the text fades from 0 to 1 over 100 ms.
        if (animated) {
            // Sets the start state, full opacity and a shift of the converted 20 units, from which
            // the inflated animator plays.
            holder.textView.setAlpha(1.0f);
            holder.textView.setTranslationY(ViewUtils.toPixels(20, metrics));

            // A fresh animator is inflated for each bind.
            AnimatorSet animator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.n);
            animator.setTarget(holder.textView);
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(holder.textView, "alpha", 0, 1);
            animator.setDuration(100);
            animator.start();
        }

        return convertView;
    }

    /**
     * Replaces the contents and then notifies the list to redraw.
     */
    private void setItems(List<ToggleItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Applies only from the next getView; rows already bound keep their current animation.
     */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }
}
