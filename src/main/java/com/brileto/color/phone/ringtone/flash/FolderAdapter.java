/*
 * Feeds a grid RecyclerView from the entries of an AppListAdapter, where each entry's state is its
 * view type: state 0 binds the entry's ShortcutInfo2 as an icon, and state 2 shows an add icon
 * that opens the open folder's add-shortcuts view. The adapter builds its own GridLayoutManager,
 * with the span count taken from the host's device profile and a span lookup that gives every item
 * one cell. Per-position translation offsets are kept in two SparseArrays and are reapplied to an
 * icon each time its holder attaches to the window. One shortcut can be marked hidden, so that it
 * binds invisible but keeps its cell.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.OvershootInterpolator;

import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;
import com.brileto.color.phone.ringtone.flash.desktop.folder.SharedFolder;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    /**
     * The item count, view types and span sizes are all read from this list, so any change to it
     * must be followed by the matching notify call before the grid lays out again.
     */
    AppListAdapter folderData;
    private Launcher host;
    private GridLayoutManager layoutManager;
    private LayoutInflater inflater;
    private View.OnTouchListener touchListener;
    private View.OnClickListener clickListener;
    /**
     * Maps of X and Y delta values (what each icon should be translated by), relative to their
     * original position in the grid.
     */
    private SparseArray<Float> translationXs = new SparseArray<>();
    private SparseArray<Float> translationYs = new SparseArray<>();
    /**
     * Compared with equals at bind time; a null value hides nothing, because equals(null) is
     * false.
     */
    private ShortcutInfo2 hiddenItem;

    public FolderAdapter(Launcher host, AppListAdapter folderData,
                         View.OnTouchListener touchListener, View.OnClickListener clickListener) {
        this.host = host;
        this.folderData = folderData;

        // The layout manager is created with one span, and setSpanCount then replaces that with
        // the device profile's column count.
        FolderSpanSizeLookup spanSizeLookup = new FolderSpanSizeLookup();
        layoutManager = new FolderLayoutManager(host);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        layoutManager.setSpanCount(host.getDeviceProfile().columns);

        inflater = LayoutInflater.from(host);
        this.touchListener = touchListener;
        this.clickListener = clickListener;
    }

    @Override
    public void onViewAttachedToWindow(FolderViewHolder holder) {
        // A holder can be detached and reattached without being rebound, so the offsets are
        // reapplied here rather than only in bindHolder.
        applyTranslation(holder);
    }

    public SparseArray<Float> getTranslationXs() {
        return this.translationXs;
    }

    public SparseArray<Float> getTranslationYs() {
        return this.translationYs;
    }

    public float getTranslationX(int index) {
        // Positions with no stored offset return 0, which leaves the icon at its normal grid cell.
        return translationXs.get(index, 0.0f);
    }

    public float getTranslationY(int index) {
        return translationYs.get(index, 0.0f);
    }

    /**
     * Nothing is notified here; the new hidden item only shows up when holders are next bound.
     */
    public void setHiddenItem(ShortcutInfo2 hiddenItem) {
        this.hiddenItem = hiddenItem;
    }

    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public FolderAdapter.FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FolderAdapter.FolderViewHolder holder;

        // viewType comes from getItemViewType, which is the entry's state; any state other than 0
        // or 2 throws.
        switch (viewType) {
            case 0: {
                BubbleTextView app = (BubbleTextView) inflater
                        .inflate(R.layout.ip, parent, false);
                host.prepareIcon(app);
                app.setOnTouchListener(touchListener);
                // For shortcut icons, bindHolder later replaces this click listener with the
                // shared folder.
                app.setOnClickListener(clickListener);
                app.setLongPressTimeout(ViewConfiguration.getLongPressTimeout());
                app.setFocusable(true);

                int vPaddingFolderIcon = parent.getResources()
                        .getDimensionPixelSize(R.dimen.ju);
                app.setPadding(0, vPaddingFolderIcon, 0, vPaddingFolderIcon);

                holder = new FolderAdapter.FolderViewHolder(app);
                break;
            }

            case 2: {
                BubbleTextView addIcon = (BubbleTextView) inflater
                        .inflate(R.layout.ip, parent, false);
                host.prepareIcon(addIcon);

                addIcon.setFocusable(true);
                addIcon.applyIcon(host.getResources().getDrawable(R.drawable.qy));
                addIcon.setText(R.string.pr);
                int vPaddingFolderIcon = parent.getResources()
                        .getDimensionPixelSize(R.dimen.ju);
                addIcon.setPadding(0, vPaddingFolderIcon, 0, vPaddingFolderIcon);

                // Wired only once, at creation: the state-2 branch of bindHolder refreshes the
                // drawable but leaves this listener in place.
                addIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAddIconClicked(v);
                    }
                });
                holder = new FolderAdapter.FolderViewHolder(addIcon);
                break;
            }

            default:
                throw new RuntimeException("Unexpected view type");
        }
        return holder;
    }

    private void onAddIconClicked(View v) {
        Analytics.logEvent("SmartFolder_Add_IconClicked");

        // In single-hand mode a second analytics event is logged on top of the general one.
        if (host.getSharedFolder().pagedView.isSingleHandMode()) {
            Analytics.logEventWithParam("SmartFolder_SingleHand_Operation", "Type", "Clicked Add Icons");
        }

        final SharedFolder folder = host.getOpenFolder();

        // With no open folder the click only logs. While the title is being edited, the first
        // click ends the edit instead of opening the add view.
        if (folder != null) {
            if (folder.isEditingTitle()) {
                folder.finishTitleEdit(false);
            } else {
                folder.showAddShortcuts(v);
            }
        }
    }

    public void applyTranslation(FolderViewHolder holder) {
        if (holder.contentView instanceof BubbleTextView) {
            final BubbleTextView icon = (BubbleTextView) holder.contentView;

            // getAdapterPosition returns -1 when the holder has no current position; unless -1 was
            // stored as a key, both lookups then fall back to 0.
            float tx = getTranslationX(holder.getAdapterPosition());
            float ty = getTranslationY(holder.getAdapterPosition());


            icon.setTranslationX(tx);
            icon.setTranslationY(ty);
        }
    }

    @Override
    public void onBindViewHolder(FolderAdapter.FolderViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Public so that callers can rebind a holder directly without going through the adapter's
     * notify path.
     */
    public void bindHolder(FolderAdapter.FolderViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0: {
                final ShortcutInfo2 shortcut = folderData.getEntries().get(position).item;
                // position is overwritten on every bind, but initialPosition uses -1 as "unset"
                // and so keeps the first position this shortcut was ever bound at.
                shortcut.position = position;
                if (shortcut.initialPosition == -1) {
                    shortcut.initialPosition = position;
                }

                BubbleTextView verticalIcon = (BubbleTextView) holder.contentView;
                verticalIcon.applyShortcut(shortcut, DebugFlags.getInstance().getIconCache());

                SharedFolder folder = host.getSharedFolder();
                // These listeners replace the click listener given to the constructor, so taps and
                // long presses on bound shortcuts go to the shared folder.
                verticalIcon.setOnClickListener(folder);
                verticalIcon.setOnLongClickListener(folder);
                verticalIcon.setVisibility(shortcut.equals(hiddenItem) ? View.INVISIBLE : View.VISIBLE);
                // Items added within the last five seconds pop in once.
                if ((System.currentTimeMillis() - shortcut.addedTime) < 5000) {
                    verticalIcon.setScaleX(0.0f);
                    verticalIcon.setScaleY(0.0f);
                    verticalIcon.animate()
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .setDuration(250L)
                            .setInterpolator(new OvershootInterpolator())
                            .start();
                    // Setting addedTime to -1 makes the elapsed time huge, so a later rebind skips
                    // the pop-in. For example, an item added 2000 ms ago gives 2000 < 5000 and
                    // scales from 0 to 1 over 250 ms, and only once.
                    shortcut.addedTime = -1;
                }
                break;
            }
            case 2: {
                BubbleTextView verticalIcon = (BubbleTextView) holder.contentView;
                verticalIcon.applyIcon(host.getResources().getDrawable(R.drawable.qy));
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return folderData.getEntries().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The same state value also picks the span size in FolderSpanSizeLookup, so both places
        // must accept the same set of states.
        return folderData.getEntries().get(position).state;
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public View contentView;

        public FolderViewHolder(View contentView) {
            super(contentView);
            this.contentView = contentView;
       }
    }

    class FolderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        FolderSpanSizeLookup() {
            // Every valid state takes exactly one span, so the span index of a position is simply
            // its column.
            setSpanIndexCacheEnabled(true);
        }

        @Override
        public int getSpanSize(int pos) {
            final ItemListController.Entry folderItem = folderData.getEntries().get(pos);

            switch (folderItem.state) {
                case 0:
                case 2:
                    return 1;

                default:
                    // This mirrors the default branch of onCreateViewHolder: an entry with an
                    // unknown state fails here during layout, even before a view is created.
                    throw new IllegalStateException("Unexpected folder grid adapter item type.");
            }
        }
    }

    class FolderLayoutManager extends GridLayoutManager {
        FolderLayoutManager(Context context) {
            super(context, 1, LinearLayoutManager.VERTICAL, false);
        }

        @Override
        public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(event);
            // The accessibility item count is taken from folderData.size() rather than from
            // getItemCount.
            android.support.v4.view.accessibility.AccessibilityEventCompat.asRecord(event).setItemCount(folderData.size());
        }

        @Override
        public int getRowCountForAccessibility(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // An empty folder reports zero rows instead of asking the superclass.
            return folderData.size() == 0 ? 0 : super.getRowCountForAccessibility(
                    recycler, state);
        }

        @Override
        public boolean canScrollVertically() {
            // Vertical scrolling is turned off entirely while the shared folder's paged view is in
            // single-hand mode.
            return host.getSharedFolder().pagedView.isSingleHandMode() ? false
                    : super.canScrollVertically();
        }
    }

}
