/*
 * Shows one hidden safe-box file on its own screen, with buttons to delete it, unhide it or, for
 * videos, play it in an outside viewer. onCreate reads a file type and a FileInfo from the
 * launching intent, titles the toolbar from the file's name, loads the thumbnail and wires the
 * buttons. Delete and unhide first log an analytics event. Their actual work runs only in the
 * callback given to AuthGate.authenticate, and each finishes the screen after the safe box manager
 * has acted on the file.
 */
package com.brileto.color.phone.ringtone.flash.safebox;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import android.support.v7.app.ActionBar;
import com.brileto.color.phone.ringtone.flash.Analytics;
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

public class SafeBoxCompleteShowActivity extends BaseActivity2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or empty type falls back to photo, so the analytics label and the play
        // controls treat unknown input as a photo.
        String fileType = getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        if (TextUtils.isEmpty(fileType)) {
            fileType = "FILE_TYPE_PHOTO";
        }
        Bundle bundle = getIntent().getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");
        // The file comes inside a nested bundle rather than as a direct extra. Without a FileInfo
        // there is nothing to show, so the screen closes before any layout is inflated.
        final FileInfo fileInfo = bundle.getParcelable("BUNDLE_EXTRA_KEY_A_FILE_INFO");
        // A final copy lets the anonymous listeners below read the resolved type.
        final String resolvedFileType = fileType;

        if (fileInfo == null) {
            finish();
            return;
        }

        setContentView(R.layout.d8);

        Toolbar toolbar = (Toolbar) findViewById(R.id.ka);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getDelegate().getSupportActionBar();
        assert actionBar != null;
        // The title is the file name taken from the stored path, passed through the manager's
        // getDisplayTitle.
        String fileName = AuthGate.getFileName(fileInfo.path);
        actionBar.setTitle(SafeBoxManager.getInstance().getDisplayTitle(fileName));

        findViewById(R.id.yb).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The label is "Photo" only for the exact photo type; any other value, video
                // included, logs "Video".
                Analytics.logEvent("HidePhotos_DeleteButton_Click",
                        "Type", TextUtils.equals(resolvedFileType, "FILE_TYPE_PHOTO") ? "Photo" : "Video");
                AuthGate.authenticate(SafeBoxCompleteShowActivity.this, "USER_DELETE", new Runnable() {
                    @Override
                    public final void run() {
                        // deleteFiles takes a list, so the single file is wrapped in a one-element
                        // list.
                        SafeBoxManager manager = SafeBoxManager.getInstance();
                        List<FileInfo> files = new ArrayList<>();
                        files.add(fileInfo);
                        manager.deleteFiles(files);
                        ToastUtils.show(R.string.adr);
                        SafeBoxCompleteShowActivity.this.finish();
                    }
                });
            }
        });
        findViewById(R.id.ye).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Analytics.logEvent("HidePhotos_UnhideButton_Click",
                        "Type", TextUtils.equals(resolvedFileType, "FILE_TYPE_PHOTO") ? "Photo" : "Video");
                // The lock state is read before authenticate is called, so the check below sees
                // the state from before this request.
                boolean locked = AuthGate.isLocked();
                AuthGate.authenticate(SafeBoxCompleteShowActivity.this, "USER_UNHIDE", new Runnable() {
                    @Override
                    public final void run() {
                        SafeBoxManager.getInstance().unhideFile(fileInfo);
                        ToastUtils.show(R.string.ads);
                        SafeBoxCompleteShowActivity.this.finish();
                    }
                });

                // When the gate was not locked beforehand, its auth state is reset straight after
                // the unhide request is made.
                if (!locked) {
                    AuthGate.resetAuthState();
                }
            }
        });

        ImageView thumbnailView = (ImageView) findViewById(R.id.yh);
        ImageLoader.with(this).load(fileInfo.path).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)).into(thumbnailView);

        View thumbnailPlayButton = findViewById(R.id.yj);
        View thumbnailPlayOverlay = findViewById(R.id.yi);

        // The play button and its overlay are made visible and clickable only for the video type.
        // For photos they keep whatever visibility the layout gives them.
        if (TextUtils.equals(fileType, "FILE_TYPE_VIDEO")) {
            thumbnailPlayButton.setVisibility(View.VISIBLE);
            thumbnailPlayOverlay.setVisibility(View.VISIBLE);
            thumbnailPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The stored path is parsed as a URI and typed as any video, so the system
                    // picks a player. If no app can handle it, the exception is printed and the
                    // screen stays open.
                    intent.setDataAndType(Uri.parse(fileInfo.path), "video/*");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        // The up arrow closes the screen; every other item goes to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                consumed = true;
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }
}
