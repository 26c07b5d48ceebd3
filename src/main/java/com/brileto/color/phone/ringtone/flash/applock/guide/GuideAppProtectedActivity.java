/*
 * Lets the user choose which installed apps to lock during the app-lock guide, then hands the
 * choice to the password-setup screen. onCreate wires the toolbar, a header-led RecyclerView and
 * the lock button, then loads the list in a background task. The task reads a suggested list from
 * remote config, collects every other installed app that is not excluded, and sorts both lists.
 * The main thread dedupes the merged list, preselects packages and refreshes the button. The
 * adapter's selectedPackages set is the one selection state shared by the rows, updateLockButton
 * and the lock button's click handler.
 */
package com.brileto.color.phone.ringtone.flash.applock.guide;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.ExcludedPackages;
import com.brileto.color.phone.ringtone.flash.AppLockGuardActivity;
import com.brileto.color.phone.ringtone.flash.LocaleHelper;
import com.brileto.color.phone.ringtone.flash.LockRetentionDialog;
import com.brileto.color.phone.ringtone.flash.LockAppManager;
import com.brileto.color.phone.ringtone.flash.AppLabelResolver;
import com.brileto.color.phone.ringtone.flash.AppInfo;
import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.AppDisplayInfo;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.LockStateManager;
import com.brileto.color.phone.ringtone.flash.EmptyRevealView;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.BaseHelper;
import com.brileto.color.phone.ringtone.flash.Preferences2;
import com.brileto.color.phone.ringtone.flash.BackgroundExecutor;
import com.brileto.color.phone.ringtone.flash.DrawableCache;
import com.brileto.color.phone.ringtone.flash.safebox.lock.GuidePasswordSetActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GuideAppProtectedActivity extends AppLockGuardActivity {
    private static final String TAG = GuideAppProtectedActivity.class.getSimpleName();

    private Button lockButton;
    private LockAppAdapter adapter;
    /**
     * Orders apps by their resolved display label, ignoring case, so "camera" and "Calendar" sort
     * as Calendar then camera; a null entry or package compares equal to anything, so it stays
     * where the stable sort leaves it.
     */
    private Comparator<AppEntry> nameComparator = new Comparator<AppEntry>() {
        @Override
        public int compare(AppEntry a, AppEntry b) {
            if (a == null || b == null || a.packageName == null || b.packageName == null) {
                return 0;
            }

            AppLabelResolver labelResolver = AppContext.getInstance().getLabelResolver();
            String an = labelResolver.getDisplayInfo(a.packageName).label.toString();
            String bn = labelResolver.getDisplayInfo(b.packageName).label.toString();

            int diff = an.compareToIgnoreCase(bn);
            if (diff > 0) {
                return 1;
            }
            if (diff < 0) {
                return -1;
            }
            return 0;
        }
    };
    /**
     * Keeps suggested apps in the order they appeared in the config by comparing the index given
     * while parsing; the getDisplayInfo calls do not affect the result.
     */
    private Comparator<AppEntry> indexComparator = new Comparator<AppEntry>() {
        @Override
        public int compare(AppEntry a, AppEntry b) {
            if (a == null || b == null || a.packageName == null || b.packageName == null) {
                return 0;
            }

            AppLabelResolver labelResolver = AppContext.getInstance().getLabelResolver();
            labelResolver.getDisplayInfo(a.packageName);
            labelResolver.getDisplayInfo(b.packageName);

            if (a.index < b.index) {
                return -1;
            } else if (a.index > b.index) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ec);

        // Records that the guide has been shown, as soon as the screen is created and whether or
        // not anything is locked.
        Preferences2.getPreferences("app_lock_guide")
                .putBoolean("PREF_KEY_HAVE_ALREADY_SHOW_APP_LOCK_GUIDE", true);

        Toolbar toolbar = findViewById(R.id.kf);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.g2));
        toolbar.setNavigationIcon(R.drawable.dl);
        // The toolbar's up arrow and the hardware back key (see onKeyDown) both go through
        // handleBackPress, so the retention dialog can appear either way.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });

        // Declared final so onPostExecute can hide it once the list is ready.
        final ProgressBar progressBar = findViewById(R.id.a3w);

        adapter = new LockAppAdapter();
        // Setting a header shifts every app row down by one position; see getItemViewType and
        // onBindViewHolder.
        adapter.setHeaderView(View.inflate(this, R.layout.jw, null));
        RecyclerView appList = findViewById(R.id.a3v);
        appList.setLayoutManager(new LinearLayoutManager(this));
        appList.setAdapter(adapter);

        final View shadow = findViewById(R.id.a3x);
        // Starts fully transparent to match the list's initial scroll offset of zero.
        shadow.setAlpha(0f);

        appList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Accumulates dy across callbacks, so it tracks the total distance scrolled rather
            // than the last step.
            private int scrollY = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollY += dy;

                // Fade the shadow in between 72 and 200 pixels of scroll
                if (scrollY < 72) {
                    shadow.setAlpha(0f);
                } else if (scrollY > 200) {
                    shadow.setAlpha(1f);
                } else {
                    // Linear ramp over the 128-pixel band, e.g. scrollY 136 gives (136 - 72) / 128
                    // = 0.5; at 200 it reaches exactly 1, matching the branch above.
                    float alpha = (scrollY - 72) * 1f / 128f;
                    shadow.setAlpha(alpha);
                }
            }
        });


        lockButton = findViewById(R.id.a3u);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also guarded here because the listener stays attached even while
                // updateLockButton has made the button unclickable.
                if (adapter.getSelectedCount() != 0) {
                    Analytics.logEvent("AppLock_ListPage_LockBtn_Click", "type", adapter.getSelectedCount() + "");

                    // getSelectedPackages returns a copy, so the saved set does not change if the
                    // adapter state is touched afterwards.
                    LockAppManager.getInstance().saveSelectedPackages(adapter.getSelectedPackages());

                    Intent intent = new Intent(GuideAppProtectedActivity.this, GuidePasswordSetActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so back from the password
                    // screen does not return to the list.
                    GuideAppProtectedActivity.this.finish();
                }
            }
        });

        // Config reads, install checks and label lookups run off the main thread; results travel
        // to onPostExecute in a Bundle, so the collections must be the Serializable ArrayList and
        // HashSet created here.
        BackgroundExecutor.execute(new AsyncTask<Void, Void, Bundle>() {
            @Override
            protected Bundle doInBackground(Void... params) {
                List<Map> configList = EmptyRevealView.getList("Application", "AppLock", "SuggestLockList");

                Set<String> suggestLockAppPackageNameSet = new HashSet<String>();
                List<AppEntry> suggestLockAppInfoList = new ArrayList<AppEntry>();

                // Counts only accepted entries, starting at 1, so skipped config rows use up no
                // slot.
                int suggestLockAppIndex = 1;
                for (Map config : configList) {
                    String packageName = BaseHelper.getString(config, "PackageName");
                    if (TextUtils.isEmpty(packageName)) {
                        Logger.debug(TAG, "  package name is empty " + packageName);
                        continue;
                    }
                    if (!ViewUtils.isAppInstalled(packageName)) {
                        Logger.debug(TAG, "  app not installed " + packageName);
                        continue;
                    }
                    // Uses continue rather than break, so once the cap is hit later rows are still
                    // read but all are dropped. For a cap of 2 with rows A, B (not installed), C
                    // and D: A gets 1, C gets 2, and D is skipped because 3 > 2.
                    if (suggestLockAppIndex > EmptyRevealView.getInt(30, "Application", "AppLock", "SuggestLockListMaxCount")) {
                        continue;
                    }

                    // The set feeds both the exclusion of these apps from the normal list and the
                    // default selection; a package listed twice in config is added once here but
                    // twice to the list below.
                    suggestLockAppPackageNameSet.add(packageName);
                    String description;
                    // English uses the config's own text; other languages map DescriptionType 0 to
                    // 4 onto localized strings, and any other value falls back to the same text as
                    // 0.
                    if ("en".equals(LocaleHelper.getLanguage())) {
                        description = BaseHelper.getString(config, "Description");
                    } else {
                        int descriptionType = BaseHelper.getInt(config, 0, "DescriptionType");
                        switch (descriptionType) {
                            case 0:
                                description = getString(R.string.i9);
                                break;
                            case 1:
                                description = getString(R.string.ia);
                                break;
                            case 2:
                                description = getString(R.string.i_);
                                break;
                            case 3:
                                description = getString(R.string.ic);
                                break;
                            case 4:
                                description = getString(R.string.ib);
                                break;
                            default:
                                description = getString(R.string.i9);
                        }
                    }

                    // The index fixes this app's place among the suggestions when indexComparator
                    // sorts them.
                    AppEntry appInfo = new AppEntry(packageName, description, suggestLockAppIndex);
                    suggestLockAppInfoList.add(appInfo);
                    suggestLockAppIndex++;
                }

                Set<String> excludedPackages = ExcludedPackages.getPackages();

                List<AppEntry> normalLockAppInfoList = new ArrayList<AppEntry>();
                for (AppInfo appInfo : AppContext.getInstance().getAppInfos().getAll()) {
                    String packageName = appInfo.getPackageName();
                    // An empty description hides the subtitle row in onBindViewHolder;
                    // Integer.MAX_VALUE marks these entries as unordered by index, since they are
                    // sorted by label instead.
                    if (!suggestLockAppPackageNameSet.contains(packageName) && !excludedPackages.contains(packageName)) {
                        normalLockAppInfoList.add(new AppEntry(packageName, "", Integer.MAX_VALUE));
                    }
                }

                Logger.debug(TAG, "  normal lock app " + normalLockAppInfoList);
                Logger.debug(TAG, "  suggestLockAppPackageNameSet " + suggestLockAppPackageNameSet);

                // Suggested apps keep their config order, while the rest are alphabetized by
                // label.
                Collections.sort(suggestLockAppInfoList, indexComparator);
                Collections.sort(normalLockAppInfoList, nameComparator);

                Bundle bundle = new Bundle();
                bundle.putSerializable("EXTRA_SUGGEST_PACKAGE_NAME_SET", (Serializable) suggestLockAppPackageNameSet);
                bundle.putSerializable("EXTRA_SUGGEST_LOCK_APP_INFO_LIST", (Serializable) suggestLockAppInfoList);
                bundle.putSerializable("EXTRA_NORMAL_APP_INFO_LIST", (Serializable) normalLockAppInfoList);
                return bundle;
            }

            // Keeps the first entry for each package name and drops later ones. Because suggested
            // entries are added first, a repeated suggested package keeps its earlier, lower-index
            // slot.
            private void removeDuplicates(List<AppEntry> items) {
                Set<String> uniqueItems = new HashSet<String>(items.size());
                Iterator<AppEntry> itemIterator = items.iterator();
                while (itemIterator.hasNext()) {
                    AppEntry it = itemIterator.next();
                    if (uniqueItems.contains(it.packageName)) {
                        itemIterator.remove();
                    } else {
                        uniqueItems.add(it.packageName);
                    }
                }
            }

            @Override
            protected void onPostExecute(Bundle bundle) {
                List<AppEntry> suggestLockAppInfoList =
                        (List<AppEntry>) bundle.getSerializable("EXTRA_SUGGEST_LOCK_APP_INFO_LIST");
                List<AppEntry> normalLockAppInfoList =
                        (List<AppEntry>) bundle.getSerializable("EXTRA_NORMAL_APP_INFO_LIST");

                // If either list is missing, the spinner stays visible and the list stays empty.
                if (suggestLockAppInfoList != null && normalLockAppInfoList != null) {
                    List<AppEntry> all = new ArrayList<AppEntry>();

                    all.addAll(suggestLockAppInfoList);
                    all.addAll(normalLockAppInfoList);

                    removeDuplicates(all);

                    adapter.setItems(all);

                    Logger.debug(TAG, "  saved lock app " + LockAppManager.getInstance().getLockedPackages());
                    Logger.debug(TAG, "  recommend lock app " + bundle.getSerializable("EXTRA_SUGGEST_PACKAGE_NAME_SET"));

                    // On a first run nothing is locked yet, so the suggested apps are preselected;
                    // otherwise the packages already locked are shown as checked.
                    if (LockAppManager.getInstance().getLockedPackages().size() == 0) {
                        adapter.setSelectedPackages((Set<String>) bundle.getSerializable("EXTRA_SUGGEST_PACKAGE_NAME_SET"));
                    } else {
                        adapter.setSelectedPackages(LockAppManager.getInstance().getLockedPackages());
                    }

                    // INVISIBLE keeps the bar's layout space, so the views around it do not shift.
                    progressBar.setVisibility(View.INVISIBLE);
                    adapter.notifyDataSetChanged();

                    updateLockButton();
                }
            }
        });

        // Runs before data arrives with an empty selection, so the button starts unclickable and
        // shows a count of 0.
        updateLockButton();

        // Opening from the notification removes that notification, by its fixed id, so it does not
        // linger; onNewIntent does the same when the activity is reused.
        if (getIntent() != null && getIntent().getBooleanExtra("INTENT_EXTRA_IS_FROM_NOTIFICATION_SYSTEM", false)) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(665253);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here stops the default finish, so handleBackPress decides whether
        // to close or show the dialog.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null && intent.getBooleanExtra("INTENT_EXTRA_IS_FROM_NOTIFICATION_SYSTEM", false)) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(665253);
        }
    }

    /**
     * Called after every selection change and after loading, so the button's clickability,
     * background and count label always reflect selectedPackages.
     */
    private void updateLockButton() {
        if (adapter.getSelectedCount() == 0) {
            lockButton.setClickable(false);
            lockButton.setBackgroundColor(getResources().getColor(R.color.bc));
        } else {
            lockButton.setClickable(true);
            lockButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ct));
        }
        // The selected count is substituted into the button's format string.
        lockButton.setText(getResources().getString(R.string.g0, adapter.getSelectedCount()));
    }

    // State value for which the retention alert was last shown
    private static int retentionAlertKey = -1;

    /**
     * The retention dialog is shown at most once per LockStateManager state value.
     * retentionAlertKey is static, so this survives recreation of the activity: the first back
     * press in a new state shows the dialog and stores the state, and a later one in the same
     * state finishes. When remote config turns the alert off, back always finishes.
     */
    private void handleBackPress() {
        if (!EmptyRevealView.getBoolean(true, "Application", "AppLock", "RecommendEntrance", "BackButtonAlert")) {
            finish();
        } else {
            if (retentionAlertKey == LockStateManager.getCurrentState()) {
                finish();
            } else {
                retentionAlertKey = LockStateManager.getCurrentState();

                Analytics.logEvent("AppLock_Alert_Rention_Show");
                new LockRetentionDialog(this).show();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void setupStatusBar() {
        SystemBarUtils.applyStatusBarColor(this, getResources().getColor(R.color.bt));
    }

    /**
     * A row's data: the package name, which keys both selection and label lookup; an optional
     * subtitle; and a sort index used only for suggested apps.
     */
    static class AppEntry {
        String packageName;
        String description;
        int index;

        public AppEntry(String packageName, String description, int index) {
            this.packageName = packageName;
            this.description = description;
            this.index = index;
        }
    }

    /**
     * Position 0 is the optional header and every later position maps to items at position - 1;
     * selection is held by package name, so it is independent of row order.
     */
    class LockAppAdapter extends RecyclerView.Adapter {
        private List<AppEntry> items = new ArrayList<AppEntry>();
        private Set<String> selectedPackages = new HashSet<String>();
        private View headerView;

        /**
         * Fetched once per adapter and reused for every row's check mark.
         */
        private Drawable checkedIcon = DrawableCache.getInstance().getDrawable(GuideAppProtectedActivity.this, R.drawable.df);
        private Drawable uncheckedIcon = DrawableCache.getInstance().getDrawable(GuideAppProtectedActivity.this, R.drawable.dg);

        private LockAppAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        void setItems(List<AppEntry> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        void setSelectedPackages(Set<String> packages) {
            this.selectedPackages.clear();
            this.selectedPackages.addAll(packages);
        }

        Set<String> getSelectedPackages() {
            // Returns a copy, so callers cannot change the adapter's selection through it.
            return new HashSet<String>(selectedPackages);
        }

        int getSelectedCount() {
            return selectedPackages.size();
        }

        void setHeaderView(View headerView) {
            this.headerView = headerView;
            // Tells the RecyclerView that a row appeared at position 0, matching the extra count
            // that getItemCount adds.
            notifyItemInserted(0);
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 is the header and 0 is an app row; createItemHolder and onBindViewHolder
            // rely on this mapping.
            if (headerView != null && position == 0) {
                return 1;
            }
            return 0;
        }

        /**
         * A header holder wraps the single shared header view rather than inflating a new one.
         */
        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            if (headerView != null && viewType == 1) {
                return new ItemHolder(headerView);
            } else {
                return new ItemHolder(LayoutInflater.from(GuideAppProtectedActivity.this).inflate(R.layout.k0, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == 1) {
                return;
            }

            if (!(holder instanceof ItemHolder)) {
                return;
            }
            ItemHolder item = (ItemHolder) holder;

            // Converts the adapter position to an index in items, e.g. position 1 with a header is
            // items[0].
            position = headerView != null ? position - 1 : position;
            final AppEntry entry = items.get(position);

            AppLabelResolver labelResolver = AppContext.getInstance().getLabelResolver();
            AppDisplayInfo appDisplayInfo = labelResolver.getDisplayInfo(entry.packageName);

            item.iconView.setImageBitmap(appDisplayInfo.icon);
            item.titleView.setText(appDisplayInfo.label);

            if (TextUtils.isEmpty(entry.description)) {
                item.descriptionView.setVisibility(View.GONE);
            } else {
                item.descriptionView.setVisibility(View.VISIBLE);
                item.descriptionView.setText(entry.description);
            }

            // Recycled rows are reset from selectedPackages, so a reused view never shows another
            // app's check state.
            item.checkView.setImageDrawable(selectedPackages.contains(entry.packageName) ? checkedIcon
                    : uncheckedIcon);

            final ItemHolder itemHolder = item;
            // A tap toggles the package in the shared set and swaps the icon on this holder
            // directly, without notifying the adapter, then refreshes the lock button's state and
            // count.
            item.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPackages.contains(entry.packageName)) {
                        itemHolder.checkView.setImageDrawable(uncheckedIcon);
                        selectedPackages.remove(entry.packageName);
                    } else {
                        itemHolder.checkView.setImageDrawable(checkedIcon);
                        selectedPackages.add(entry.packageName);
                    }
                    updateLockButton();
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra row for the header when present; with no items and a header, only the
            // header is shown.
            return headerView == null ? items.size() : items.size() + 1;
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            AppCompatImageView iconView;
            TextView titleView;
            TextView descriptionView;
            AppCompatImageView checkView;

            public ItemHolder(View itemView) {
                super(itemView);
                // The header layout lacks these row views, so its holder leaves them null;
                // onBindViewHolder returns early for the header so they are never used.
                if (itemView != headerView) {
                    iconView = itemView.findViewById(R.id.akz);
                    titleView = itemView.findViewById(R.id.al0);
                    descriptionView = itemView.findViewById(R.id.al1);
                    checkView = itemView.findViewById(R.id.al2);
                }
            }
        }
    }
}
