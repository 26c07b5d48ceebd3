/*
 * Lets the user pick photos or videos to hide. A background task groups the device's files by
 * folder and fills a selectable list. The add button either passes the selection to
 * SafeBoxManager.hideFiles and closes, or, when no app-lock password exists, parks it in
 * PasswordManager.pendingFiles and opens password setup. A folder's "more" action opens
 * SafeBoxMoreFromAddActivity with that folder's files and the current selection. If that screen
 * returns a non-empty selection, onActivityResult hides those files and closes this one.
 */
package com.brileto.color.phone.ringtone.flash.safebox;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.FolderEntry;
import com.brileto.color.phone.ringtone.flash.FileAdapter;
import com.brileto.color.phone.ringtone.flash.SafeBoxManager;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.PasswordManager;
import com.brileto.color.phone.ringtone.flash.BaseActivity2;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.FileUtils;
import com.brileto.color.phone.ringtone.flash.MainHandler;
import android.support.v7.app.ActionBar;
import com.brileto.color.phone.ringtone.flash.safebox.lock.GuidePasswordSetActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SafeBoxAddPrivateActivity extends BaseActivity2 {
    private ProgressBar progressBar;
    private FileAdapter adapter;
    /**
     * One of "FILE_TYPE_PHOTO" or "FILE_TYPE_VIDEO"; it chooses which files are loaded, which
     * analytics label is sent, and it is passed on to the "more" screen.
     */
    String fileType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE");
        fileType = intent.getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        // A missing or empty extra falls back to photos.
        if (TextUtils.isEmpty(fileType)) {
            fileType = "FILE_TYPE_PHOTO";
        }

        setContentView(R.layout.d7);
        setSupportActionBar((Toolbar) findViewById(R.id.ka));
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setTitle(title);

        progressBar = (ProgressBar) findViewById(R.id.mj);

        // Only the folder "more" callback does anything; loading, clicks and selection counts are
        // handled by the adapter itself.
        adapter = new FileAdapter(this, fileType, new FileAdapter.Callback() {
            @Override
            public final void onDataLoaded() {
                // Callback ignore.
            }

            @Override
            public final void onFileClicked(FileInfo fileInfo) {
                // Callback ignore.
            }

            @Override
            public final void onSelectedCountChanged(int pos) {
                // Callback ignore.
            }

            @Override
            public final void onFolderMoreClicked(
                    String folderName, FolderEntry folderEntry,
                    Set<FileInfo> selectedFileSet) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_EXTRA_KEY_FOLDER_NAME", folderName);
                // The collections are copied into ArrayLists because putParcelableArrayList
                // accepts only an ArrayList.
                bundle.putParcelableArrayList(
                        "BUNDLE_EXTRA_KEY_ALL_FILE_INFO_LIST", new ArrayList<>(folderEntry.files));
                bundle.putParcelableArrayList(
                        "BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_LIST", new ArrayList<>(selectedFileSet));
                try {
                    // Request code 0; its result is handled by the bundle branch at the top of
                    // onActivityResult.
                    startActivityForResult(new Intent(SafeBoxAddPrivateActivity.this, SafeBoxMoreFromAddActivity.class)
                            .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle)
                            .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType), 0);
                } catch (Exception e) {
                    // In the retry, both lists go to the data_bridge files and are removed from
                    // the bundle, so the second intent carries only the folder name and file type;
                    // a second failure is dropped without notice.
                    e.printStackTrace();
                    // The lists are too large for the intent, pass them through files instead.
                    saveToBridge(new ArrayList<>(folderEntry.files), "all_file_info");
                    saveToBridge(new ArrayList<>(selectedFileSet), "selected_file_info");
                    bundle.remove("BUNDLE_EXTRA_KEY_ALL_FILE_INFO_LIST");
                    bundle.remove("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_LIST");
                    try {
                        startActivityForResult(new Intent(SafeBoxAddPrivateActivity.this, SafeBoxMoreFromAddActivity.class)
                                .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle)
                                .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType), 0);
                    } catch (Exception e2) {
                    }
                }
            }
        });
        // Selection must be on so that getSelectedFiles and the select-all menu item have sets to
        // fill.
        adapter.setSelectionEnabled(true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.y_);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        View addButton = findViewById(R.id.y9);

        // Any fileType other than photo is logged as "Video".
        Analytics.logEvent("HidePhotos_HideButton_Show", true, "type",
                TextUtils.equals(fileType, "FILE_TYPE_PHOTO") ? "Photo" : "Video");

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Set<FileInfo> selectedSet = adapter.getSelectedFiles();
                // With nothing selected the tap does nothing, and no click event is logged.
                if (!selectedSet.isEmpty()) {
                    if (!AppLockProvider.isPasswordSet()) {
                        PasswordManager passwordManager = PasswordManager.getInstance();
                        ArrayList<FileInfo> hiddenList = new ArrayList<>(selectedSet);
                        // The pending list is cleared first so that only this selection waits for
                        // the new password; the result for request 4444 closes this screen when it
                        // is RESULT_OK.
                        passwordManager.pendingFiles.clear();
                        passwordManager.pendingFiles.addAll(hiddenList);
                        startActivityForResult(new Intent(SafeBoxAddPrivateActivity.this, GuidePasswordSetActivity.class), 4444);
                    } else {
                        // The activity closes right after handing over the list; it does not wait
                        // for the hiding to finish.
                        SafeBoxManager.getInstance().hideFiles(new ArrayList<>(selectedSet));
                        finish();
                    }
                    Analytics.logEvent("HidePhotos_HideButton_Click", true, "type",
                            TextUtils.equals(fileType, "FILE_TYPE_PHOTO") ? "Photo" : "Video");
                }
            }
        });

        // Started after the adapter is set up, since onPostExecute fills that adapter.
        MainHandler.executeTask(new SafeBoxAddPrivateActivity.LoadFilesTask(this, fileType));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.j, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // onBackPressed runs after finish, so the Up button also opens SafeBoxHomeActivity.
            case android.R.id.home:
                finish();
                onBackPressed();
                return true;
            case R.id.bc3:
                // Select every file of every folder.
                for (int i = 0; i < adapter.folders.size(); i++) {
                    adapter.selectedSets.get(i).addAll(adapter.folders.get(i).files);
                }
                adapter.notifyDataSetChanged();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Every back press opens the safe-box home screen as a new task after this activity
        // closes.
        Intent intent = new Intent(this, SafeBoxHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    static final class LoadFilesTask extends AsyncTask {
        /**
         * A weak reference keeps the task from holding a closed activity; each callback skips UI
         * work when the activity is gone or finishing.
         */
        private final WeakReference<SafeBoxAddPrivateActivity> activityRef;
        private String fileType;

        @Override
        protected final Object doInBackground(Object[] params) {
            SafeBoxManager.getInstance();
            // Any value other than photo loads video files.
            String type = TextUtils.equals(fileType, "FILE_TYPE_PHOTO") ? "FILE_TYPE_PHOTO" : "FILE_TYPE_VIDEO";
            return TextUtils.equals(type, "FILE_TYPE_PHOTO") ?
                    SafeBoxManager.groupByFolder(SafeBoxManager.getPhotoFiles()) : SafeBoxManager.groupByFolder(SafeBoxManager.getVideoFiles());
        }

        @Override
        protected final void onPreExecute() {
            SafeBoxAddPrivateActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected final void onPostExecute(Object result) {
            // The result is the folder grouping built in doInBackground.
            List<FolderEntry> list = (List<FolderEntry>) result;

            SafeBoxAddPrivateActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.progressBar.setVisibility(View.GONE);

                activity.adapter.setData(list);
                activity.adapter.notifyDataSetChanged();
            }
        }

        LoadFilesTask(SafeBoxAddPrivateActivity activity, String fileType) {
            activityRef = new WeakReference(activity);
            this.fileType = fileType;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result whose bundle has a folder name and a non-empty selection hides those files
        // and returns before the request-code switch. Other OK results fall through to the switch;
        // for example, request 4444 with RESULT_OK and no data closes this screen.
        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");
            if (bundle == null) {
                return;
            }

            String folderName = bundle.getString("BUNDLE_EXTRA_KEY_FOLDER_NAME");
            ArrayList<FileInfo> fileInfoList = bundle.getParcelableArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_LIST");
            // A bundle without a folder name or list returns here and also skips the switch below.
            if (TextUtils.isEmpty(folderName) || fileInfoList == null) {
                return;
            }

            if (!fileInfoList.isEmpty()) {
                SafeBoxManager.getInstance().hideFiles(new ArrayList<>(fileInfoList));
                finish();
                return;
            }
        }

        switch (requestCode) {
            case 4444:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;

            case 6635:
                // A cancelled result for request 6635 closes this screen.
                if (resultCode == RESULT_CANCELED) {

                    finish();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Turns the list into raw Parcel bytes and writes them to a file named by keymap inside the
     * "data_bridge" directory. The Parcel is recycled in the finally block even if writing to it
     * throws.
     */
    static void saveToBridge(List<FileInfo> list, String keymap) {
        byte[] bytes = null;
        Parcel data = Parcel.obtain();
        try {
            // writeList stores each FileInfo through its own writeToParcel.
            data.writeList(new ArrayList<>(list));
            data.setDataPosition(0);
            bytes = data.marshall();
        } finally {
            data.recycle();
        }
        if (bytes != null) {
            File bridgeDir = FeatureFlags2.getDirectory("data_bridge");
            FileUtils.writeFile(new File(bridgeDir, keymap).getAbsolutePath(), bytes);
        }
    }
}
