/*
 * Shows the intruder photos that MediaManager lists: the first one fills a large view with the
 * name, icon, time and date of the app its file name points to, and the rest fill a thumbnail
 * list. onStart rebuilds the shared imagePaths list from MediaManager each time, switches between
 * the empty and content layouts, shows or hides the delete menu item, then fills the large view
 * and reloads the adapter. The delete dialog removes every listed file, and the allowed-times
 * dialog saves a chosen count back to AppLockProvider. The toolbar, the home item, the back key
 * and the close-system-dialogs broadcast each call discardCurrentPhoto before finishing, and an ad
 * is loaded only when a remote flag allows it.
 */
package com.brileto.color.phone.ringtone.flash.applock.intruderselfie;

import com.bumptech.glide.request.RequestOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.applock.view.SmartScrollView;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.AdChanceReporter;
import com.brileto.color.phone.ringtone.flash.AdPlacements;
import com.brileto.color.phone.ringtone.flash.AppLockGuardActivity;
import com.brileto.color.phone.ringtone.flash.AppLockLaunchActivity;
import com.brileto.color.phone.ringtone.flash.ImageLoader;
import com.brileto.color.phone.ringtone.flash.AppLabelResolver;
import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.SystemDialogHandler;
import com.brileto.color.phone.ringtone.flash.LockStateManager;
import com.brileto.color.phone.ringtone.flash.RemoteConfig;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.ReceiverRegistry;
import com.brileto.color.phone.ringtone.flash.IntentReceiver;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.AdError2;
import com.brileto.color.phone.ringtone.flash.AdHostView;
import com.brileto.color.phone.ringtone.flash.DrawableCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Runs as an AppLockGuardActivity. imagePaths is filled in onStart and read by the large photo's
 * click handler, the delete dialog and updateIntruderInfo, so those only see data from the latest
 * onStart.
 */
public class IntruderSelfiePopActivity extends AppLockGuardActivity {
    private Toolbar toolbar;
    private ViewGroup emptyLayout;
    private ListView thumbnailList;
    private ImageListAdapter thumbnailAdapter;
    private ViewGroup contentLayout;
    private ImageView appIcon;
    private TextView appNameText;
    private TextView descriptionText;
    private ImageView photoView;
    private TextView timeText;
    private TextView dateText;
    private TextView thumbsLabel;

