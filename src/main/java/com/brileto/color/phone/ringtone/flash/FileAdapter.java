/*
 * Shows folders as RecyclerView rows, each with a "name (count)" title, a "more" link and a
 * horizontal strip of Glide-loaded thumbnails. folders and selectedSets are parallel lists: the
 * set at index i holds the picked files of folder i, and setData rebuilds both together. Selection
 * mode decides whether a cell tap toggles the file in its folder's set or goes to
 * Callback.onFileClicked. Each toggle reports the selected total across all folders. Row layouts
 * are built in code, not inflated.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brileto.color.phone.ringtone.flash.safebox.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The safe box's folder list: one row per folder with its name, file count, a "more" button and a
 * strip of its files. With selection enabled a tap on a file selects it; otherwise it opens it.
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FolderHolder> {

    /**
     * Events reported to the owner: data set, a file tapped outside selection mode, a new
     * selection total, and a folder's more link together with that folder's selected set.
     */
    public interface Callback {
        void onDataLoaded();

        void onFileClicked(FileInfo fileInfo);

        void onSelectedCountChanged(int count);

        void onFolderMoreClicked(String folderName, FolderEntry folderEntry, Set<FileInfo> selectedFileSet);
    }

    public final List<FolderEntry> folders = new ArrayList<>();
    /**
     * Same length and order as folders; both are public, so a caller changing one must change the
     * other or onBindViewHolder can index past the end.
     */
    public final List<Set<FileInfo>> selectedSets = new ArrayList<>();
    private final Context context;
    private final String fileType;
    private final Callback callback;
    private boolean selectionEnabled;

    public FileAdapter(Context context, String fileType, Callback callback) {
        this.context = context;
        this.fileType = fileType;
        this.callback = callback;
    }

    /**
     * Replaces the rows and drops all selections, with one empty set per folder; null leaves both
     * lists empty. No notify is sent here, so the list redraws only on a later one, such as the
     * one in setSelectionEnabled.
     */
    public void setData(List<FolderEntry> data) {
        folders.clear();
        selectedSets.clear();
        if (data != null) {
            folders.addAll(data);
            for (int i = 0; i < data.size(); i++) {
                selectedSets.add(new HashSet<FileInfo>());
            }
        }
        callback.onDataLoaded();
    }

    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
        // Leaving selection mode clears every folder's set, so entering it again starts with
        // nothing checked.
        if (!enabled) {
            for (Set<FileInfo> set : selectedSets) {
                set.clear();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new merged set on each call; its size is the count sent to onSelectedCountChanged.
     */
    public Set<FileInfo> getSelectedFiles() {
        Set<FileInfo> all = new HashSet<>();
        for (Set<FileInfo> set : selectedSets) {
            all.addAll(set);
        }
        return all;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderHolder(context);
    }

    @Override
    public void onBindViewHolder(final FolderHolder holder, int position) {
        final FolderEntry folder = folders.get(position);
        // The listeners below capture this set, so taps change the adapter's own set for this
        // folder.
        final Set<FileInfo> selected = selectedSets.get(position);
        holder.title.setText(folder.name + " (" + folder.files.size() + ")");
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onFolderMoreClicked(folder.name, folder, selected);
            }
        });
        // A recycled holder still has the cells of the folder it showed before, so the strip is
        // emptied before new cells are added.
        holder.strip.removeAllViews();
        int size = context.getResources().getDimensionPixelSize(R.dimen.safe_box_thumbnail);
        for (final FileInfo file : folder.files) {
            final FrameCell cell = new FrameCell(context, size);
            Glide.with(context).load(new File(file.path)).into(cell.image);
            cell.check.setVisibility(selectionEnabled ? View.VISIBLE : View.GONE);
            cell.check.setChecked(selected.contains(file));
            cell.setContentDescription(file.name);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionEnabled) {
                        // Toggle: remove returns false when the file was not selected, and then
                        // the file is added instead.
                        if (!selected.remove(file)) {
                            selected.add(file);
                        }
                        cell.check.setChecked(selected.contains(file));
                        // Reports the total over all folders, not just this folder's count.
                        callback.onSelectedCountChanged(getSelectedFiles().size());
                    } else {
                        callback.onFileClicked(file);
                    }
                }
            });
            holder.strip.addView(cell);
        }
    }

    static class FrameCell extends android.widget.FrameLayout {
        final ImageView image;
        final CheckBox check;

        FrameCell(Context context, int size) {
            super(context);
            setLayoutParams(new LinearLayout.LayoutParams(size, size));
            setPadding(2, 2, 2, 2);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.LTGRAY);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            check = new CheckBox(context);
            // The checkbox takes no touches, so a tap on it reaches the cell's listener and goes
            // through the same toggle.
            check.setClickable(false);
            addView(check, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView more;
        final LinearLayout strip;

        FolderHolder(Context context) {
            // Row built in code: a vertical root holding a header (title stretched by weight 1,
            // then the more link) above a horizontally scrolling strip.
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout header = new LinearLayout(context);
            title = new TextView(context);
            title.setTextColor(Color.BLACK);
            header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            more = new TextView(context);
            more.setText(R.string.safe_box_more);
            more.setTextColor(0xFF448AFF);
            header.addView(more);
            root.addView(header);
            HorizontalScrollView scroll = new HorizontalScrollView(context);
            strip = new LinearLayout(context);
            scroll.addView(strip);
            root.addView(scroll);
        }
    }
}
