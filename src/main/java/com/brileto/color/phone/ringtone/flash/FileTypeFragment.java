/*
 * Shows one file type's hidden files through a FileAdapter, grouped by the parent directory of
 * each file's original path. An empty-state panel covers the list when there is nothing to show.
 * reload runs in each onResume, so changes made on the screens started from here appear on return.
 * Taps start the detail screen for a file, the folder grid for a "more" link and the add screen
 * from the button, each with the file type in the intent. selectionMode is kept here so every
 * reload applies it again.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.safebox.FileInfo;
import com.brileto.color.phone.ringtone.flash.safebox.SafeBoxAddPrivateActivity;
import com.brileto.color.phone.ringtone.flash.safebox.SafeBoxCompleteShowActivity;
import com.brileto.color.phone.ringtone.flash.safebox.SafeBoxMoreFromHomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One tab of the safe box home (photos or videos): the hidden files grouped by the folder they
 * were hidden from, or a button to hide some when there are none. A file opens its detail, a
 * folder's "more" its grid.
 */
public class FileTypeFragment extends Fragment {

    /**
     * In the shown code this is only called with false, when the last selected file is unselected.
     */
    public interface SelectionChangeListener {
        void onSelectionChanged(boolean inSelectionMode);
    }

    private static final String ARG_FILE_TYPE = "file_type";

    public SelectionChangeListener selectionListener;
    private String fileType;
    private FileAdapter adapter;
    private View emptyView;
    private boolean selectionMode;

    public static FileTypeFragment newInstance(String fileType) {
        FileTypeFragment fragment = new FileTypeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FILE_TYPE, fileType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the tab shows photos.
        fileType = getArguments() == null ? SafeBoxManager.FILE_TYPE_PHOTO : getArguments().getString(ARG_FILE_TYPE);
        FrameLayout root = new FrameLayout(getContext());
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FileAdapter(getContext(), fileType, new FileAdapter.Callback() {
            @Override
            public void onDataLoaded() {
            }

            @Override
            public void onFileClicked(FileInfo fileInfo) {
                Bundle bundle = new Bundle();
                // The file info goes into a bundle nested under "INTENT_EXTRA_KEY_BUNDLE", not
                // straight into the intent.
                bundle.putParcelable("BUNDLE_EXTRA_KEY_A_FILE_INFO", fileInfo);
                startActivity(new Intent(getContext(), SafeBoxCompleteShowActivity.class)
                        .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle)
                        .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType));
            }

            @Override
            public void onSelectedCountChanged(int count) {
                // Only a count of zero is reported, so the host can leave selection mode; higher
                // counts are not passed on.
                if (selectionListener != null && count == 0) {
                    selectionListener.onSelectionChanged(false);
                }
            }

            @Override
            public void onFolderMoreClicked(String folderName, FolderEntry folderEntry, Set<FileInfo> selectedFileSet) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_EXTRA_KEY_FOLDER_NAME", folderName);
                // The folder's files are copied into an ArrayList, the type putParcelableArrayList
                // takes; the selected set the adapter gives is not sent.
                bundle.putParcelableArrayList("BUNDLE_EXTRA_KEY_ALL_FILE_INFO_LIST", new ArrayList<>(folderEntry.files));
                startActivity(new Intent(getContext(), SafeBoxMoreFromHomeActivity.class)
                        .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle)
                        .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType));
            }
        });
        list.setAdapter(adapter);
        root.addView(list);

        LinearLayout empty = new LinearLayout(getContext());
        empty.setOrientation(LinearLayout.VERTICAL);
        empty.setGravity(Gravity.CENTER);
        TextView text = new TextView(getContext());
        text.setText(R.string.safe_box_empty);
        empty.addView(text);
        Button add = new Button(getContext());
        add.setText(R.string.safe_box_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SafeBoxAddPrivateActivity.class)
                        .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType)
                        .putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE", getString(R.string.safe_box_add)));
            }
        });
        empty.addView(add);
        // The empty panel is added after the list, so it draws on top and hides the list while it
        // is visible.
        root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = empty;
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    /** Lists the hidden files again, by the folder each was hidden from. */
    public void reload() {
        // reload may be called before onCreateView has built the adapter; it then does nothing,
        // and onResume loads the list later.
        if (adapter == null) {
            return;
        }
        SafeBoxManager manager = SafeBoxManager.getInstance();
        // LinkedHashMap keeps folders in the order their first file appears in getHiddenFiles.
        Map<String, FolderEntry> folders = new LinkedHashMap<>();
        for (FileInfo file : manager.getHiddenFiles(fileType)) {
            String original = manager.getOriginalPath(file);
            // A file without an original path goes under the key ""; a path without a parent gives
            // the key null, which the map accepts. E.g. "/sdcard/DCIM/a.jpg" gives the key
            // "/sdcard/DCIM".
            String parent = original == null ? "" : new File(original).getParent();
            FolderEntry entry = folders.get(parent);
            if (entry == null) {
                // The folder name is the last part of the key, e.g. "DCIM"; both "" and null give
                // an empty name.
                entry = new FolderEntry(new File(parent == null ? "" : parent).getName(), parent);
                folders.put(parent, entry);
            }
            entry.files.add(file);
        }
        List<FolderEntry> data = new ArrayList<>(folders.values());
        adapter.setData(data);
        // setData neither notifies the list nor changes the mode, so this call redraws the rows
        // with the current mode; selections are already empty after setData.
        adapter.setSelectionEnabled(selectionMode);
        emptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Stored for the next reload and applied at once when the adapter exists.
     */
    public void setSelectionMode(boolean inSelectionMode) {
        selectionMode = inSelectionMode;
        if (adapter != null) {
            adapter.setSelectionEnabled(inSelectionMode);
        }
    }
}
