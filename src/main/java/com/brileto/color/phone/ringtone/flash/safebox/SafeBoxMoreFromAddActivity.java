/*
 * Lets the user pick files from one folder in a four-column grid and returns the chosen set to the
 * caller. onCreate reads the folder name, the full file list and the already-selected list from
 * the intent bundle. If either list is missing, it reads that list from a file in the
 * "data_bridge" directory and deletes the file. Tapping a cell toggles it in the adapter's
 * selection and updates the count label through SelectionListener. Tapping the label returns
 * RESULT_OK with the folder name and the current selection. The up arrow returns RESULT_CANCELED,
 * and the select-all item selects every file.
 */
package com.brileto.color.phone.ringtone.flash.safebox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.app.ActionBar;
import com.brileto.color.phone.ringtone.flash.ActivityNavigator;
import com.brileto.color.phone.ringtone.flash.BaseActivity2;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.FileUtils;
import com.brileto.color.phone.ringtone.flash.ImageLoader;
import com.brileto.color.phone.ringtone.flash.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick more files from a folder and returns the selection.
 */
public class SafeBoxMoreFromAddActivity extends BaseActivity2 {
    private FileGridAdapter adapter;
    private TextView countView;
    private String fileType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty type defaults to photo. It is stored in a field because the adapter and view
        // holder read it to decide whether to show the video overlays.
        String fileTypeExtra = getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        if (TextUtils.isEmpty(fileTypeExtra)) {
            fileTypeExtra = "FILE_TYPE_PHOTO";
        }
        fileType = fileTypeExtra;

        Bundle bundle = getIntent().getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");
        final String folderName = bundle.getString("BUNDLE_EXTRA_KEY_FOLDER_NAME");
        // Each list is taken from the bundle first, and only a null result triggers the file
        // fallback. If the file is also absent, the list is empty, so the adapter never receives
        // null.
        ArrayList<FileInfo> allFiles = bundle.getParcelableArrayList("BUNDLE_EXTRA_KEY_ALL_FILE_INFO_LIST");
        ArrayList<FileInfo> selectedFiles = bundle.getParcelableArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_LIST");

        if (allFiles == null) {
            allFiles = readPendingFileInfos("all_file_info");
            if (allFiles == null) {
                allFiles = new ArrayList<>();
            }
        }
        if (selectedFiles == null) {
            selectedFiles = readPendingFileInfos("selected_file_info");
            if (selectedFiles == null) {
                selectedFiles = new ArrayList<>();
            }
        }

        setContentView(R.layout.db);
        Toolbar toolbar = (Toolbar) findViewById(R.id.ka);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getDelegate().getSupportActionBar();
        assert actionBar != null;
        actionBar.setTitle(folderName);