    /**
     * Static, so it is shared by every instance and outlives any single activity. It is written
     * only through setCurrentImagePath, read by discardCurrentPhoto, and never cleared in this
     * class.
     */
    private static String currentImagePath;
    private TextView countText;
    /**
     * Working selection for the times dialog. showTimesDialog loads it from AppLockProvider, a row
     * tap changes it, and only the confirm button writes it back.
     */
    private int allowedTimes;
    /**
     * A row position in the times list maps straight to a count: position 0 is 1 and position 4 is
     * 5. TimesAdapter shows one row per entry.
     */
    private final int[] timesOptions = new int[] {
            1,
            2,
            3,
            4,
            5
    };
    /**
     * Holds paths in the order MediaManager lists them. Index 0 is the photo in the large view,
     * and the rest match the adapter's items.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Created with the activity on the main thread. It delays resumeLocking after an ad closes.
     */
    private Handler handler = new Handler();
    private SmartScrollView scrollView;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why onStart checks it before changing
     * its visibility.
     */
    private MenuItem deleteMenuItem;
    private AdHostView expressAdView;
    private ViewGroup adContainer;
    /**
     * Set in onDestroy so that an ad load callback arriving later does not touch the views.
     */
    private boolean destroyed;
    private IntentReceiver closeReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eh);

        toolbar = (Toolbar) findViewById(R.id.kf);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.hh);
        toolbar.setNavigationIcon(DrawableCache.getInstance().getDrawable(this, R.drawable.dj));
        // A tap anywhere on the toolbar, not only on its navigation icon, discards the current
        // photo and closes the screen.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discardCurrentPhoto();
                IntruderSelfiePopActivity.this.finish();
            }
        });

        emptyLayout = (ViewGroup) findViewById(R.id.a4a);
        thumbnailList = (ListView) findViewById(R.id.a4e);
        contentLayout = (ViewGroup) findViewById(R.id.a4i);
        appIcon = (ImageView) findViewById(R.id.a4j);
        photoView = (ImageView) findViewById(R.id.a4p);
        appNameText = (TextView) findViewById(R.id.a4k);
        descriptionText = (TextView) findViewById(R.id.a4l);
        timeText = (TextView) findViewById(R.id.a4n);
        dateText = (TextView) findViewById(R.id.a4o);
        thumbsLabel = (TextView) findViewById(R.id.a4t);
        adContainer = (ViewGroup) findViewById(R.id.a4s);

        // Built once here so that updateAdsView, which runs on every onStart, can reuse it. It is
        // released in onDestroy.
        expressAdView = new AdHostView(this, AdPlacements.APP_LOCK, null);
        expressAdView.setExpressAdViewListener(new AdHostView.ExpressAdViewListener() {
            @Override
            public void onAdShown(AdHostView container) {
                AdChanceReporter.report(AdPlacements.APP_LOCK, true);
                EventLogger.logEventWithParams("Launcher_AdChance_Viewed_In_App", "AppLock", "true");
            }

            @Override
            public void onAdClosed(AdHostView container) {
                // Suspend locking briefly while the ad is handled, then resume it
                AppLockProvider.pauseLocking();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLockProvider.resumeLocking();
                    }
                }, 2000L);
            }
        });
        expressAdView.setAutoSwitchAd(3);

        thumbnailAdapter = new ImageListAdapter();
        thumbnailList.setAdapter(thumbnailAdapter);

        // Opens the full-screen viewer on every path at index 0, which is the photo the large view
        // shows. The cast holds because imagePaths is created as an ArrayList and never
        // reassigned.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLockLaunchActivity.setLastUserId(LockStateManager.getCurrentState());
                Intent intent = new Intent(IntruderSelfiePopActivity.this, IntruderImageActivity.class);
                intent.putStringArrayListExtra("INTENT_EXTRA_IMAGE_LIST", (ArrayList<String>) imagePaths);
                intent.putExtra("INTENT_EXTRA_IMAGE_INDEX", 0);
                startActivity(intent);
            }
        });

        // Registered once per instance and unregistered in onDestroy, which also resets the field
        // to null.
        if (closeReceiver == null) {
            closeReceiver = new IntentReceiver() {
                private final SystemDialogHandler systemDialogHandler = new SystemDialogHandler();

                @Override
                public void onReceive(Context context, Intent intent) {
                    // The callback given to the handler does the same as the back key: it discards
                    // the current photo, then finishes.
                    systemDialogHandler.handle(intent, () -> {
                        discardCurrentPhoto();
                        finish();
                    });
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            ReceiverRegistry.register(this, closeReceiver, intentFilter);
        }

        countText = (TextView) findViewById(R.id.a4q);
        ((TextView) findViewById(R.id.a4r)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimesDialog();
            }
        });

        // Starts fully transparent; only the scroll listener below changes its alpha.
        overlay = findViewById(R.id.a3x);
        assert(overlay != null);
        overlay.setAlpha(0.0f);
        scrollView = (SmartScrollView) findViewById(R.id.a4b);
        scrollView.setOnScrollChangedListener(new SmartScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int left, int top, int oldl, int oldt) {
                // Fade the overlay in over a 100px scroll range
                if (top < 262) {
                    overlay.setAlpha(0f);
                } else if (top >= 262
                        && top <= 362) {
                    // For example, a scroll top of 312 gives (312 - 262) / 100 = 0.5, so the
                    // overlay is half opaque.
                    overlay.setAlpha((top - 262.0f) * 1.0f / 100.0f);
                } else {
                    overlay.setAlpha(1f);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        updateAdsView();
        updateCountText();

        // This runs on every start, so returning from the image viewer or from deleting elsewhere
        // refreshes both layouts.
        if (MediaManager.getInstance().hasSelfies()) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            if (deleteMenuItem != null) {
                deleteMenuItem.setVisible(true);
            }
            // Cleared first so that repeated onStart calls do not add the same paths twice.
            imagePaths.clear();
            for (MediaManager.Media selfie : MediaManager.getInstance().listSelfies()) {
                imagePaths.add(selfie.path);
            }

            // The first photo already fills the large view, so the list only has something to show
            // when there are at least two. This matches reloadItems, which skips index 0.
            if (imagePaths.size() > 1) {
                thumbnailList.setVisibility(View.VISIBLE);
                thumbsLabel.setVisibility(View.VISIBLE);
            } else {
                thumbnailList.setVisibility(View.GONE);
                thumbsLabel.setVisibility(View.GONE);
            }

            updateIntruderInfo();
            thumbnailAdapter.reloadItems();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            thumbnailList.setVisibility(View.GONE);
            thumbsLabel.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            if (deleteMenuItem != null) {
                deleteMenuItem.setVisible(false);
            }
        }
        // Viewing the screen clears the new-intruder flag, whether or not any photos exist.
        AppLockProvider.setHasNewIntruder(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.d, menu);
        // The menu resource holds another item that this screen hides.
        menu.findItem(R.id.b9r).setVisible(false);
        deleteMenuItem = menu.findItem(R.id.b9t);
        // Set here as well as in onStart, because onStart can run before the menu exists, while
        // deleteMenuItem is still null.
        deleteMenuItem.setVisible(MediaManager.getInstance().hasSelfies());
        deleteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                AlertDialog dialog = new AlertDialog.Builder(IntruderSelfiePopActivity.this)
                        .setTitle(getString(R.string.h1))
                        .setMessage(getString(R.string.h2))
                        .setPositiveButton(getString(R.string.fd), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Analytics.logEvent("AppLock_IntruderMugShot_Alert_Delete_Click");
                                deleteMenuItem.setVisible(false);
                                emptyLayout.setVisibility(View.VISIBLE);
                                thumbnailList.setVisibility(View.GONE);
                                thumbsLabel.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.GONE);

                                // Deletes each file through MediaManager, then empties imagePaths
                                // so that a later tap on the large photo passes an empty list. The
                                // adapter's items stay as they are, but the list view is already
                                // hidden.
                                for (String path : imagePaths) {
                                    MediaManager.getInstance().deleteFile(path);
                                }
                                imagePaths.clear();
                                // Tells the lock provider that no intruder selfies remain.
                                AppLockProvider.setIntruderSelfiesAvailable(false);
                                if (!SystemBarUtils.isActivityAlive(IntruderSelfiePopActivity.this)) {
                                    dialog.dismiss();
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.fb), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!SystemBarUtils.isActivityAlive(IntruderSelfiePopActivity.this)) {
                                    dialog.dismiss();
                                }
                            }
                        })
                        .create();
                showManagedDialog(dialog);
                Analytics.logEvent("AppLock_IntruderMugShot_Alert_Delete_Show");
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow follows the same discard-and-finish path as the toolbar click.
            case android.R.id.home:
                discardCurrentPhoto();
                finish();
                break;
            default:
                break;
        }
        // Always returns the superclass result, so the item is also passed on after handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back discards and finishes, and the key still reaches the superclass below.
            case KeyEvent.KEYCODE_BACK:
                discardCurrentPhoto();
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Balances the registration made in onCreate and sets the field back to null.
        if (closeReceiver != null) {
            ReceiverRegistry.unregister(this, closeReceiver);
            closeReceiver = null;
        }

        if (expressAdView != null) {
            expressAdView.release();
        }

        // Set before super.onDestroy so that a pending onAdLoaded sees it and leaves the views
        // alone.
        destroyed = true;

        super.onDestroy();
    }

    private void updateIntruderInfo() {
        // Nothing to show without a path. The later steps also need index 0 to exist.
        if (imagePaths.size() == 0) {
            return;
        }

        String imagePath = imagePaths.get(0);

        // Only the image load is skipped for an empty path; the name, icon and time steps below
        // still run.
        if (!TextUtils.isEmpty(imagePath)) {
            ImageLoader.with(this)
                    .load(imagePath)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .into(photoView);
        }

        // File names start with the package name of the app the intruder tried to open
        String[] blocks = imagePath.split("/");
        // For example, the path "/s/d/com.example.app_123.jpg" gives the file name
        // "com.example.app_123.jpg".
        String fileName = blocks[blocks.length - 1];
        // Takes the text before the first underscore, so the example gives "com.example.app". A
        // name with no underscore is used whole.
        String pkgName = fileName.split("_")[0];

        AppLabelResolver appLabelResolver = AppContext.getInstance().getAppLabelResolver();
        CharSequence appName = appLabelResolver.getDisplayInfo(pkgName).label;
        // If the resolver finds no label, a fixed string resource is used, and that text also
        // fills the description.
        if (TextUtils.isEmpty(appName)) {
            appName = getString(R.string.bjs);
        }
        appNameText.setText(appName);
        descriptionText.setText(getString(R.string.h6, appName));

        Drawable appIconDrawable = appLabelResolver.getIcon(pkgName);
        // Falls back to the app's own launcher icon when the resolver has no icon for the package.
        if (appIconDrawable == null) {
            appIconDrawable = getResources().getDrawable(R.mipmap.ic_launcher);
        }
        appIcon.setImageDrawable(appIconDrawable);

        Calendar calendar = Calendar.getInstance();
        // The capture time comes from the file's last-modified time. File.lastModified returns 0
        // for a missing file, which shows the epoch.
        calendar.setTimeInMillis(new File(imagePath).lastModified());
        // Uses a 12-hour clock with an AM/PM marker, so 14:05 shows as "02:05 PM". The date is
        // day/month/year, for example "07/03/2024".
        String time = DateFormat.format("hh:mm a", calendar).toString();
        String date = DateFormat.format("dd/MM/yyyy", calendar).toString();
        if (!TextUtils.isEmpty(time)) {
            timeText.setText(time);
        }
        if (!TextUtils.isEmpty(date)) {
            dateText.setText(date);
        }
    }

    private void updateAdsView() {
        Logger.info("HSLog.IntruderPopActivity", "updateAdsView()");
        // When the remote flag is off, the container is hidden and no ad is requested at all.
        if (!RemoteConfig.getBoolean(false, "Application", "AppLock", "EnableIntruderAds")) {
            adContainer.setVisibility(View.GONE);
        } else {
            Logger.info("HSLog.IntruderPopActivity", "updateAdsView() YES");

            expressAdView.loadAd(new AdHostView.ExpressAdLoadListener() {
                @Override
                public void onAdLoaded(AdHostView container, float height) {
                    if (!destroyed) {
                        // Adds a 16dp top gap, converted to pixels for this screen, before the ad
                        // view goes in.
                        adContainer.setPadding(0, DisplayUtils.dpToPx(16.0f), 0, 0);
                        // Clears earlier children, because each onStart can load again and would
                        // otherwise stack ad views.
                        adContainer.removeAllViews();
                        adContainer.addView(container);
                        adContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdFailed(AdHostView container, AdError2 error) {
                    Logger.warn("HSLog.IntruderPopActivity", "express ad failed");
                    // A failed load is reported as a missed ad chance with false, the mirror of
                    // onAdShown, which reports true.
                    AdChanceReporter.report(AdPlacements.APP_LOCK, false);
                    EventLogger.logEventWithParams("Launcher_AdChance_Viewed_In_App", "AppLock", "false");
                }
            });
        }
    }

    /**
     * Items hold every selfie except the first. While collapsed, at most four thumbnails show,
     * followed by a row that expands the list.
     */
    public class ImageListAdapter extends BaseAdapter {
        private List<ImageItem> items = new ArrayList<>();
        /**
         * Once set by the expand row, it stays true for the life of the adapter; reloadItems does
         * not reset it.
         */
        private boolean expanded;

        @Override
        public int getCount() {
            // When collapsed, show four items plus a "show more" row
            if (items.size() <= 4 || expanded) {
                // For example, 3 items give 3 rows, 7 items collapsed give 5 rows (four thumbnails
                // and the expand row), and 7 items expanded give 7 rows.
                return items.size();
            }
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // The expand row is inflated fresh on each call and left untagged. When it is later
            // recycled, the tag check below sees a null tag and inflates a thumbnail view instead
            // of reusing it.
            if (!expanded && position == 4) {
                convertView = LayoutInflater.from(IntruderSelfiePopActivity.this).inflate(R.layout.k3, null);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expanded = true;
                        notifyDataSetChanged();
                    }
                });
            } else {
                ThumbViewHolder viewHolder = null;
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(IntruderSelfiePopActivity.this).inflate(R.layout.k2, null);
                    viewHolder = new ThumbViewHolder();
                    viewHolder.photo = (ImageView) convertView.findViewById(R.id.al4);
                    viewHolder.appIcon = (ImageView) convertView.findViewById(R.id.al5);
                    viewHolder.appName = (TextView) convertView.findViewById(R.id.al6);
                    viewHolder.timeText = (TextView) convertView.findViewById(R.id.a48);
                    // The click handler captures the holder, not the position, and the position is
                    // rewritten on every bind. A recycled view therefore opens the photo it
                    // currently shows.
                    final ThumbViewHolder holder = viewHolder;
                    viewHolder.photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppLockLaunchActivity.setLastUserId(LockStateManager.getCurrentState());
                            // Built from the adapter's items, which exclude the large photo. The
                            // index passed on therefore counts within the thumbnails only.
                            ArrayList<String> items = new ArrayList<>();
                            for (ImageItem item : ImageListAdapter.this.items) {
                                items.add(item.getPath());
                            }
                            Intent intent = new Intent(IntruderSelfiePopActivity.this, IntruderImageActivity.class)
                                    .putStringArrayListExtra("INTENT_EXTRA_IMAGE_LIST", items)
                                    .putExtra("INTENT_EXTRA_IMAGE_INDEX", holder.position);
                            startActivity(intent);
                        }
                    });
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ThumbViewHolder) convertView.getTag();
                }
                // Must be updated on every bind, including for reused views, because the photo
                // click reads it.
                viewHolder.position = position;
                ImageItem item = items.get(position);

                if (!TextUtils.isEmpty(item.getPath())) {
                    ImageLoader.with(IntruderSelfiePopActivity.this)
                            .load(item.getPath())
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                            .into(viewHolder.photo);
                }
                if (item.getIcon() != null) {
                    viewHolder.appIcon.setImageDrawable(item.getIcon());
                }
                viewHolder.appName.setText(item.getLabel());
                if (!TextUtils.isEmpty(item.getTime())) {
                    viewHolder.timeText.setText(item.getTime());
                }
            }
            return convertView;
        }

        /**
         * Reads MediaManager directly rather than imagePaths, so it relies on both lists coming
         * back in the same order when called from onStart.
         */
        void reloadItems() {
            items.clear();
            List<MediaManager.Media> allSelfies = MediaManager.getInstance().listSelfies();

            // The first selfie is shown separately, the list holds the rest
            if (allSelfies.size() > 1) {
                // Starts at 1 because index 0 is shown in the large view.
                for (int i = 1; i < allSelfies.size(); i++) {
                    String imagePath = allSelfies.get(i).path;

                    String[] blocks = imagePath.split("/");
                    String fileName = blocks[blocks.length - 1];
                    // Uses the same package-from-file-name rule as updateIntruderInfo, including
                    // its fallbacks for the icon and the label.
                    String pkgName = fileName.split("_")[0];

                    AppLabelResolver appLabelResolver = AppContext.getInstance().getAppLabelResolver();
                    Drawable appIcon = appLabelResolver.getIcon(pkgName);
                    if (appIcon == null) {
                        appIcon = getResources().getDrawable(R.mipmap.ic_launcher);
                    }
                    CharSequence appLabel = appLabelResolver.getDisplayInfo(pkgName).label;
                    if (TextUtils.isEmpty(appLabel)) {
                        appLabel = getString(R.string.bjs);
                    }

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(new File(imagePath).lastModified());
                    // Puts time and date into one string with a double space, for example "02:05
                    // PM  07/03/2024".
                    String timeAndDate = DateFormat.format("hh:mm a  dd/MM/yyyy", calendar).toString();

                    items.add(new ImageItem(imagePath, appIcon, appLabel, timeAndDate));
                }

                notifyDataSetChanged();
            }
        }

        /**
         * Caches the row's views and the position it was last bound to, which the photo click
         * listener reads.
         */
        class ThumbViewHolder {
            ImageView photo;
            ImageView appIcon;
            TextView appName;
            TextView timeText;
            int position;

            private ThumbViewHolder() {
            }
        }

        /**
         * A value set once in the constructor: the path, the resolved icon and label, and the
         * formatted time text for one thumbnail.
         */
        class ImageItem {
            private String path;
            private Drawable icon;
            private CharSequence label;
            private String time;

            ImageItem(String path, Drawable icon, CharSequence label, String time) {
                this.path = path;
                this.icon = icon;
                this.label = label;
                this.time = time;
            }

            String getPath() {
                return path;
            }

            Drawable getIcon() {
                return icon;
            }

            CharSequence getLabel() {
                return label;
            }

            String getTime() {
                return time;
            }
        }
    }

    /**
     * Every dialog button works on the allowedTimes field. Row taps only change that field and
     * redraw the checks; the confirm button saves it and refreshes the count text, and the cancel
     * button leaves the stored value unchanged.
     */
    private void showTimesDialog() {
        View contentView = View.inflate(this, R.layout.el, null);
        // Loaded again on each opening, so a choice left unsaved in an earlier dialog is dropped.
        allowedTimes = AppLockProvider.getIntruderAllowedTimes();
        ListView timesList = (ListView) contentView.findViewById(R.id.a5h);
        TimesAdapter adapter = new TimesAdapter();
        timesList.setAdapter(adapter);
        timesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the tapped row to its count, so the third row gives 3, and then redraws so
                // that only that row is checked.
                allowedTimes = timesOptions[position];
                adapter.notifyDataSetChanged();
                Analytics.logEventWithParams("AppLock_IntruderShot_Settings_ChancedAllowed_Times", "type", "" + allowedTimes, "type", "From2_IntruderMugshot");
            }
        });

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(contentView)
                .create();
        contentView.findViewById(R.id.a5i).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persists the working value; this is the only write in the dialog.
                AppLockProvider.setIntruderAllowedTimes(allowedTimes);
                if (!SystemBarUtils.isActivityAlive(IntruderSelfiePopActivity.this)) {
                    dialog.dismiss();
                }
                // Refreshes the label from the stored value that was just written.
                updateCountText();
            }
        });
        contentView.findViewById(R.id.a5j).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SystemBarUtils.isActivityAlive(IntruderSelfiePopActivity.this)) {
                    dialog.dismiss();
                }
            }
        });
        showManagedDialog(dialog);
    }

    private void updateCountText() {
        // Reads the stored setting rather than the dialog field, so the label never shows an
        // unsaved choice. The formatted string is parsed as HTML before it is displayed.
        int allowedTimes = AppLockProvider.getIntruderAllowedTimes();
        countText.setText(Html.fromHtml(getString(R.string.ha, allowedTimes)));
    }

    /**
     * Static setter for the shared path that discardCurrentPhoto later hands to AppLockProvider.
     */
    public static void setCurrentImagePath(String path) {
        currentImagePath = path;
    }

    /**
     * Does nothing when no path has been set. Otherwise it passes the static path to both
     * AppLockProvider calls, always in the same order.
     */
    private void discardCurrentPhoto() {
        String path = currentImagePath;

        if (!TextUtils.isEmpty(path)) {
            AppLockProvider.markUnlocked(path);
            AppLockProvider.updateLastUnlocked(path);
        }
    }

    /**
     * Assigned in onCreate. Its alpha follows the scroll position from 0 to 1.
     */
    private View overlay;

    /**
     * Adapter for choosing the allowed times.
     * */
    class TimesAdapter extends BaseAdapter {

        private TimesAdapter() {
        }

        @Override
        public int getCount() {
            // Always five rows, one for each count in timesOptions.
            return timesOptions.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the count itself, boxed as an Integer, rather than a view or id.
            return timesOptions[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TimesViewHolder viewHolder;

            // Inflates a new row only when there is no view to recycle. A recycled row keeps its
            // cached checkbox and text view in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(IntruderSelfiePopActivity.this).inflate(R.layout.k5, parent, false);
                CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.h_);
                checkBox.setButtonDrawable(DrawableCache.getInstance().getDrawable(IntruderSelfiePopActivity.this, R.drawable.cw));
                viewHolder = new TimesViewHolder();
                viewHolder.checkBox = checkBox;
                viewHolder.timesText = (TextView) convertView.findViewById(R.id.al9);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TimesViewHolder) convertView.getTag();
            }

            // At most one row is checked, because the options are distinct. A stored count outside
            // 1 to 5 leaves every row unchecked.
            if (timesOptions[position] == allowedTimes) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            // A count of 1 uses one string resource and every other count uses a second one; each
            // is formatted with the count.
            viewHolder.timesText.setText(getString((timesOptions[position] == 1) ? R.string.hf : R.string.hg, timesOptions[position]));
            return convertView;

        }

        /**
         * Caches a row's checkbox and label so that a recycled row skips the lookups.
         */
        class TimesViewHolder {
            CheckBox checkBox;
            TextView timesText;
        }
    }

}
