/*
 * Presents one junk entry as a row in an ItemAdapter-driven RecyclerView. onCreateViewHolder
 * inflates the row and caches its views in a JunkViewHolder, and onBindViewHolder fills them from
 * the wrapped JunkItem. The row's three-state check box mirrors the item's selected flag. A click
 * writes the new state back through setChecked, which notifies the optional change listener, and
 * then redraws the whole list. APK_JUNK items also get a subtitle and a cached icon. APP_JUNK
 * items whose package passes SafeMode.isSafe show their cache path instead of the app name.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.view.ThreeStatesCheckBox;

import java.util.List;

public class JunkItemPresenter extends ListItem implements Sectionable {
    /**
     * Looks up the row's views once in the constructor, so binding a recycled row does not search
     * the view tree again.
     */
    static class JunkViewHolder extends ClickableViewHolder {
        TextView subtitleView;
        TextView titleView;
        AppCompatImageView iconView;
        TextView countView;
        ThreeStatesCheckBox checkBox;

        @Override
        public void onClick(final View v) {
            super.onClick(v);
        }

        JunkViewHolder(final View itemView, final ItemAdapter adapter) {
            super(itemView, adapter);
            subtitleView = (TextView) itemView.findViewById(R.id.a_k);
            titleView = (TextView) itemView.findViewById(R.id.a_j);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.a_h);
            countView = (TextView) itemView.findViewById(R.id.a_i);
            checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.a_l);
        }

        /**
         * Ignores mode and visible and always adds a scale animator for the whole row, using
         * factor 0.2 and the adapter's RecyclerView.
         */
        @Override
        public void addScrollAnimators(final List<Animator> animators, final int mode, final boolean visible) {
            AnimationHelper.addScaleAnimator(animators, this.itemView, adapter.getRecyclerView(), 0.2f);
        }

    }

    /**
     * Returning true from onTouchUp consumes the release on an unchecked box, so the check box
     * never sees that touch-up.
     */
    public interface TouchUpListener {
        boolean onTouchUp();
    }

    /**
     * The item's selected flag is the single source of truth for the check box; the box is reset
     * from it on every bind.
     */
    private JunkItem item;
    private JunkChangeListener changeListener;
    /**
     * Kept only to satisfy Sectionable; it is stored and handed back unchanged.
     */
    private SectionHeader selectionListener;
    private TouchUpListener touchUpListener;

    @Override
    public void onBindViewHolder(final ItemAdapter adapter, final RecyclerView.ViewHolder holder, final int position, final List list) {
        bindViewHolder(adapter, (JunkViewHolder) holder, position, list);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ItemAdapter adapter, final LayoutInflater inflater, final ViewGroup parent) {
        return createViewHolder(adapter, inflater, parent);
    }

    public JunkItemPresenter(final JunkItem junkItem) {
        item = junkItem;
    }

    public boolean isChecked() {
        return item.isSelected();
    }

    /**
     * The item is updated before the listener fires, so the listener already reads the new
     * selection.
     */
    public void setChecked(final boolean checked) {
        item.setSelected(checked);
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    /**
     * Returns the item's size, which bindViewHolder turns into the count text through ItemSize.
     */
    public long getItemId() {
        return item.getSize();
    }

    public void setChangeListener(final JunkChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public SectionHeader getSectionHeader() {
        return selectionListener;
    }

    @Override
    public void setSectionHeader(final SectionHeader selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Equality is identity while the hash comes from the item, so two presenters wrapping one item
     * share a hash but stay unequal, which the equals/hashCode contract allows.
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    @Override
    public int hashCode() {
        return item.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.g3;
    }

    public JunkViewHolder createViewHolder(final ItemAdapter adapter, final LayoutInflater inflater, final ViewGroup parent) {
        return new JunkViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    public void bindViewHolder(final ItemAdapter adapter, final JunkViewHolder holder, final int position, final List list) {
        // Rows are recycled, so the subtitle is hidden first; only the APK_JUNK case shows it
        // again.
        holder.subtitleView.setVisibility(View.GONE);
        // Selected maps to state 2 and unselected to state 0; the click callback below maps back
        // by treating only state 2 as checked.
        holder.checkBox.setCheckedState(item.isSelected() ? 2 : 0);
        // The click callback reads the presenter from this tag rather than from a captured
        // reference.
        holder.checkBox.setTag(this);
        holder.checkBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // Only an ACTION_UP on an unselected item with a listener set is forwarded; every
                // other touch returns false, so the box handles it normally.
                if (event.getAction() == MotionEvent.ACTION_UP && touchUpListener != null
                        && !item.isSelected()) {
                    return touchUpListener.onTouchUp();
                }
                return false;
            }
        });
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(final ThreeStatesCheckBox view, final int checkedState) {
                ((JunkItemPresenter) view.getTag()).setChecked(checkedState == 2);
                // Rebinds every row, so check states and count colours across the list reflect the
                // change.
                adapter.notifyDataSetChanged();
            }
        });
        ItemSize itemSize = new ItemSize(getItemId());
        Context context = holder.countView.getContext();
        holder.countView.setText(String.valueOf(itemSize.count + itemSize.extra));
        // The count uses colour fq only when the box is visible and in state 0; a hidden box or
        // any other state uses colour dm.
        if (holder.checkBox.getVisibility() != View.VISIBLE) {
            holder.countView.setTextColor(ContextCompat.getColor(context, R.color.dm));
        } else {
            if (holder.checkBox.getCheckedState() == 0) {
                holder.countView.setTextColor(ContextCompat.getColor(context, R.color.fq));
            } else {
                holder.countView.setTextColor(ContextCompat.getColor(context, R.color.dm));
            }
        }

        holder.titleView.setText(item.getAppName2());
        // A default icon is set before the type switch, so a recycled row never keeps an older
        // icon; only APK_JUNK replaces it.
        holder.iconView.setImageResource(R.drawable.fi);
        holder.subtitleView.setVisibility(View.GONE);

        IconCache iconCache = AppContext.getInstance().getIconCache();
        String packageName = item.getPackageName2();
        Drawable drawable = iconCache.getDrawable(packageName);
        switch (item.getType()) {
            case "APK_JUNK":
                // The cast depends on type "APK_JUNK" always belonging to an ApkJunkItem.
                ApkJunkItem apkJunkItem = (ApkJunkItem) item;
                holder.subtitleView.setVisibility(View.VISIBLE);
                String subTitle;
                if (apkJunkItem.isPackageInstalled()) {
                    subTitle = AppContextHolder2.getContext().getString(R.string.tw);
                } else {
                    subTitle = AppContextHolder2.getContext().getString(R.string.a7_);
                }
                holder.subtitleView.setText(subTitle);
                holder.iconView.setImageDrawable(drawable);
                break;
            case "APP_JUNK":
                AppJunkItem appJunkItem = (AppJunkItem) item;
                // When the package passes SafeMode.isSafe, the cache path replaces the app name
                // set above; otherwise the name stays.
                boolean isWhiteApp = SafeMode.isSafe(appJunkItem.getPackageName2());
                if (isWhiteApp) {
                    String cachePath = appJunkItem.getCachePath();
                    holder.titleView.setText(cachePath);
                }
                break;
            default:
                break;
        }
    }
}
