/*
 * Menu pane showing a four-column grid of items the user can place on the desktop: a clock and
 * weather widget, a search bar, and feature shortcuts, each named by a string key in a static
 * list. The list is built when the class loads, and the constructor and onFinishInflate may insert
 * more keys into it. The adapter maps each key to a holder. Each holder sets up a labelled button
 * with a badge that is visible while the item is not yet on the desktop. Clicks go to onClick,
 * which adds the missing item through the launcher or the item binder and shows a toast. After the
 * next drag-layer layout it snaps the workspace to the item's page and scales the item in.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.AnimatorUtils;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.AppShortcutInfo;
import com.brileto.color.phone.ringtone.flash.FolderInfo;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.ItemBinder;
import com.brileto.color.phone.ringtone.flash.LauncherApplication;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.MagicFingerConfig;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SearchSettings;
import com.brileto.color.phone.ringtone.flash.ThemeConfig2;
import com.brileto.color.phone.ringtone.flash.ToastUtils;
import com.brileto.color.phone.ringtone.flash.ViewFinder;
import com.brileto.color.phone.ringtone.flash.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Menu pane listing widgets and features that can be added to the desktop.
 */
public class MenuContentWidgets extends MenuContent implements View.OnClickListener {
    private static final String TAG = MenuContentWidgets.class.getSimpleName();
    /**
     * Static, so every instance shares this list. Its order is the grid order, and adapter
     * positions index straight into it in getSpanSize, getItemViewType and
     * WidgetItemHolder.bindItem.
     */
    private static List<String> widgetKeys = new ArrayList<>();

    static {
        Collections.addAll(widgetKeys, new String[]{
                "Clock_Weather",
                "Search_Bar",
        });
        // These optional keys depend on launcher variant and feature flags read once, when the
        // class is initialised.
        if (LauncherApplication.isLauncherZmoji()) {
            widgetKeys.add("zmoji");
        }

        if (LauncherApplication.isHoroscopeOrJelly()) {
            widgetKeys.add("horoscope");
        }

        if (FeatureFlags2.isLuckyEnabled()) {
            widgetKeys.add("lucky");
        }

        widgetKeys.add("settings");

        Collections.addAll(widgetKeys, new String[]{
                "wallpaper",
                "theme",
                "boost",
                "junk.cleaner",
                "battery",
                "boost.plus",
                "call.theme",
                "app.lock",
                "emoji",
                "effects",
                "data.usage",
                "flashlight",
                "app.manager",
                "update",
                "game.center",
        });
    }

    private RecyclerView widgetList;
    private WidgetAdapter adapter;

    /**
     * Filled in WidgetItemHolder.bindItem, mapping each feature key to the badge view of the
     * holder that last bound it.
     */
    private Map<String, View> widgetViews = new HashMap<>();
    /**
     * Badge of the clock and weather cell, assigned when its holder is created and toggled in that
     * holder's bindItem.
     */
    private View clockWeatherItemView;
    /**
     * Badge of the search bar cell, assigned when its holder is created and toggled in that
     * holder's bindItem.
     */
    private View searchBarItemView;

    public MenuContentWidgets(Context context) {
        this(context, null);
    }

