/*
 * Shows a FolderItemList's entries in a RecyclerView grid, using each entry's state as the view
 * type that picks the layout, the binding and the span width. A boolean array indexed by adapter
 * position records which cells and rows are checked. Clicks toggle it, syncChecked rebuilds it
 * from a list of items, and every change recomputes whether the launcher's hide button is enabled.
 * Per-position translation offsets, held in two sparse arrays that callers reach through the
 * getters, are reapplied when views bind or attach. The nested layout manager supplies the span
 * lookup, accessibility counts and a scroll lock while the add-icons view is shown.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.support.v4.view.accessibility.AccessibilityEventCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;
import com.brileto.color.phone.ringtone.flash.desktop.hideapps.HideAppsFeatureView;

import java.util.List;

public class HideAppsAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Format arguments for the first-use tip shown on rows. bindItemView picks one by clamping the
     * position minus one into 0..3.
     */
    private static final String[] thresholds = {"90", "83", "77", "65"};
    FolderItemList itemList;
    /**
     * Checked flags by adapter position. The array is sized from the entry count when the adapter
     * is built and replaced by a new all-false array when a bind position falls outside it.
     */
    public boolean[] checked;
    private GridLayoutManager layoutManager;
    private LayoutInflater inflater;
    private Launcher launcher;
    private View.OnTouchListener touchListener;
    private View.OnClickListener clickListener;
    /**
     * Offsets keyed by adapter position. Positions without a stored value read as 0.
     */
    private SparseArray<Float> translationXs = new SparseArray<>();
    private SparseArray<Float> translationYs = new SparseArray<>();

    public SparseArray<Float> getTranslationXs() {
        return translationXs;
    }

    public SparseArray<Float> getTranslationYs() {
        return translationYs;
    }

    public float getTranslationX(int position) {
        return translationXs.get(position, 0.0f);
    }

    public float getTranslationY(int position) {
        return translationYs.get(position, 0.0f);
    }

    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public HideAppsAdapter(Launcher launcher2, FolderItemList folderItemList, View.OnTouchListener onTouchListener,
                           View.OnClickListener onClickListener) {
        launcher = launcher2;
        itemList = folderItemList;
        // itemList must already be assigned here, since getItemCount reads its entries.
        checked = new boolean[getItemCount()];
        SpanLookup spanLookup = new SpanLookup();
        // The manager starts with one span. Its span count is set to the device profile's column
        // count only after the lookup that widens headers and rows is installed.
        layoutManager = new HideAppsLayoutManager(launcher2);
        layoutManager.setSpanSizeLookup(spanLookup);
        layoutManager.setSpanCount(launcher2.getDeviceProfile().columns);
        inflater = LayoutInflater.from(launcher2);
        touchListener = onTouchListener;
        clickListener = onClickListener;
    }

    public int getItemCount() {
        return itemList.getEntries().size();
    }

    /**
     * Logs the click only when the add-icons view is already shown, then shows it either way.
     * Nothing happens when there is no feature view.
     */
    private void openAddIcons() {
        HideAppsFeatureView feature = launcher.getHideAppsView();
        if (feature != null) {
            if (feature.isAddIconsShown()) {
                Analytics.logEvent("SmartFolder_SingleHand_Operation", "Type", "Clicked Add Icons");
            }
            feature.showAddIcons();
        }
    }

    /**
     * The view type is the entry state. 0 is an icon wired to the caller's touch and click
     * listeners, 1 a checkable cell, 2 the add-icons button, 3 a checkable row, 4 a header and 5
     * the footer. Any other value throws.
     */
    public ItemViewHolder createItemView(ViewGroup viewGroup, int i) {
        ItemViewHolder holder = null;
        switch (i) {
            case 0:
                BubbleTextView tv = (BubbleTextView) inflater.inflate(R.layout.ip, viewGroup,
                        false);
                tv.setOnTouchListener(touchListener);
                tv.setOnClickListener(clickListener);
                tv.setLongPressTimeout(ViewConfiguration.getLongPressTimeout());
                tv.setFocusable(true);
                int padding = viewGroup.getResources().getDimensionPixelSize(R.dimen.ju);
                tv.setPadding(padding, padding, padding, padding);
                launcher.bindBubbleView(tv);
                holder = new ItemViewHolder(tv);
                break;
            case 1:
                View instance = launcher.getLayoutInflater().inflate(R.layout.fz, viewGroup, false);
                BubbleTextView bubbleView = (BubbleTextView) ViewUtils.findView(instance, R.id.gt);
                int padding2 = viewGroup.getResources().getDimensionPixelSize(R.dimen.ju);
                bubbleView.setPadding(padding2, padding2, padding2, padding2);
                bubbleView.setFocusable(false);
                holder = new ItemViewHolder(instance);
                break;
            case 2:
                BubbleTextView addButton = (BubbleTextView) inflater.inflate(R.layout.ip, viewGroup, false);
                launcher.bindBubbleView(addButton);
                addButton.setFocusable(true);
                addButton.applyIcon(launcher.getResources().getDrawable(R.drawable.a79));
                addButton.setText(R.string.pr);
                int padding3 = viewGroup.getResources().getDimensionPixelSize(R.dimen.ju);
                addButton.setPadding(padding3, padding3, padding3, padding3);
                addButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        openAddIcons();
                    }
                });
                holder = new ItemViewHolder(addButton);
                break;
            case 3:
                holder = new ItemViewHolder(inflater.inflate(R.layout.jm, viewGroup, false));
                break;
            case 4:
                holder = new ItemViewHolder(inflater.inflate(R.layout.jl, viewGroup, false));
                break;
            case 5:
                holder = new ItemViewHolder(inflater.inflate(R.layout.jk, viewGroup, false));
                break;
            default:
                throw new RuntimeException("Unexpected view type");
        }
        return holder;
    }

    /**
     * States 0 to 2 fill one column and states 3 to 5 span the whole row, so rows, headers and the
     * footer each stand alone. An unknown state throws.
     */
    class SpanLookup extends GridLayoutManager.SpanSizeLookup {
        SpanLookup() {
            setSpanIndexCacheEnabled(true);
        }

        public int getSpanSize(int position) {
            switch (itemList.getEntries().get(position).state) {
                case 0:
                case 1:
                case 2:
                    return 1;
                case 3:
                case 4:
                case 5:
                    return launcher.getDeviceProfile().columns;
                default:
                    throw new IllegalStateException("Unexpected folder grid adapter item type.");
            }
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItemView((ItemViewHolder) holder, i);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemView(viewGroup, i);
    }

    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        applyTranslation((ItemViewHolder) holder);
    }

    public void applyTranslation(ItemViewHolder viewHolder) {
        // Only type 0 icons get their offsets here. The other types apply theirs while binding.
        if (viewHolder.getItemViewType() == 0 && (viewHolder.contentView instanceof BubbleTextView)) {
            BubbleTextView bubbleView = (BubbleTextView) viewHolder.contentView;
            float translationX = getTranslationX(viewHolder.getAdapterPosition());
            float translationY = getTranslationY(viewHolder.getAdapterPosition());
            bubbleView.setTranslationX(translationX);
            bubbleView.setTranslationY(translationY);
        }
    }

    public void bindItemView(ItemViewHolder viewHolder, int i) {
        ShortcutInfo2 shortcutInfo;
        int checkMarkVisibility = View.VISIBLE;
        // Growing the array keeps checked[i] in range when entries were added after construction,
        // but the replacement starts with every flag false.
        if (checked.length <= i) {
            checked = new boolean[getItemCount()];
        }
        switch (viewHolder.getItemViewType()) {
            case 0:
                final HideAppsFeatureView feature = launcher.getHideAppsView();
                shortcutInfo = itemList.getEntries().get(i).item;
                // The item's position is overwritten with the adapter position on every bind.
                shortcutInfo.position = i;
                BubbleTextView bubbleTextView = (BubbleTextView) viewHolder.contentView;
                bubbleTextView.applyShortcut(shortcutInfo, DebugFlags.getInstance().getIconCache());
                bubbleTextView.setOnClickListener(launcher);
                bubbleTextView.setOnLongClickListener(feature);
                // An icon stays in its cell but is invisible while it is dragged or being
                // deleted, or when no feature view exists.
                if (feature == null || shortcutInfo == feature.getCurrentDragInfo() || shortcutInfo.equals(feature.getDeletingItemInfo())) {
                    bubbleTextView.setVisibility(View.INVISIBLE);
                } else {
                    bubbleTextView.setVisibility(View.VISIBLE);
                }
                // Items added less than 5000 ms ago pop in from zero scale over 250 ms. Setting
                // addedTime to -1 makes a later rebind skip the animation.
                if (System.currentTimeMillis() - shortcutInfo.addedTime < 5000) {
                    bubbleTextView.setScaleX(0.0f);
                    bubbleTextView.setScaleY(0.0f);
                    bubbleTextView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(250).setInterpolator(new OvershootInterpolator()).start();
                    shortcutInfo.addedTime = -1;
                    return;
                }
                return;
            case 1:
                shortcutInfo = itemList.getEntries().get(i).item;
                shortcutInfo.position = i;
                // Both position fields get the adapter position i, not the item counter stored in
                // the entry.
                shortcutInfo.folderPosition = i;
                BubbleTextView appIcon = (BubbleTextView) viewHolder.contentView.findViewById(R.id.gt);
                float translationX = getTranslationX(viewHolder.getAdapterPosition());
                float translationY = getTranslationY(viewHolder.getAdapterPosition());
                viewHolder.contentView.setTranslationX(translationX);
                viewHolder.contentView.setTranslationY(translationY);
                appIcon.applyShortcut(shortcutInfo, DebugFlags.getInstance().getIconCache());
                ImageView appSelectedIcon = (ImageView) viewHolder.contentView.findViewById(R.id.a9v);
                // The check mark is visible when checked and invisible otherwise. Text
                // alpha is 102 when checked and 153 when unchecked, and onClick applies the same
                // values.
                if (!checked[i]) {
                    checkMarkVisibility = View.INVISIBLE;
                }
                appSelectedIcon.setVisibility(checkMarkVisibility);
                appIcon.setTextAlpha(checked[i] ? 102 : 153);
                // The holder is stored as the tag so onClick can read its current adapter
                // position.
                viewHolder.contentView.setTag(viewHolder);
                viewHolder.contentView.setOnClickListener(this);
                return;
            case 2:
                BubbleTextView applyImage = (BubbleTextView) viewHolder.contentView;
                float translationX2 = getTranslationX(viewHolder.getAdapterPosition());
                float translationY2 = getTranslationY(viewHolder.getAdapterPosition());
                applyImage.setTranslationX(translationX2);
                applyImage.setTranslationY(translationY2);
                // The badge shows how many packages are waiting in the stored new-install list.
                int num = HideAppsPrefs.getNewInstallCount();
                if (num == 0) {
                    applyImage.getBadgeInfo();
                    return;
                } else {
                    applyImage.setBadgeNum(num);
                    return;
                }
            case 3:
                shortcutInfo = itemList.getEntries().get(i).item;
                shortcutInfo.position = i;
                shortcutInfo.folderPosition = i;
                // Rows show the checked state by swapping drawables, a7e when checked and a7f
                // otherwise, rather than hiding a check mark.
                ImageView rowIcon = (ImageView) viewHolder.contentView.findViewById(R.id.gt);
                float translationX3 = getTranslationX(viewHolder.getAdapterPosition());
                float translationY3 = getTranslationY(viewHolder.getAdapterPosition());
                viewHolder.contentView.setTranslationX(translationX3);
                viewHolder.contentView.setTranslationY(translationY3);
                rowIcon.setImageBitmap(shortcutInfo.getIcon(DebugFlags.getInstance().getIconCache()));
                ((ImageView) viewHolder.contentView.findViewById(R.id.a9v)).setImageResource(checked[i] ? R.drawable.a7e : R.drawable.a7f);
                viewHolder.contentView.setTag(viewHolder);
                viewHolder.contentView.setOnClickListener(this);
                ((TextView) viewHolder.contentView.findViewById(R.id.aka)).setText(shortcutInfo.title);
                TextView appTextTip = (TextView) viewHolder.contentView.findViewById(R.id.akb);
                if (HideAppsPrefs.isFirstUse()) {
                    // Example: at position 1 the index is 0 and the argument is "90"; at 3 it is
                    // 2, giving "77". From 4 on the index stays at 3, giving "65", and position 0
                    // clamps to index 0.
                    appTextTip.setText(String.format(launcher.getString(R.string.sw), thresholds[Math.max(0, Math.min(i - 1, thresholds.length - 1))]));
                    return;
                } else {
                    appTextTip.setText(R.string.su);
                    return;
                }
            case 4:
                TextView headerText = (TextView) ViewUtils.findView(viewHolder.contentView, R.id.ak_);
                TextView countText = (TextView) ViewUtils.findView(viewHolder.contentView, R.id.ak9);
                // Position 0 is the top header, which is left unchanged when nothing is selected.
                // Any other header shows the unselected count.
                if (i == 0) {
                    if (itemList.getSelectedCount() != 0) {
                        countText.setText(String.valueOf(itemList.getSelectedCount()));
                        headerText.setText(R.string.sv);
                        return;
                    }
                    return;
                }
                headerText.setText(R.string.sx);
                countText.setText(String.valueOf(itemList.getOtherCount()));
                return;
            default:
                return;
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View contentView;

        public ItemViewHolder(View view) {
            super(view);
            contentView = view;
        }
    }

    /**
     * The entry state doubles as the view type, which keeps createItemView, bindItemView and the
     * span lookup in step.
     */
    public int getItemViewType(int position) {
        return itemList.getEntries().get(position).state;
    }

    public void onClick(View view) {
        int i = 0;
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        int position = holder.getAdapterPosition();
        // -1 means the holder is no longer bound to a position, so the click is ignored.
        if (position != -1) {
            checked[position] = !checked[position];
            // Rows swap the check drawable. Cells switch the check mark between View.VISIBLE (0)
            // and View.INVISIBLE (4) and set the same text alpha that bindItemView uses.
            if (getItemViewType(position) == 3) {
                ((ImageView) view.findViewById(R.id.a9v)).setImageResource(checked[position] ? R.drawable.a7e : R.drawable.a7f);
            } else {
                ImageView selectedIcon = (ImageView) view.findViewById(R.id.a9v);
                if (!checked[position]) {
                    i = 4;
                }
                selectedIcon.setVisibility(i);
                BubbleTextView appIcon = (BubbleTextView) ViewUtils.findView(view, R.id.gt);
                appIcon.setTextAlpha(checked[position] ? 102 : 153);
            }
            updateHideButton();
        }
    }

    // The hide button is enabled only while at least one item is checked.
    void updateHideButton() {
        // The local flag ends up true when no flag is set, including when the array is null or
        // empty, and its negation is what reaches the feature view.
        boolean isHideButtonEnable;
        if (checked == null || checked.length <= 0) {
            isHideButtonEnable = true;
        } else {
            boolean[] checkedFlags = checked;
            int length = checkedFlags.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    isHideButtonEnable = true;
                    break;
                } else if (checkedFlags[i]) {
                    isHideButtonEnable = false;
                    break;
                } else {
                    i++;
                }
            }
        }
        HideAppsFeatureView feature = launcher.getHideAppsView();
        if (feature != null) {
            feature.setHideButtonEnable(!isHideButtonEnable);
        }
    }

    public void syncChecked(List<ShortcutInfo2> list) {
        // The array is replaced only when the selected section is shown and its length differs
        // from the entry count. Otherwise the existing array is reused.
        if (HideAppsPrefs.showNewInstallSection && (checked == null || checked.length != getItemCount())) {
            checked = new boolean[getItemCount()];
        }
        // Only entries with states 1 and 3 are touched. Their type is their index in the entry
        // list, and so their adapter position as FolderItemList assigns it. Each flag is set from
        // list.contains, so items missing from the list become unchecked.
        for (ItemListController.Entry entry : itemList.getEntries()) {
            if (entry.state == 1 || entry.state == 3) {
                if (entry.item != null) {
                    if (list.contains(entry.item)) {
                        checked[entry.type] = true;
                    } else {
                        checked[entry.type] = false;
                    }
                }
            }
        }
        updateHideButton();
    }

    class HideAppsLayoutManager extends GridLayoutManager {
        HideAppsLayoutManager(Context context) {
            // One span, vertical orientation, not reversed. The adapter sets the real span count
            // after construction.
            super(context, 1, 1, false);
        }

        public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(event);
            AccessibilityEventCompat.asRecord(event).setItemCount(itemList.size());
        }

        /**
         * An empty list reports zero rows instead of the grid's own row count, matching the item
         * count reported to accessibility events.
         */
        public int getRowCountForAccessibility(RecyclerView.Recycler recycler, RecyclerView.State state) {
            return itemList.size() == 0 ? 0 : super.getRowCountForAccessibility(recycler, state);
        }

        /**
         * Vertical scrolling is locked while the add-icons view is shown.
         */
        public boolean canScrollVertically() {
            HideAppsFeatureView view = launcher.getHideAppsView();
            if (view == null || !view.isAddIconsShown()) {
                return super.canScrollVertically();
            }
            return false;
        }
    }
}
