package com.brileto.color.phone.ringtone.flash.applock.intruderselfie;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.applock.view.SmartScrollView;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AppLockLaunchActivity;
import com.brileto.color.phone.ringtone.flash.ImageLoader;
import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.AppDisplayInfo;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.PermissionSettings;
import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.DrawableFactory;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IntruderSelfieActivity extends AppLockLaunchActivity {
    private View headerOverlay;
    private TextView placeholderTitle;
    private View placeholderIcon;
    private View placeholderHint;
    private TextView galleryTitle;
    private View galleryFooter;
    private ListView galleryList;
    private SmartScrollView scrollView;

    private SelfieAdapter adapter;
    private MenuItem deleteMenuItem;

    private PageState currentState;
    private View permissionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ef);
        Toolbar toolbar = findViewById(R.id.kf);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.hh);
        }
        toolbar.setNavigationIcon(R.drawable.dl);

        headerOverlay = findViewById(R.id.a3x);
        assert null != headerOverlay;
        headerOverlay.setAlpha(0f);

        placeholderTitle = findViewById(R.id.a4a);
        placeholderIcon = findViewById(R.id.a49);
        placeholderHint = findViewById(R.id.a4_);

        galleryTitle = findViewById(R.id.a4d);
        galleryFooter = findViewById(R.id.a4c);
        galleryList = findViewById(R.id.a4e);
        galleryList.setFocusable(false);

        scrollView = findViewById(R.id.a4b);
        // Fade the header in while scrolling from 262 to 362 px
        scrollView.setOnScrollChangedListener((l, t, oldl, oldt) -> {
            if (t < 262) {
                headerOverlay.setAlpha(0f);
            } else if (t <= 362) {
                // Maps scroll offsets 262..362 linearly onto alpha 0..1. For example, t = 312
                // gives (312 - 262) / 100 = 0.5.
                headerOverlay.setAlpha(((float) (t - 262)) * 1.0f / 100);
            } else {
                headerOverlay.setAlpha(1f);
            }
        });

        adapter = new SelfieAdapter();
        galleryList.setAdapter(adapter);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start, so the page updates after returning from the settings screen or
        // from a permission grant.
        if (hasCameraPermission()) {
            updateContentState();
        } else {
            setState(PageState.PERMISSION_REQUEST);
        }
        // The count is taken after updateContentState. On the permission path it is whatever the
        // list already held, which is 0 on a first start.
        Analytics.logEventWithParam("AppLock_IntruderMugShotPage_Show",
                "type", "" + adapter.getCount());
        adapter.notifyDataSetChanged();

        // Opening this page clears the new-selfie flag.
        AppLockProvider.setHasNewSelfie(false);
    }

    private void updateContentState() {
        if (MediaManager.getInstance().hasSelfies()) {
            // The state is switched before reloadPhotos, so the gallery becomes visible and is
            // then filled.
            setState(PageState.GALLERY);
            adapter.reloadPhotos();
        } else {
            setState(PageState.NO_PHOTO_PLACEHOLDER);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.d, menu);

        MenuItem settingMenu = menu.findItem(R.id.b9s);
        settingMenu.setOnMenuItemClickListener(item -> {
            Analytics.logEventWithParam("AppLock_IntruderMugShot_Parameter_Operation",
                    "type", "Settings");
            startActivity(new Intent(IntruderSelfieActivity.this, IntruderSelfieSettingActivity.class));
            // Returning false leaves the click unconsumed. Only the delete listener below returns
            // true.
            return false;
        });

        deleteMenuItem = menu.findItem(R.id.b9t);
        // The menu can be created after onStart has already set the state, when applyState found
        // deleteMenuItem still null. So the initial visibility is read from MediaManager directly.
        deleteMenuItem.setVisible(MediaManager.getInstance().hasSelfies());
        deleteMenuItem.setOnMenuItemClickListener(item -> {
            showManagedDialog(new AlertDialog.Builder(IntruderSelfieActivity.this)
                    .setTitle(getString(R.string.h1))
                    .setMessage(getString(R.string.h2))
                    .setPositiveButton(getString(R.string.fd), (positiveDialog, which) -> {
                        Analytics.logEvent("AppLock_IntruderMugShot_Alert_Delete_Click");
                        // The placeholder is shown before the files are removed. Only the paths
                        // listed by the last reloadPhotos are deleted.
                        setState(PageState.NO_PHOTO_PLACEHOLDER);
                        adapter.deleteAllPhotos();
                        AppLockProvider.setHasNewSelfie(false);
                        // Dismissing a dialog on a destroyed activity is skipped.
                        if (!SystemBarUtils.isActivityAlive(IntruderSelfieActivity.this)) {
                            positiveDialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.fb), (dialog, which) -> {
                        if (!SystemBarUtils.isActivityAlive(IntruderSelfieActivity.this)) {
                            dialog.dismiss();
                        }
                    })
                    .create());
            Analytics.logEvent("AppLock_IntruderMugShot_Alert_Delete_Show");

            Analytics.logEventWithParam("AppLock_IntruderMugShot_Parameter_Operation",
                    "type", "Delete");
            return true;
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's navigation icon closes the page.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setState(PageState state) {
        // Re-entering the current state does nothing, so the views are only touched on a real
        // change. The delete item's first visibility therefore comes from onCreateOptionsMenu, not
        // from here.
        if (currentState == state) {
            return;
        }

        currentState = state;

        applyState(state);
    }

    /**
     * Exactly one of the gallery, the placeholder or the permission view is made visible.
     * INVISIBLE keeps each hidden view's layout space.
     */
    private void applyState(PageState state) {
        switch (state) {
            case GALLERY:
                galleryList.setVisibility(View.VISIBLE);
                galleryTitle.setVisibility(View.VISIBLE);
                galleryFooter.setVisibility(View.VISIBLE);

                placeholderTitle.setVisibility(View.INVISIBLE);
                placeholderIcon.setVisibility(View.INVISIBLE);
                placeholderHint.setVisibility(View.INVISIBLE);

                // The menu may not be created yet. onCreateOptionsMenu sets the item's visibility
                // itself.
                if (null != deleteMenuItem) {
                    deleteMenuItem.setVisible(true);
                }
                if (null != permissionView) {
                    permissionView.setVisibility(View.INVISIBLE);
                }
                break;
            case NO_PHOTO_PLACEHOLDER:
                placeholderTitle.setVisibility(View.VISIBLE);
                placeholderIcon.setVisibility(View.VISIBLE);
                placeholderHint.setVisibility(View.VISIBLE);

                galleryList.setVisibility(View.INVISIBLE);
                galleryTitle.setVisibility(View.INVISIBLE);
                galleryFooter.setVisibility(View.INVISIBLE);

                if (null != deleteMenuItem) {
                    deleteMenuItem.setVisible(false);
                }
                if (null != permissionView) {
                    permissionView.setVisibility(View.INVISIBLE);
                }
                break;
            case PERMISSION_REQUEST:
                // The permission view is created lazily, the first time this state is entered.
                ensurePermissionView();
                permissionView.setVisibility(View.VISIBLE);

                galleryList.setVisibility(View.INVISIBLE);
                galleryTitle.setVisibility(View.INVISIBLE);
                galleryFooter.setVisibility(View.INVISIBLE);
                if (null != deleteMenuItem) {
                    deleteMenuItem.setVisible(false);
                }

                placeholderTitle.setVisibility(View.INVISIBLE);
                placeholderIcon.setVisibility(View.INVISIBLE);
                placeholderHint.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    private void ensurePermissionView() {
        if (permissionView != null) {
            return;
        }

        // A ViewStub can be inflated only once, because it leaves the hierarchy afterwards. The
        // null check above keeps a second call from looking it up again.
        permissionView = ((ViewStub) findViewById(R.id.a4f)).inflate();

        TextView hintView = permissionView.findViewById(R.id.os);
        // Fills the hint's format argument with the same string used as the toolbar title.
        hintView.setText(String.format(getString(R.string.a0h), getString(R.string.hh)));

        View confirmButton = permissionView.findViewById(R.id.a4g);
        // Opaque 0xFF4285F4 fill with a 6 dp corner radius.
        confirmButton.setBackground(DrawableFactory.createRoundedDrawable(0xFF4285F4, DisplayUtils.dpToPx(6.0F), true));
        confirmButton.setOnClickListener(v -> {
            requestCameraPermission();
            Analytics.logEvent("Applock_AccessPage_Allow_Clicked");
        });

        // Logged once per activity instance, since the inflation above runs only once.
        Analytics.logEvent("Applock_AccessPage_Showed");
    }

    private boolean hasCameraPermission() {
        return (PermissionHelper.checkPermission(this, "android.permission.CAMERA")
                == PackageManager.PERMISSION_GRANTED);
    }

    private void requestCameraPermission() {
        // Status from PermissionHelper.checkPermission; 0 means granted
        switch (PermissionHelper.checkPermission(this, "android.permission.CAMERA")) {
            // Only -2 sends the user to the system settings. -1 and 1 show the runtime prompt.
            case -2:
                PermissionSettings.openPermissionSettings(this, false);
                break;
            case 0:
                updateContentState();
                break;
            case -1:
            case 1: {
                // Request code 0 must match the case handled in onRequestPermissionsResult.
                PermissionHelper.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 0);
                Analytics.logEventWithFlag("Applock_CameraAccess_Requested", true);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted. The page is left in its current
        // state.
        if (0 == grantResults.length) {
            return;
        }
        switch (requestCode) {
            case 0: {
                // Only the first result is read, because requestCameraPermission asks for CAMERA
                // alone, under request code 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Analytics.logEventWithFlag("Applock_CameraAccess_Succeed", true);

                    updateContentState();
                } else {
                    handlePermissionDenied();
                }
            }
            break;
        }
    }

    private void handlePermissionDenied() {
        PermissionSettings.onPermissionDenied();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1234:
                if (PermissionHelper.checkPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    Analytics.logEventWithFlag("Applock_CameraAccess_Succeed", true);
                    updateContentState();
                } else {
                    handlePermissionDenied();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Rows are built from MediaManager's selfie list in reloadPhotos and emptied by
     * deleteAllPhotos.
     */
    public class SelfieAdapter extends BaseAdapter {
        private List<Entry> items;

        private SelfieAdapter() {
            items = new ArrayList<Entry>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view without a ViewHolder tag is inflated anew. Otherwise the holder
            // stored in the tag is reused.
            if (null == convertView || null == convertView.getTag()) {
                convertView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.k2, null);

                holder = new ViewHolder();
                holder.photoView = convertView.findViewById(R.id.al4);
                holder.iconView = convertView.findViewById(R.id.al5);
                holder.titleView = convertView.findViewById(R.id.al6);
                holder.timeView = convertView.findViewById(R.id.a48);
                final ViewHolder rowHolder = holder;
                holder.photoView.setOnClickListener(v -> {
                    Analytics.logEventWithParam("AppLock_IntruderMugShot_Parameter_Operation",
                            "type", "Detail");

                    // The viewer gets every path in adapter order plus an index into that list, so
                    // it can page through all selfies.
                    ArrayList<String> pathList = new ArrayList<>();
                    for (Entry e : items) {
                        pathList.add(e.getPath());
                    }
                    startActivity(new Intent(IntruderSelfieActivity.this,
                            IntruderImageActivity.class)
                            .putStringArrayListExtra("INTENT_EXTRA_IMAGE_LIST", pathList)
                            .putExtra("INTENT_EXTRA_IMAGE_INDEX", rowHolder.position));
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.position = position;

            Entry entry = items.get(position);

            if (!TextUtils.isEmpty(entry.getPath())) {
                ImageLoader.with(IntruderSelfieActivity.this)
                        .load(entry.getPath())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                        .into(holder.photoView);
            }

            if (null != entry.getThumbnail()) {
                holder.iconView.setImageDrawable(entry.getThumbnail());
            }

            holder.titleView.setText(entry.getTitle());

            if (!TextUtils.isEmpty(entry.getTime())) {
                holder.timeView.setText(entry.getTime());
            }

            return convertView;
        }

        void reloadPhotos() {
            // Cleared first so that repeated reloads, one per onStart in the gallery state, don't
            // duplicate rows.
            items.clear();
            List<MediaManager.Media> mediaList = MediaManager.getInstance().listSelfies();
            for (MediaManager.Media media : mediaList) {
                String path = media.path;
                // File names start with the package name, followed by '_'
                String[] segments = path.split("/");
                String tmp = segments[segments.length - 1];
                segments = tmp.split("_");
                tmp = segments[0];

                AppDisplayInfo pkg = AppContext.getInstance().getAppLabelResolver().getDisplayInfo(tmp);

                CharSequence title = pkg.label;
                // An empty label falls back to a fixed string, so each row always has a title.
                if (TextUtils.isEmpty(title)) {
                    title = IntruderSelfieActivity.this.getString(R.string.bjs);
                }

                Calendar calendar = Calendar.getInstance();
                // Uses the file's last-modified time. File.lastModified returns 0 for a missing
                // file.
                calendar.setTimeInMillis(new File(path).lastModified());

                // Uses a 12-hour clock with AM/PM, then two spaces and day/month/year. A file
                // modified at 14:05 starts "02:05 PM  ".
                String time = DateFormat.format("hh:mm a  dd/MM/yyyy", calendar).toString();

                items.add(new Entry(path,
                        new BitmapDrawable(IntruderSelfieActivity.this.getResources(), pkg.icon),
                        title,
                        time));
            }
            notifyDataSetChanged();
        }

        void deleteAllPhotos() {
            // Deletes exactly the files shown in the list, then empties it so getCount drops to 0.
            for (Entry e : items) {
                MediaManager.getInstance().deleteFile(e.getPath());
            }
            items.clear();
            notifyDataSetChanged();
        }

        /**
         * Caches a row's child views in its tag, so findViewById runs only when a row is inflated.
         */
        class ViewHolder {
            ImageView photoView;
            ImageView iconView;
            TextView titleView;
            TextView timeView;
            int position;
        }

        /**
         * A row's data fixed at construction. The class has no setters.
         */
        class Entry {
            private String path;
            private Drawable thumbnail;
            private CharSequence title;
            private String time;

            Entry(String path, Drawable thumbnail, CharSequence title, String time) {
                this.path = path;
                this.thumbnail = thumbnail;
                this.title = title;
                this.time = time;
            }

            String getPath() {
                return path;
            }

            Drawable getThumbnail() {
                return thumbnail;
            }

            CharSequence getTitle() {
                return title;
            }

            String getTime() {
                return time;
            }
        }
    }

    /**
     * setState compares against the current value, so each state's views are applied only on
     * entry.
     */
    enum PageState {
        GALLERY,
        NO_PHOTO_PLACEHOLDER,
        PERMISSION_REQUEST,
    }
}