        ActivityNavigator.setStatusBarColor(this, com.brileto.color.phone.ringtone.flash.R.color.dp);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.jg);
        // Four columns; setHasFixedSize tells the RecyclerView that content changes won't resize
        // it.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        adapter = new FileGridAdapter(this, allFiles, selectedFiles);
        // The listener is set after the constructor has copied the initial selection, so that copy
        // reports nothing. The starting count is instead shown at the end of onCreate.
        adapter.listener = new SelectionListener() {
            @Override
            public void onSelectionChanged(int selected) {
                updateCountText(selected);
            }
        };
        recyclerView.setAdapter(adapter);

        countView = (TextView) findViewById(R.id.yt);
        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_EXTRA_KEY_FOLDER_NAME", folderName);
                // The selection is copied into a new ArrayList because putParcelableArrayList
                // needs one, and the result then does not share the adapter's list.
                bundle.putParcelableArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_LIST", new ArrayList<>(adapter.selectedFiles));
                Intent data = new Intent().putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // The count starts at the incoming selection size, which equals the adapter's copy at this
        // point.
        updateCountText(selectedFiles.size());
    }

    /**
     * Reads a parceled list from the named file in the data_bridge directory, or returns null if
     * the file does not exist. The file is deleted once its bytes are read, so a second call with
     * the same name returns null.
     */
    private ArrayList<FileInfo> readPendingFileInfos(String fileName) {
        File rootPath = FeatureFlags2.getDirectory("data_bridge");
        File file = new File(rootPath, fileName);
        if (file.exists()) {
            byte[] buffer = FileUtils.readBytes(file);
            file.delete();

            // The obtained parcel is recycled in the finally block even if reading fails. The data
            // position is reset to 0 after unmarshall so reading starts at the beginning, and the
            // activity's class loader is passed so FileInfo entries can be rebuilt.
            Parcel parcel = Parcel.obtain();
            try {
                parcel.unmarshall(buffer, 0, buffer.length);
                parcel.setDataPosition(0);
                return parcel.readArrayList(getClassLoader());
            } finally {
                parcel.recycle();
            }
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.l, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving by the up arrow reports a cancel, so the caller receives no selection.
                setResult(RESULT_CANCELED);
                finish();
                consumed = true;
                break;

            case R.id.bc8:
                // Select all
                adapter.selectedFiles.clear();
                adapter.selectedFiles.addAll(adapter.allFiles);
                if (adapter.listener != null) {
                    adapter.listener.onSelectionChanged(adapter.selectedFiles.size());
                }
                this.adapter.notifyDataSetChanged();
                consumed = true;
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    private void updateCountText(int selectedCount) {
        // The count is passed unchanged as the format argument of the label string.
        int displayedCount = selectedCount;
        countView.setText(getResources().getString(R.string.a5x, displayedCount));
    }

    /**
     * Receives the new number of selected files after each change.
     */
    interface SelectionListener {
        void onSelectionChanged(int selected);
    }

    /**
     * Grid adapter that holds its own copies of both lists, so toggling never changes the lists it
     * was given. Positions index allFiles, and List.contains decides whether a file is selected,
     * so FileInfo equality controls the checked state.
     */
    final class FileGridAdapter extends RecyclerView.Adapter {
        SelectionListener listener;
        List<FileInfo> allFiles = new ArrayList<>();
        List<FileInfo> selectedFiles = new ArrayList<>();
        private Context context;

        FileGridAdapter(Context context, List<FileInfo> allFiles, List<FileInfo> selectedFiles) {
            this.context = context;
            this.allFiles.addAll(allFiles);
            this.selectedFiles.addAll(selectedFiles);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View gridItemView = View.inflate(context, R.layout.l5, null);
            return new GridViewHolder(gridItemView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof GridViewHolder) {
                final GridViewHolder gridViewHolder = (GridViewHolder) holder;
                final FileInfo fileInfo = allFiles.get(position);

                // Holders are recycled, so every view is first cleared or hidden and then set
                // again for this position's file.
                gridViewHolder.thumbnailView.setVisibility(View.GONE);
                gridViewHolder.thumbnailView.setImageDrawable(null);
                gridViewHolder.checkIcon.setVisibility(View.GONE);
                gridViewHolder.selectedOverlay.setVisibility(View.GONE);
                // The video views are touched only for the video type, the same condition under
                // which the holder looked them up.
                if (TextUtils.equals(fileType, "FILE_TYPE_VIDEO")) {
                    gridViewHolder.videoOverlay.setVisibility(View.GONE);
                    gridViewHolder.playIcon.setVisibility(View.GONE);
                }

                gridViewHolder.thumbnailView.setVisibility(View.VISIBLE);
                ImageLoader.with(context).load(fileInfo.path).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)).into(gridViewHolder.thumbnailView);

                if (TextUtils.equals(fileType, "FILE_TYPE_VIDEO")) {
                    gridViewHolder.videoOverlay.setVisibility(View.VISIBLE);
                    gridViewHolder.playIcon.setVisibility(View.VISIBLE);
                }

                gridViewHolder.checkIcon.setVisibility(View.VISIBLE);
                // A selected file gets one check drawable and a visible overlay; an unselected
                // file gets the other drawable and a hidden overlay.
                if (selectedFiles.contains(fileInfo)) {
                    gridViewHolder.checkIcon.setImageResource(com.brileto.color.phone.ringtone.flash.R.drawable.tr);
                    gridViewHolder.selectedOverlay.setVisibility(View.VISIBLE);
                } else {
                    gridViewHolder.checkIcon.setImageResource(com.brileto.color.phone.ringtone.flash.R.drawable.tu);
                    gridViewHolder.selectedOverlay.setVisibility(View.GONE);
                }

                // Tapping the thumbnail toggles the file. remove drops the first equal entry and
                // add appends one, and the listener receives the new selection size either way.
                gridViewHolder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedFiles.contains(fileInfo)) {
                            selectedFiles.remove(fileInfo);
                            gridViewHolder.checkIcon.setImageResource(com.brileto.color.phone.ringtone.flash.R.drawable.tu);
                            gridViewHolder.selectedOverlay.setVisibility(View.GONE);
                            if (listener != null) {
                                listener.onSelectionChanged(selectedFiles.size());
                            }
                        } else {
                            selectedFiles.add(fileInfo);
                            gridViewHolder.checkIcon.setImageResource(com.brileto.color.phone.ringtone.flash.R.drawable.tr);
                            gridViewHolder.selectedOverlay.setVisibility(View.VISIBLE);
                            if (listener != null) {
                                listener.onSelectionChanged(selectedFiles.size());
                            }
                        }
                    }
                });
            }
        }

        @Override
        public final int getItemCount() {
            return allFiles.size();
        }

        final class GridViewHolder extends RecyclerView.ViewHolder {
            View videoOverlay, selectedOverlay;
            ImageView thumbnailView;
            AppCompatImageView checkIcon, playIcon;

            GridViewHolder(View view) {
                super(view);
                thumbnailView = (ImageView) view.findViewById(R.id.o0);
                selectedOverlay = view.findViewById(R.id.apu);
                checkIcon = (AppCompatImageView) view.findViewById(R.id.apv);

                // The video overlay and play icon are looked up only for the video type and stay
                // null otherwise, which is why every use repeats this type check.
                if (TextUtils.equals(fileType, "FILE_TYPE_VIDEO")) {
                    videoOverlay = view.findViewById(R.id.aps);
                    playIcon = (AppCompatImageView) view.findViewById(R.id.apt);
                }
            }
        }
    }
}