    public MenuContentWidgets(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuContentWidgets(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Replaces the inherited state with the subclass whose clear methods respect the lock
        // flag.
        pendingState = new PendingState();

        // The contains check matters because the list is static: a second instance would otherwise
        // append a duplicate charging key.
        if (ViewUtils.canShowCharging()
                && ThemeConfig2.isChargingShowEnabled()
                && !widgetKeys.contains("charging.show")) {
            widgetKeys.add("charging.show");
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs before the adapter is created, so the inserted keys are already counted in the
        // first getItemCount.
        if (LauncherApplication.isSecurityOrPowerful()
                && !widgetKeys.contains("antivirus")) {
            // Inserted at index 3, that is after the first three keys. If zmoji, horoscope and
            // lucky are all absent, the list starts Clock_Weather, Search_Bar, settings, so
            // antivirus lands between settings and wallpaper.
            widgetKeys.add(3, "antivirus");
        }

        if (MagicFingerConfig.isEnabled()
                && !widgetKeys.contains("magic.finger")) {
            // magic.finger goes directly before emoji and shifts emoji one cell right. The index >
            // 0 check skips insertion when emoji is missing, where indexOf gives -1.
            int index = widgetKeys.indexOf("emoji");
            if (index > 0) {
                widgetKeys.add(index, "magic.finger");
            }
        }

        // Button that opens the system widget picker; onClick tests its id before looking at item
        // titles.
        ViewFinder.findViewById(this, R.id.arb).setOnClickListener(this);
        widgetList = (RecyclerView) ViewFinder.findViewById(this, R.id.arc);

        adapter = new WidgetAdapter();
        // Every key, including the two widget keys, gets span 1, so each item fills one of the
        // four columns.
        GridLayoutManager.SpanSizeLookup provider = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                String key = widgetKeys.get(position);
                switch (key) {
                    case "Clock_Weather":
                    case "Search_Bar":
                    default:
                        return 1;
                }
            }
        };
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(provider);

        widgetList.setLayoutManager(layoutManager);
        widgetList.setAdapter(adapter);

        // reset passes this view to setViewsVisible.
        contentView = widgetList;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void reset() {
        // Clears the pending flags, which stay set while the state is locked, then applies
        // whatever remains.
        pendingState.clearPending();
        pendingState.applyPending();
        showingDetail = false;
        setViewsVisible(contentView);
        needsRefresh = true;
        // Rebinding every holder refreshes all badges against the current desktop state before the
        // list returns to the top.
        adapter.notifyDataSetChanged();
        widgetList.scrollToPosition(0);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onDismissStart() {

    }

    @Override
    public void onClick(View v) {
        // Holders store their badge under R.id.aj. It is hidden on any click, even when the item
        // turns out to be on the desktop already.
        View badge = (View) v.getTag(R.id.aj);
        if (badge != null && badge.getVisibility() == VISIBLE) {
            badge.setVisibility(View.GONE);
        }

        // The branch below is chosen by comparing the button's visible label with string
        // resources, not by key. Every view routed here is therefore cast to TextView.
        CharSequence title = ((TextView) v).getText();
        final ItemBinder manager = launcher.getItemBinder();
        // Holds whether the clicked item was already on the desktop.
        final boolean[] added = {false};
        // One duration drives both the page snap and the animation that follows it.
        final int animDuration = launcher.getResources().getInteger(R.integer.v);

        if (v.getId() == R.id.arb) {
            Analytics.logEvent("Menu_Widgets_Detail_Clicked", "type", "System Widgets");
            launcher.showSystemWidgets();
        } else if (title.equals(launcher.getString(R.string.uu))) {
            // An item id of zero or more means the widget exists; ClockWeatherHolder shows its
            // badge only for -1.
            added[0] = manager.getClockWeatherItemId() >= 0;
            Analytics.logEvent("Menu_Widgets_Detail_Clicked", "type", "Clock&Weather");
            if (!added[0]) {
                Analytics.logEvent("Menu_Widgets_Detail_Added", "type", "Clock&Weather");
                final long itemId = launcher.addClockWeatherWidget();
                int pageIndex = launcher.getWorkspace().getPageIndexForItem(itemId, false);
                View hostedView = launcher.getClockWeatherView(pageIndex);
                if (hostedView != null) {
                    // Starts the new widget at scale zero so it does not appear full size before
                    // the scale-in animation runs.
                    hostedView.setScaleX(0);
                    hostedView.setScaleY(0);
                }

                // Waits for the drag layer's next layout, which places the new widget. The
                // listener removes itself first so the animation runs only once.
                launcher.getDragLayer().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        launcher.getDragLayer().removeOnLayoutChangeListener(this);
                        animateWidgetOnPage("Clock_Weather", itemId, animDuration, false);
                    }
                });

                // One format string, filled with the item's label, reports a new addition; the
                // other reports an item already present.
                ToastUtils.showToast(String.format(getContext().getString(R.string.u3), title));
            } else {
                ToastUtils.showToast(String.format(getContext().getString(R.string.u4), title));
            }
        } else if (title.equals(launcher.getString(R.string.a3y))) {
            Analytics.logEvent("Menu_Widgets_Detail_Clicked", "type", "Search");
            // Search bar presence is tracked by a setting flag instead of an item id, and showing
            // it plays no animation.
            if (!SearchSettings.getShowSearchBar()) {
                //added
                SearchSettings.setShowSearchBar(true);
                launcher.showSearchBar();
                ToastUtils.showToast(String.format(getContext().getString(R.string.u3), title));
            } else {
                ToastUtils.showToast(String.format(getContext().getString(R.string.u4), title));
            }
        } else {
            // Only WidgetItemHolder sets this tag, so a click on any other view reaching this
            // branch does nothing beyond hiding the badge.
            Object tag = v.getTag(R.id.ai);
            if (tag != null) {
                final int featureId = (int) tag;
                String feature = AppShortcutInfo.getFeatureName(featureId);
                Analytics.logEvent("Menu_Widgets_Detail_Clicked", "type", feature);
                added[0] = manager.getFeatureItemId(featureId) >= 0;
                if (!added[0]) {
                    AppShortcutInfo info = AppShortcutInfo.fromFeatureId(featureId);
                    // Features whose key is in this set get their intent prepared through the
                    // launcher before binding.
                    if (AppShortcutInfo.getKeysNeedingPreparation().contains(info.key)) {
                        launcher.prepareFeature(info.getIntent());
                    }
                    // Target page is the current default page, moved one further when the default
                    // page is not first. For example, default page 0 with another page before it
                    // gives page 1.
                    int pageIndex = launcher.getWorkspace().getCurrentDefaultPage();
                    if (!launcher.isDefaultPageFirst()) pageIndex++;
                    // Binding finishes through this callback, while the toast below is shown right
                    // away. The scale-zero and animation steps run only once the view exists.
                    manager.bindFeature(launcher, info, pageIndex, new ItemBinder.OnItemBindListener() {
                        @Override
                        public void onItemBindComplete(View hostedView) {
                            hostedView.setScaleX(0);
                            hostedView.setScaleY(0);

                            launcher.getDragLayer().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                    launcher.getDragLayer().removeOnLayoutChangeListener(this);
                                    // The id is read inside the layout callback because the binder
                                    // assigns it during binding.
                                    long itemId = manager.getFeatureItemId(featureId);
                                    animateFeatureOnPage(featureId, itemId, animDuration, false);
                                }
                            });

                            Analytics.logEvent("Menu_Widgets_Detail_Added", "type", feature);
                        }
                    });
                    ToastUtils.showToast(String.format(getContext().getString(R.string.u3), title));
                } else {
                    ToastUtils.showToast(String.format(getContext().getString(R.string.u4), title));
                }
            }
        }
    }

    /**
     * Snaps the workspace to the item's page, then runs a scale-in or reverse animation on the
     * hosted view. Only the Clock_Weather key resolves to a view; any other key logs a warning and
     * returns without animating.
     */
    private void animateWidgetOnPage(final String key, final long itemId, final int duration, final boolean reverse) {
        final Workspace workspace = launcher.getWorkspace();
        final int pageIndex = workspace.getPageIndexForItem(itemId, true);
        workspace.snapToPageAndRun(pageIndex, duration, new Runnable() {
            @Override
            public void run() {
                View hostView = null;
                switch (key) {
                    case "Clock_Weather":
                        hostView = launcher.getClockWeatherView(pageIndex);
                        break;
                    default:
                        break;
                }

                Animator animator;
                if (hostView == null) {
                    Logger.warn(TAG, "Launcher widget view not found on page " + pageIndex);
                    return;
                }

                if (reverse) {
                    animator = AnimatorUtils.createReverseAnimator(hostView);
                } else {
                    animator = AnimatorUtils.createScaleInAnimator(hostView, 0);
                }

                if (animator != null) {
                    animator.start();
                }
            }
        });
    }

    /**
     * Animates a feature after snapping to its page. A feature inside a folder animates the folder
     * icon and takes the folder's container. Otherwise the feature's own view is found on the page
     * and its container comes from the AppShortcutInfo tag. A missing view logs a warning and
     * stops.
     */
    private void animateFeatureOnPage(final int featureId, final long itemId, final int duration, final boolean reverse) {
        final ItemBinder manager = launcher.getItemBinder();
        final Workspace workspace = launcher.getWorkspace();
        final int pageIndex = workspace.getPageIndexForItem(itemId, true);
        // Read before the snap, so the folder membership checked in run is the one present when
        // the call is made.
        final FolderInfo folderInfo = manager.getFeatureFolder(featureId);
        workspace.snapToPageAndRun(pageIndex, duration, new Runnable() {
            @Override
            public void run() {
                long container;
                View targetView;
                if (folderInfo != null) {
                    targetView = launcher.getFolderIcon(folderInfo);
                    if (targetView == null) {
                        Logger.warn(TAG, "Feature shall be in folder but cannot find its folder icon: "
                                + AppShortcutInfo.featureToString(featureId));
                        return;
                    }
                    container = folderInfo.container;
                } else {
                    targetView = launcher.findFeatureView(featureId, pageIndex, null);
                    if (targetView == null) {
                        Logger.warn(TAG, "Feature shall be on desktop page " + pageIndex
                                + " but cannot find its view: "
                                + AppShortcutInfo.featureToString(featureId));
                        return;
                    }
                    container = ((AppShortcutInfo) targetView.getTag()).container;
                }

                Animator animator;
                if (reverse) {
                    animator = AnimatorUtils.createReverseAnimator(targetView);
                } else {
                    animator = AnimatorUtils.createScaleInAnimator(targetView, 0);
                }

                // Items in container -101 need the dock shown first, so the animation is delayed
                if (container == -101L) {
                    launcher.getDock().show(true);
                    // The target stays at the scale set when it was bound until this delayed
                    // start, one second after the dock is asked to show.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animator.start();
                        }
                    }, 1000);
                } else {
                    animator.start();
                }
            }
        });
    }

    /**
     * Only clears a pending flag while the state is unlocked. A locked state keeps its flags until
     * a later clear runs unlocked.
     */
    static class PendingState extends MenuContent.PanelState {
        private PendingState() {}

        @Override
        void clearWidgetPending() {
            if (!locked && widgetPending) {
                widgetPending = false;
            }
        }

        @Override
        void clearIconPending() {
            if (!locked && iconPending) {
                iconPending = false;
            }
        }
    }

    /**
     * Item count follows the shared key list. View type 1 marks the clock and weather cell, 2 the
     * search bar cell, and 0 every feature cell.
     */
    class WidgetAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;

        WidgetAdapter() {
            inflater = LayoutInflater.from(MenuContentWidgets.this.getContext());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            WidgetHolder holder;
            View view;
            switch (viewType) {
                case 1:
                    // All three types inflate the same layout without a parent, so the layout's
                    // root layout parameters are not applied.
                    view = inflater.inflate(R.layout.m7, null);
                    holder = new ClockWeatherHolder(view);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.m7, null);
                    holder = new SearchBarHolder(view);
                    break;
                default:
                    view = inflater.inflate(R.layout.m7, null);
                    holder = new WidgetItemHolder(view);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The base WidgetHolder.bindItem is empty, so a holder without an override keeps
            // whatever its constructor set.
            if (holder instanceof WidgetHolder) {
                ((WidgetHolder) holder).bindItem(position);
            }
        }

        @Override
        public int getItemCount() {
            return widgetKeys.size();
        }

        @Override
        public int getItemViewType(int position) {
            int type;
            String key = widgetKeys.get(position);
            switch (key) {
                case "Clock_Weather":
                    type = 1;
                    break;
                case "Search_Bar":
                    type = 2;
                    break;
                default:
                    type = 0;
                    break;
            }

            return type;
        }

        class WidgetHolder extends RecyclerView.ViewHolder {
            WidgetHolder(View itemView) {
                super(itemView);
            }

            void bindItem(int position) {

            }
        }

        class ClockWeatherHolder extends WidgetHolder {
            ClockWeatherHolder(View itemView) {
                super(itemView);
                // Label, icon and listener are set once here because this cell's content never
                // changes; bindItem only toggles the badge. Creating another such holder rebinds
                // the shared field to the newer badge.
                BubbleTextView itemView1 = (BubbleTextView) ViewFinder.findViewById(itemView, R.id.ar9);
                clockWeatherItemView = ViewFinder.findViewById(itemView, R.id.ar_);

                // A BitmapDrawable is rewrapped as FastBitmapDrawable around the same bitmap; any
                // other drawable type is used as is.
                Drawable clock_weather = ContextCompat.getDrawable(MenuContentWidgets.this.getContext(), R.drawable.aai);
                if (clock_weather instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) clock_weather).getBitmap();
                    clock_weather = new FastBitmapDrawable(bitmap);
                }
                itemView1.setCompoundDrawables(null, clock_weather, null, null);
                // This label is the same resource onClick compares against to pick the clock and
                // weather branch.
                itemView1.setText(MenuContentWidgets.this.getContext().getString(R.string.uu));
                itemView1.setTextColor(MenuContentWidgets.this.getResources().getColor(R.color.l4));
                itemView1.setItemType(BubbleTextView.ItemType.MENU_PANEL);
                itemView1.setOnClickListener(MenuContentWidgets.this);
                itemView1.setTag(R.id.aj, clockWeatherItemView);
            }

            @Override
            void bindItem(int position) {
                // Badge shows only when the binder reports -1, meaning no clock and weather item
                // is on the desktop.
                clockWeatherItemView.setVisibility(launcher.getItemBinder().getClockWeatherItemId() == -1 ? VISIBLE : View.GONE);
            }
        }

        class SearchBarHolder extends WidgetHolder {
            SearchBarHolder(View itemView) {
                super(itemView);

                BubbleTextView itemView1 = (BubbleTextView) ViewFinder.findViewById(itemView, R.id.ar9);
                searchBarItemView = ViewFinder.findViewById(itemView, R.id.ar_);

                Drawable searchBar = ContextCompat.getDrawable(MenuContentWidgets.this.getContext(), R.drawable.aah);
                if (searchBar instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) searchBar).getBitmap();
                    searchBar = new FastBitmapDrawable(bitmap);
                }

                itemView1.setCompoundDrawables(null, searchBar, null, null);
                // onClick matches this label against the same resource to pick the search branch.
                itemView1.setText(MenuContentWidgets.this.getContext().getString(R.string.a3y));
                itemView1.setTextColor(MenuContentWidgets.this.getResources().getColor(R.color.l4));
                itemView1.setItemType(BubbleTextView.ItemType.MENU_PANEL);
                itemView1.setOnClickListener(MenuContentWidgets.this);
                itemView1.setTag(R.id.aj, searchBarItemView);
            }

            @Override
            void bindItem(int position) {
                // Badge shows while the search bar setting is off, the same state in which a click
                // turns it on.
                searchBarItemView.setVisibility(SearchSettings.getShowSearchBar() ? GONE : VISIBLE);
            }
        }

        class WidgetItemHolder extends WidgetHolder {
            WidgetItemHolder(View itemView) {
                super(itemView);
            }

            @Override
            void bindItem(int position) {
                // Everything is set on each bind, not in the constructor, because a recycled
                // holder can be reused for a different key.
                String key = widgetKeys.get(position);
                AppShortcutInfo info = AppShortcutInfo.fromKey(key);

                BubbleTextView itemView = (BubbleTextView) ViewFinder.findViewById(this.itemView, R.id.ar9);
                View badge = ViewFinder.findViewById(this.itemView, R.id.ar_);

                Drawable icon;
                // The boost cell uses a bundled drawable. All other keys take the feature icon
                // from the shared icon cache.
                if (TextUtils.equals(key, "boost")) {
                    icon = ContextCompat.getDrawable(getContext(), R.drawable.aag);
                    if (icon instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
                        icon = new FastBitmapDrawable(bitmap);
                    }
                } else {
                    icon = new FastBitmapDrawable(
                            info.getIcon(AppContext.getInstance().getIconCache()));
                }

                itemView.setCompoundDrawables(null, icon, null, null);
                itemView.setText(info.title.toString());
                itemView.setTextColor(getResources().getColor(R.color.l4));
                itemView.setItemType(BubbleTextView.ItemType.MENU_PANEL);
                itemView.setOnClickListener(MenuContentWidgets.this);
                itemView.setTag(R.id.aj, badge);
                // The feature id tag is what routes a click on this cell into the feature branch
                // of onClick.
                itemView.setTag(R.id.ai, info.featureId);

                widgetViews.put(info.key, badge);
                // Badge is visible while the feature is not yet added to the desktop, matching the
                // check onClick makes by item id.
                badge.setVisibility(launcher.getItemBinder().isFeatureAdded(info.key) ? GONE : VISIBLE);
            }
        }
    }
}
