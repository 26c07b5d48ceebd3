/*
 * Shows a four-column grid of safe-box files passed in by the launching intent, and lets the user
 * open one file or select several to delete or unhide. The activity owns the selectionMode flag,
 * and its inner adapter reads that flag directly while binding, so setSelectionMode must ask the
 * adapter to rebind every tile after changing it. A long press on a tile, the toolbar toggle item
 * and Back move in and out of selection mode. The delete and unhide buttons act on the adapter's
 * selectedFiles list after an AuthGate check, then remove the affected files from the grid.
 */
package com.brileto.color.phone.ringtone.flash.safebox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.Toast;

import android.support.v7.app.ActionBar;
import com.brileto.color.phone.ringtone.flash.AuthGate;
import com.brileto.color.phone.ringtone.flash.BaseActivity2;
import com.brileto.color.phone.ringtone.flash.ImageLoader;
import com.brileto.color.phone.ringtone.flash.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brileto.color.phone.ringtone.flash.SafeBoxManager;
import com.brileto.color.phone.ringtone.flash.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SafeBoxMoreFromHomeActivity extends BaseActivity2 {

    /**
     * File type forwarded to the detail screen; it falls back to "FILE_TYPE_PHOTO" when the intent
     * carries none or an empty string.
     */
    private String fileType;
    /**
     * Menu kept from onCreateOptionsMenu so setSelectionMode can retitle the toggle item; it is
     * null until the options menu has been created.
     */
    private Menu menu;
    /**
     * Read by the adapter's onBindViewHolder to decide each tile's check icon and what a tap does.
     */
    private boolean selectionMode;
    /**
     * Bar holding the delete and unhide buttons, visible only while selection mode is on.
     */
    private View selectionBar;
    private FileGridAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fileType = getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        if (TextUtils.isEmpty(fileType)) {
            fileType = "FILE_TYPE_PHOTO";
        }

        // Folder name and file list both come from this nested bundle, so the launching intent
        // must include it; a missing file list gives an empty grid.
        Bundle bundle = getIntent().getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");
        String title = bundle.getString("BUNDLE_EXTRA_KEY_FOLDER_NAME");
        ArrayList<FileInfo> files = bundle.getParcelableArrayList("BUNDLE_EXTRA_KEY_ALL_FILE_INFO_LIST");
        if (files == null) {
            files = new ArrayList<>();
        }

        setContentView(R.layout.dc);
        Toolbar toolbar = (Toolbar) findViewById(R.id.ka);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setTitle(title);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.jg);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);

        adapter = new FileGridAdapter(this, files);
        // Outside selection mode, tile taps reach onItemClick; in selection mode the adapter binds
        // taps to toggling the selection instead.
        adapter.listener = new FileItemListener() {

            @Override
            public final void onItemClick(FileInfo fileInfo) {
                // Opens the full view for one file, passing the chosen FileInfo inside a fresh
                // bundle along with the same file type.
                if (fileInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("BUNDLE_EXTRA_KEY_A_FILE_INFO", fileInfo);

                    startActivity(new Intent(SafeBoxMoreFromHomeActivity.this, SafeBoxCompleteShowActivity.class)
                            .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle)
                            .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType));
                }
            }

            @Override
            public final void onItemLongClick() {
                setSelectionMode(true);
            }
        };
        recyclerView.setAdapter(adapter);

        selectionBar = findViewById(R.id.yu);

        final View deleteButton = findViewById(R.id.yb);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // This is the adapter's live list, not a copy, so removeFiles later sees exactly
                // what was selected; nothing happens when it is empty.
                final List<FileInfo> selected = adapter.selectedFiles;
                if (selected.size() > 0) {
                    // Deletion always waits for AuthGate verification under the "USER_DELETE" tag,
                    // then deletes, shows a toast and drops the files from the grid.
                    AuthGate.verify(SafeBoxMoreFromHomeActivity.this, "USER_DELETE", new Runnable() {
                        @Override
                        public final void run() {
                            SafeBoxManager.getInstance().deleteFiles(selected);
                            ToastUtils.show(R.string.adr);
                            adapter.removeFiles(selected);
                        }
                    });
                }
            }
        });
        final View unhideButton = findViewById(R.id.ye);
        unhideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final List<FileInfo> selected = adapter.selectedFiles;
                if (selected.size() > 0) {
                    // Unhiding skips the prompt when AuthGate already reports verification;
                    // otherwise the same three steps run from the verification callback, and
                    // onVerifyRequested is called right after the request.
                    if (AuthGate.isVerified()) {
                        SafeBoxManager.getInstance().unhideFiles(selected);
                        ToastUtils.show(R.string.ads);
                        adapter.removeFiles(selected);
                    } else {
                        AuthGate.verify(SafeBoxMoreFromHomeActivity.this, "USER_UNHIDE", new Runnable() {
                            @Override
                            public final void run() {
                                SafeBoxManager.getInstance().unhideFiles(selected);
                                ToastUtils.show(R.string.ads);
                                adapter.removeFiles(selected);
                            }
                        });
                        AuthGate.onVerifyRequested();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m, menu);
        this.menu = menu;

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toggle item flips selection mode; setSelectionMode switches its title between
            // cancel and the select label.
            case R.id.bc_: {
                setSelectionMode(!selectionMode);
                return true;
            }
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Finishes this screen when the result for request code 6635 comes back cancelled;
            // other results and codes are ignored here.
            case 6635: {
                if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, which discards the selection, and closes the screen
        // only when selection mode is already off.
        if (selectionMode) {
            setSelectionMode(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Updates the toggle title and the button bar, then lets the adapter clear the selection when
     * turning off and rebind every tile, so icons and click handlers match the new mode.
     */
    private void setSelectionMode(boolean mode) {
        selectionMode = mode;
        if (selectionMode) {
            menu.findItem(R.id.bc_).setTitle(android.R.string.cancel);
            selectionBar.setVisibility(View.VISIBLE);
        } else {
            menu.findItem(R.id.bc_).setTitle(R.string.a6c);
            selectionBar.setVisibility(View.GONE);
        }
        adapter.setSelectionEnabled(selectionMode);
    }

    /**
     * Grid adapter over its own list holding the passed files; selectedFiles holds the tiles
     * chosen in selection mode and is emptied when selection mode ends or files are removed.
     */
    final class FileGridAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<FileInfo> files = new ArrayList<>();
        List<FileInfo> selectedFiles = new ArrayList<>();

        FileItemListener listener;

        FileGridAdapter(Context context, List<FileInfo> files) {
            this.context = context;
            this.files.addAll(files);
        }

        /**
         * Turning selection on keeps any existing picks, while turning it off clears them; either
         * way all rows rebind because their listeners depend on the mode.
         */
        final void setSelectionEnabled(boolean enabled) {
            if (!enabled) {
                selectedFiles.clear();
            }
            notifyDataSetChanged();
        }

        /**
         * removeAll must run before clear because callers pass selectedFiles itself, and clearing
         * first would leave nothing to remove. For example, with files A, B and C and with A and C
         * selected, A and C go, B stays, and the selection ends empty.
         */
        final void removeFiles(List<FileInfo> removedFiles) {
            files.removeAll(removedFiles);
            selectedFiles.clear();
            notifyDataSetChanged();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.l6, null);
            return new ViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolder) {
                final ViewHolder viewHolder = (ViewHolder) holder;
                final FileInfo info = files.get(position);
                // Holders are recycled, so the thumbnail, check icon and overlay are reset before
                // this file's state is applied.
                viewHolder.thumbnail.setVisibility(View.GONE);
                viewHolder.thumbnail.setImageDrawable(null);

                viewHolder.checkIcon.setVisibility(View.GONE);
                viewHolder.checkOverlay.setVisibility(View.GONE);

                viewHolder.thumbnail.setVisibility(View.VISIBLE);
                // The thumbnail loads from the file path with Glide's automatic disk cache
                // strategy.
                ImageLoader.with(context).load(info.path).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)).into(viewHolder.thumbnail);
                if (selectionMode) {
                    viewHolder.checkIcon.setVisibility(View.VISIBLE);
                    // Membership is tested with FileInfo's equals; selected tiles show the tr icon
                    // plus the overlay, and the others show the tu icon without it.
                    if (selectedFiles.contains(info)) {
                        viewHolder.checkIcon.setImageResource(R.drawable.tr);
                        viewHolder.checkOverlay.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.checkIcon.setImageResource(R.drawable.tu);
                        viewHolder.checkOverlay.setVisibility(View.GONE);
                    }
                    // A tap toggles the file's selection.
                    viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // Only this holder's views change here, because the file list itself
                            // stays the same and no notify call is needed.
                            if (selectedFiles.contains(info)) {
                                selectedFiles.remove(info);
                                viewHolder.checkIcon.setImageResource(R.drawable.tu);
                                viewHolder.checkOverlay.setVisibility(View.GONE);
                            } else {
                                selectedFiles.add(info);
                                viewHolder.checkIcon.setImageResource(R.drawable.tr);
                                viewHolder.checkOverlay.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(info);
                            }
                        }
                    });
                    viewHolder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public final boolean onLongClick(View v) {
                            if (listener != null) {
                                listener.onItemLongClick();
                            }
                            // Returning true consumes the long press, so a click is not also
                            // delivered for it.
                            return true;
                        }
                    });
                }
            }
        }

        @Override
        public final int getItemCount() {
            return files.size();
        }

        /**
         * Caches the three child views, looked up once per inflated tile.
         */
        final class ViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            View checkOverlay;
            AppCompatImageView checkIcon;

            ViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.o0);
                checkOverlay = itemView.findViewById(R.id.apu);
                checkIcon = (AppCompatImageView) itemView.findViewById(R.id.apv);
            }
        }
    }

    /**
     * Events sent from tiles to the activity: open one file, or enter selection mode.
     */
    interface FileItemListener {

        void onItemClick(FileInfo fileInfo);

        void onItemLongClick();
    }
}
