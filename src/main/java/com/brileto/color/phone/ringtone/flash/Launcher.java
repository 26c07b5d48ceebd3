package com.brileto.color.phone.ringtone.flash;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.badge.NotificationServiceV18;
import com.brileto.color.phone.ringtone.flash.actionsheet.ActionSheetContainer;
import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;
import android.widget.Toast;

import com.brileto.color.phone.ringtone.flash.desktop.AlternativeDropTargetBar;
import com.brileto.color.phone.ringtone.flash.desktop.CellLayout;
import com.brileto.color.phone.ringtone.flash.desktop.folder.FolderIcon;
import com.brileto.color.phone.ringtone.flash.desktop.folder.SharedFolder;
import com.brileto.color.phone.ringtone.flash.desktop.DragLayer;
import com.brileto.color.phone.ringtone.flash.desktop.FastBitmapDrawable;
import com.brileto.color.phone.ringtone.flash.desktop.Hotseat;
import com.brileto.color.phone.ringtone.flash.desktop.MenuLayout;
import com.brileto.color.phone.ringtone.flash.desktop.MenuPanel;
import com.brileto.color.phone.ringtone.flash.desktop.ScreenManagerLayer;
import com.brileto.color.phone.ringtone.flash.desktop.Workspace;
import com.brileto.color.phone.ringtone.flash.desktop.allapps.AllAppsContainerView;
import com.brileto.color.phone.ringtone.flash.desktop.allapps.AllAppsPagedView;
import com.brileto.color.phone.ringtone.flash.desktop.folder.FolderIcon;
import com.brileto.color.phone.ringtone.flash.desktop.hideapps.HideAppsFeatureView;
import com.brileto.color.phone.ringtone.flash.desktop.minusone.MinusOnePageContainer;
import com.brileto.color.phone.ringtone.flash.desktop.quicksettings.SettingsFeatureView;
import com.brileto.color.phone.ringtone.flash.desktop.search.SearchBar;
import com.brileto.color.phone.ringtone.flash.desktop.search.SearchLayoutContainer;
import com.brileto.color.phone.ringtone.flash.weather.widget.WeatherClockView;
import com.brileto.color.phone.ringtone.flash.weather.widget.WeatherClockWidget;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The home screen (the manifest's HOME activity): pages of app icons (the workspace) above a dock,
 * loaded from the favourites database, with every launchable app of the device placed on first
 * start. Tapping an icon starts its app.
 */
public class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener, WelcomeHost {

    private static final String TAG = "Launcher";

    /** What the launcher shows above or instead of the workspace. */
    public enum LauncherState {
        WORKSPACE, ALL_APPS, WIDGETS, SEARCH, MENU_PANEL, SHARED_FOLDER, SETTINGS_FEATURE, CUSTOM_CONTENT,
        MENU_LAYOUT, MOMENT
    }

    /** Whether a desktop leave/back came from the launcher's own views or from another activity. */
    public enum LaunchSource {
        CAUSED_BY_LAUNCHER_VIEW, CAUSED_BY_ACTIVITY
    }

    /** A request to make this app the default home app, from a launcher page or not. */
    public static class SetDefaultRequest {
        public final Launcher launcher;
        public final boolean fromLauncher;

        public SetDefaultRequest(Launcher launcher, boolean fromLauncher) {
            this.launcher = launcher;
            this.fromLauncher = fromLauncher;
            if (launcher != null) {
                launcher.setDefaultRequested = true;
            }
        }
    }

    private static WeakReference<Launcher> current = new WeakReference<>(null);
    private static boolean foreground;
    private static boolean defaultLauncher;
    private static boolean launcherReady;

    /** Whether the window draws under a translucent status bar. */
    public boolean statusBarTranslucent;
    /** Set while the desktop is locked against edits (touch effects and guides keep off it). */
    public boolean locked;
    /** The clean center of the minus-one page (set when it is inflated), opened by its desktop tip. */
    public com.brileto.color.phone.ringtone.flash.desktop.CleanCenterView featureManager;
    /** The alerts shown over the desktop. */
    public final AlertManager alertManager = new AlertManager();
    /** The clean center desktop tip's settings. */
    public final com.brileto.color.phone.ringtone.flash.desktop.smalltip.CleanCenterTipSettings settings =
            new com.brileto.color.phone.ringtone.flash.desktop.smalltip.CleanCenterTipSettings();

    private DeviceProfile deviceProfile;
    private DragLayer dragLayer;
    private Workspace workspace;
    /** The main-thread handler the launcher's panels post their delayed work to. */
    public final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    private Hotseat hotseat;
    private FrameLayout overlayLayer;
    private FrameLayout effectContainer;
    private ItemBinder itemBinder;
    private AppLabelResolver iconCache;
    private LauncherState state = LauncherState.WORKSPACE;
    private boolean visible;
    private boolean touchLocked;
    private boolean hubLocked;
    private boolean bound;
    private final List<Runnable> bindCompleteRunnables = new ArrayList<>();
    private final List<View> loadingViews = new ArrayList<>();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private BitmapEffect touchEffect;
    /** The stack of views shown over the workspace (drawer, folder, menu...): the state manager. */
    private final LauncherViewManager stateManager = new LauncherViewManager();

    // ---- the one accessor, under the names the callers use ----

    /** The Launcher of context (the activity itself, or a wrapper around it), else the running one. */
    public static Launcher getLauncher(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Launcher) {
                return (Launcher) c;
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                break;
            }
            c = base;
        }
        return current.get();
    }

    public static Launcher getInstance(Context context) {
        return getLauncher(context);
    }

    public static Launcher fromContext(Context context) {
        return getLauncher(context);
    }

    public static Launcher from(Context context) {
        return getLauncher(context);
    }

    public static Launcher get(Context context) {
        return getLauncher(context);
    }

    /** True while the launcher is in front and shows the workspace. */
    public static boolean isOnDesktop() {
        Launcher l = current.get();
        return foreground && l != null && l.state == LauncherState.WORKSPACE && l.stateManager.isOnWorkspace();
    }

    public static boolean isForeground() {
        return foreground;
    }

    public static boolean isLauncherReady() {
        return launcherReady;
    }

    /** Whether this app is the device's home app (what the system resolves HOME to). */
    public static boolean isDefaultLauncher() {
        Context context = AppContext.getContext();
        if (context == null) {
            return defaultLauncher;
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo ri = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        if (ri != null && ri.activityInfo != null) {
            defaultLauncher = context.getPackageName().equals(ri.activityInfo.packageName);
        }
        return defaultLauncher;
    }

    public static void setDefaultState(boolean isDefault) {
        defaultLauncher = isDefault;
    }

    // ---- lifecycle ----

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = new WeakReference<>(this);
        AppContext.setContext(this);
        WeatherManager.getInstance().host = this;
        AppContext app = AppContext.getInstance();
        itemBinder = app.getItemBinder();
        iconCache = app.getIconCache();
        deviceProfile = new DeviceProfile(this);

        setContentView(R.layout.launcher);
        dragLayer = (DragLayer) findViewById(R.id.launcher_drag_layer);
        workspace = (Workspace) findViewById(R.id.launcher_workspace);
        hotseat = (Hotseat) findViewById(R.id.launcher_hotseat);
        overlayLayer = (FrameLayout) findViewById(R.id.launcher_overlay_layer);
        effectContainer = (FrameLayout) findViewById(R.id.launcher_effect_container);
        workspace.setGrid(deviceProfile.columns, deviceProfile.rows);
        hotseat.setGridSize(deviceProfile.hotseatCount, 1);
        ViewGroup.LayoutParams hlp = hotseat.getLayoutParams();
        hlp.height = deviceProfile.hotseatHeightPx;
        hotseat.setLayoutParams(hlp);
        workspace.setScreenOrderListener(new Workspace.ScreenOrderListener() {
            @Override
            public void onScreenOrderChanged(List<Long> screenOrder) {
                saveScreenOrder(screenOrder);
            }
        });

        bindWorkspace();
        bindWindChimes();
        workspace.setTransitionEffect(TransitionEffects.createEffect(this));
        touchEffect = MagicFingerResources.createEffect(this, MagicFingerResources.getSelected());
        // Unread counts that other apps broadcast go on their icons.
        IntentFilter badgeFilter = new IntentFilter();
        badgeFilter.addAction("android.intent.action.BADGE_COUNT_UPDATE");
        badgeFilter.addAction("com.htc.launcher.action.UPDATE_SHORTCUT");
        badgeFilter.addAction("com.htc.launcher.action.SET_NOTIFICATION");
        badgeFilter.addAction("com.sonyericsson.home.action.UPDATE_BADGE");
        badgeFilter.addAction("android.intent.action.APPLICATION_MESSAGE_UPDATE");
        ReceiverRegistry.register(this, badgeChangeReceiver, badgeFilter);
        EventBus.register("search.show.on.home.setting.changed", searchBarSettingListener);
        // A search bar removed from the home screen stays away at the next start.
        findViewById(R.id.panels_desktop_search_bar).setVisibility(SearchSettings.getShowSearchBar() ? View.VISIBLE : View.INVISIBLE);
        EventBus.register("hotseat_app_label_visibility_changed", hotseatLabelListener);
        ReceiverRegistry.register(this, themeReloadReceiver, new IntentFilter("com.honeycomb.launcher.broadcast.THEME_RELOAD_FINISHED"));
        launcherReady = true;
        desktopStateManager = new DesktopStateManager(stateManager);
        desktopStateManager.addListener(new DesktopStateManager.Listener() {
            @Override
            public void onLeave(LaunchSource source) {
            }

            @Override
            public void onBack(LaunchSource source) {
                if (source == LaunchSource.CAUSED_BY_ACTIVITY) {
                    onDesktopReturn();
                }
            }
        });
        // A new user's first start: the welcome of this flavor, from its saved step.
        welcome = WelcomeFactory.createWelcome(this);
        if (welcome.isReady()) {
            setFullScreen(true);
            welcome.resumeAtCheckPoint();
            // This launcher shows no data-usage alert at start: that step is complete.
            EventBus.post("NOTIFICATION_GDPR_ALERT_COMPLETED");
        } else {
            welcome = null;
            showStartGuides();
        }
    }

    /**
     * The desktop guides asked for at start (GuideManager; one launch counted per app start): the
     * icon badge ask (its 30th launch) and the first gesture guide that GuideHelper finds due.
     */
    private void showStartGuides() {
        GuideManager.getInstance().show(this, GuideManager.GuideType.ICON_BADGE);
        GuideManager.GuideType guide = GuideHelper.getGuideToShow(this, AppContextHolder2.getVersionInfo().versionCode);
        if (guide != null) {
            GuideManager.getInstance().show(this, guide);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Home pressed while the launcher is in front: back to the workspace's default page.
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME)) {
            stateManager.handleHomeKey(visible);
            workspace.finishEditing();
            setState(LauncherState.WORKSPACE);
            if (visible) {
                workspace.snapToPage(workspace.getCurrentDefaultPage());
            } else {
                workspace.setCurrentPage(workspace.getCurrentDefaultPage());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        visible = true;
        WidgetManagerHelper.getInstance(this).getHost().startListening();
        desktopStateManager.onLauncherShown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
        current = new WeakReference<>(this);
        stateManager.onLauncherResume();
        // Back from the system's set-as-home request: the welcome hears the result.
        if (setDefaultRequested && welcome != null) {
            setDefaultRequested = false;
            welcome.onToggle(isDefaultLauncher());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        foreground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        visible = false;
        WidgetManagerHelper.getInstance(this).getHost().stopListening();
        stateManager.onLauncherInvisible();
        desktopStateManager.onLauncherHidden();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stateManager.onLauncherDestroy();
        // The views that listen for the launcher's end (the drawer's search bar) let go of it.
        EventBus.post("launcher.destroy");
        ReceiverRegistry.unregister(this, badgeChangeReceiver);
        EventBus.unregister(searchBarSettingListener);
        EventBus.unregister(hotseatLabelListener);
        ReceiverRegistry.unregister(this, themeReloadReceiver);
        if (WeatherManager.getInstance().host == this) {
            WeatherManager.getInstance().host = null;
        }
        if (desktopTipsManager != null) {
            desktopTipsManager.onDestroy();
        }
        if (current.get() == this) {
            current = new WeakReference<>(null);
            launcherReady = false;
        }
    }

    @Override
    public void onBackPressed() {
        if (welcome != null && welcome.isAvailable()) {
            return;
        }
        // The home screen is the bottom of the task: Back only closes what is open above it.
        if (actionSheet != null && actionSheet.isOpen()) {
            actionSheet.close();
            return;
        }
        if (uninstallPopup != null && uninstallPopup.getParent() != null) {
            uninstallPopup.handleBack();
            return;
        }
        if (desktopTipsManager != null && desktopTipsManager.handleBackKey()) {
            return;
        }
        if (stateManager.handleBackPressed()) {
            return;
        }
        if (workspace.isInScreenManager()) {
            workspace.finishEditing();
            return;
        }
        if (state != LauncherState.WORKSPACE) {
            setState(LauncherState.WORKSPACE);
        }
    }

    // ---- return to the desktop ----

    private DesktopStateManager desktopStateManager;

    /** The user came back to the desktop from another app: the alerts kept for that moment may show. */
    private void onDesktopReturn() {
        if (CallAssistantManager.isInitialized()) {
            OccasionManager.getInstance().addOccasion(new IdleAlertRule());
        }
        NotificationBadgeHelper.registerBadgeListener();
        OccasionManager.getInstance().addOccasion(new DesktopTipsCondition(getDesktopTipsManager()));
        LuckyDrawTrigger.trigger();
    }

    private DesktopTipsManager desktopTipsManager;

    /** The desktop tips shown on return to the desktop (made, and its configs read, on first use). */
    public DesktopTipsManager getDesktopTipsManager() {
        if (desktopTipsManager == null) {
            desktopTipsManager = new DesktopTipsManager(this);
            desktopTipsManager.init();
        }
        return desktopTipsManager;
    }

    // ---- binding the workspace ----

    /**
     * Shows the items of the favourites table. On the first start (empty table) every launchable
     * app is placed: the first ones in the dock, the rest on pages; later starts add apps that came
     * since (not in the apps table of the last start) and drop items of apps that are gone.
     */
    void bindWorkspace() {
        bound = false;
        workspace.removeAllWorkspaceScreens();
        hotseat.removeAllViews();

        List<AppEntry> entries = ShortcutLoader.getInstance(this).getActivityList(null, BindOptions.getDefault());
        itemBinder.onAppsLoaded(AppEntryList.isLongPressEnabled());
        List<AppInfo> apps = new ArrayList<>();
        Set<ComponentName> installed = new HashSet<>();
        for (AppEntry entry : entries) {
            if (getPackageName().equals(entry.getComponentName().getPackageName())) {
                continue;
            }
            apps.add(new AppInfo(this, entry, entry.getUser(), iconCache));
            installed.add(entry.getComponentName());
        }
        Set<ComponentName> known = model.syncApps(apps);
        final Collator collator = Collator.getInstance();
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return collator.compare(String.valueOf(a.title), String.valueOf(b.title));
            }
        });

        allApps = withFeatureShortcuts(apps);
        if (appsView != null) {
            appsView.setApps(apps);
        }
        if (allAppsPagedView != null) {
            allAppsPagedView.onIconStateChanged();
        }

        List<ItemInfo> items = itemBinder.loadItems();
        Set<ComponentName> placed = new HashSet<>();
        List<ItemInfo> toBind = new ArrayList<>();
        for (ItemInfo item : items) {
            if (item instanceof ShortcutInfo2 && !(item instanceof AppShortcutInfo) && !(item instanceof CallScreenWidget)) {
                ComponentName cn = ((ShortcutInfo2) item).getComponentName();
                if (cn == null || !installed.contains(cn)) {
                    ItemBinder.deleteItem(this, item);
                    continue;
                }
                placed.add(cn);
            } else if (item instanceof FolderInfo) {
                for (ShortcutInfo2 s : ((FolderInfo) item).contents) {
                    if (s.getComponentName() != null) {
                        placed.add(s.getComponentName());
                    }
                }
            }
            toBind.add(item);
        }
        // The pages in the order the screen manager left them (empty ones too), else one page.
        for (Long screenId : loadScreenOrder()) {
            workspace.insertNewScreen(screenId);
        }
        if (workspace.getPageCount() == 0) {
            workspace.insertNewScreen(0);
        }
        for (ItemInfo item : toBind) {
            bindItem(item);
        }

        boolean firstStart = items.isEmpty();
        int dockCount = firstStart && apps.size() > deviceProfile.hotseatCount ? deviceProfile.hotseatCount : 0;
        int[] cell = new int[2];
        for (AppInfo app : apps) {
            // An app known at the last start and not placed was taken off the desktop: it stays off.
            if (placed.contains(app.componentName) || known.contains(app.componentName)) {
                continue;
            }
            ShortcutInfo2 info = app.makeShortcut();
            if (dockCount > 0 && hotseat.findCellForSpan(cell, 1, 1)) {
                dockCount--;
                ItemBinder.addItemToDatabase(this, info, ItemInfo.CONTAINER_HOTSEAT, cell[0], cell[0], 0);
            } else {
                long screenId = findScreenWithSpace(cell);
                ItemBinder.addItemToDatabase(this, info, ItemInfo.CONTAINER_DESKTOP, screenId, cell[0], cell[1]);
            }
            bindItem(info);
        }
        workspace.setCurrentPage(workspace.getCurrentDefaultPage());
        bound = true;
        List<Runnable> pending = new ArrayList<>(bindCompleteRunnables);
        bindCompleteRunnables.clear();
        for (Runnable r : pending) {
            r.run();
        }
    }

    /** The screen id of the first page with a free cell (a new page when all are full). */
    private long findScreenWithSpace(int[] cell) {
        for (long screenId : workspace.getScreenOrder()) {
            CellLayout page = workspace.getScreenWithId(screenId);
            if (page.findCellForSpan(cell, 1, 1)) {
                return screenId;
            }
        }
        long screenId = workspace.addNewScreen();
        workspace.getScreenWithId(screenId).findCellForSpan(cell, 1, 1);
        return screenId;
    }

    /** Puts the weather clock widget in the first free row of the pages; returns its item id. */
    public long addClockWeatherWidget() {
        WeatherClockWidget widget = new WeatherClockWidget();
        ItemInfo info = new ItemInfo();
        info.itemType = ItemInfo.ITEM_TYPE_WIDGET_PLACEHOLDER;
        info.spanX = widget.getSpanX();
        info.spanY = widget.getSpanY();
        int[] cell = new int[2];
        long screenId = -1;
        for (long id : workspace.getScreenOrder()) {
            if (workspace.getScreenWithId(id).findCellForSpan(cell, info.spanX, info.spanY)) {
                screenId = id;
                break;
            }
        }
        if (screenId == -1) {
            screenId = workspace.addNewScreen();
            workspace.getScreenWithId(screenId).findCellForSpan(cell, info.spanX, info.spanY);
        }
        ItemBinder.addItemToDatabase(this, info, ItemInfo.CONTAINER_DESKTOP, screenId, cell[0], cell[1]);
        bindItem(info);
        return info.id;
    }

    private WeatherClockView clockWeatherView;

    /** The weather clock view tells the launcher it is shown. */
    public void attachWidget(WeatherClockView view) {
        clockWeatherView = view;
    }

    /** The weather clock view when it is on page pageIndex, else null. */
    public View getClockWeatherView(int pageIndex) {
        if (clockWeatherView != null && pageIndex >= 0 && pageIndex < workspace.getPageCount()
                && clockWeatherView.getParent() == workspace.getPageAt(pageIndex)) {
            return clockWeatherView;
        }
        return null;
    }

    /** Puts the view of item in its container (dock or page). */
    void bindItem(ItemInfo item) {
        View view;
        if (item instanceof ShortcutInfo2) {
            view = createShortcut((ShortcutInfo2) item);
        } else if (item instanceof FolderInfo) {
            view = createFolderView((FolderInfo) item);
        } else if (item.itemType == ItemInfo.ITEM_TYPE_WIDGET_PLACEHOLDER) {
            view = getLayoutInflater().inflate(new WeatherClockWidget().getLayoutRes(), null);
            view.setTag(item);
        } else if (item instanceof AppWidgetItem) {
            view = WidgetManagerHelper.getInstance(this).createView(this, (AppWidgetItem) item);
            if (view == null) {
                return;
            }
        } else {
            return;
        }
        if (item.container == ItemInfo.CONTAINER_HOTSEAT) {
            hotseat.addViewToCellLayout(view, -1, View.NO_ID,
                    new CellLayout.LayoutParams(item.cellX, 0, 1, 1), true);
        } else {
            workspace.addInScreen(view, item.screenId, item.cellX, item.cellY, Math.max(1, item.spanX),
                    Math.max(1, item.spanY));
        }
    }

    /** The icon view of a shortcut (BubbleTextView): its icon above its label; tap starts it. */
    public View createShortcut(ShortcutInfo2 info) {
        BubbleTextView icon = new BubbleTextView(this);
        icon.setGravity(Gravity.CENTER_HORIZONTAL);
        icon.setItemType(info.container == ItemInfo.CONTAINER_HOTSEAT
                ? BubbleTextView.ItemType.HOTSEAT : BubbleTextView.ItemType.WORKSPACE);
        icon.applyShortcut(info, iconCache);
        icon.setOnClickListener(this);
        icon.setOnLongClickListener(this);
        return icon;
    }

    private View createFolderView(FolderInfo folder) {
        FolderIcon icon = new FolderIcon(this, folder);
        icon.setOnClickListener(this);
        icon.setOnLongClickListener(this);
        return icon;
    }

    public FastBitmapDrawable createFastBitmapDrawable(Bitmap b) {
        return new FastBitmapDrawable(b);
    }

    /** Takes the page transition effect chosen in pref "transition.effect" (menu > effects). */
    public void applyTransitionEffect() {
        workspace.setTransitionEffect(TransitionEffects.createEffect(this));
    }

    // ---- app widgets (part widgets) ----

    private com.brileto.color.phone.ringtone.flash.desktop.widget.AllWidgetsContainerView widgetsContainer;

    /** The list of the system's widgets, added over the desktop when first asked for. */
    public com.brileto.color.phone.ringtone.flash.desktop.widget.AllWidgetsContainerView getWidgetsContainer() {
        if (widgetsContainer == null) {
            widgetsContainer = (com.brileto.color.phone.ringtone.flash.desktop.widget.AllWidgetsContainerView)
                    getLayoutInflater().inflate(R.layout.widgets_list, dragLayer, false);
            dragLayer.addView(widgetsContainer);
        }
        return widgetsContainer;
    }

    /**
     * Opens the list of the system's widgets in place of what is open (the menu's widget panel);
     * a tap on one places it on the desktop.
     */
    public void showSystemWidgets() {
        stateManager.startViewWithFlags(getWidgetsContainer(), 1, new HashMap<String, Object>());
    }

    /** The desktop search bar (the top bar's normal view, when placed) shows again. */
    public void showSearchBar() {
        View bar = getDropTargetBar().getNormalView();
        if (bar instanceof SearchBar) {
            bar.setVisibility(View.VISIBLE);
        }
    }

    /** Loads the icon of a feature (intent of its shortcut) into the icon cache before its shortcut is bound. */
    public void prepareFeature(Intent intent) {
        iconCache.updateIconInfo(new AppShortcutInfo(intent));
    }

    /** The icon of folder on a page or in the dock, or null. */
    public FolderIcon getFolderIcon(final FolderInfo folder) {
        View v = workspace.findViewForContainer(folder.id);
        if (v == null) {
            v = hotseat.findViewWithTag(folder);
        }
        return v instanceof FolderIcon ? (FolderIcon) v : null;
    }

    /**
     * The icon of feature featureId on page pageIndex (of page when it is given; the dock when the
     * page has none), or null.
     */
    public View findFeatureView(int featureId, int pageIndex, CellLayout page) {
        String key = AppShortcutInfo.fromFeatureId(featureId).key;
        List<ViewGroup> where = new ArrayList<>();
        if (page != null) {
            where.add(page);
        } else if (pageIndex >= 0 && pageIndex < workspace.getPageCount()) {
            where.add((ViewGroup) workspace.getPageAt(pageIndex));
        }
        where.add(hotseat);
        for (ViewGroup cells : where) {
            for (int i = 0; i < cells.getChildCount(); i++) {
                View v = cells.getChildAt(i);
                ComponentName cn = v.getTag() instanceof AppShortcutInfo
                        ? ((AppShortcutInfo) v.getTag()).getTargetComponent() : null;
                if (cn != null && cn.getClassName().equals(key)) {
                    return v;
                }
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WidgetManagerHelper.getInstance(this).onActivityResult(this, requestCode, resultCode);
    }

    // ---- magic finger ----

    /** The touch effect (magic finger pack) the desktop plays; null for none. */
    public void setTouchEffect(BitmapEffect effect) {
        touchEffect = effect;
    }

    public BitmapEffect getTouchEffect() {
        return touchEffect;
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        // A touch down on the desktop plays the selected magic-finger effect where it lands.
        if (ev.getActionMasked() == android.view.MotionEvent.ACTION_DOWN && touchEffect != null
                && state == LauncherState.WORKSPACE && !locked) {
            int[] loc = new int[2];
            effectContainer.getLocationOnScreen(loc);
            touchEffect.playEffect((int) ev.getRawX() - loc[0], (int) ev.getRawY() - loc[1], 1);
        }
        // A swipe up on the desktop opens the app drawer.
        if (ev.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) {
            swipeDownX = ev.getRawX();
            swipeDownY = ev.getRawY();
        } else if (ev.getActionMasked() == android.view.MotionEvent.ACTION_UP && !touchLocked
                && state == LauncherState.WORKSPACE && stateManager.isOnWorkspace() && !workspace.isInScreenManager()
                && swipeDownY - ev.getRawY() > DisplayUtils.dpToPx(80f)
                && swipeDownY - ev.getRawY() > 2 * Math.abs(ev.getRawX() - swipeDownX)) {
            PreferenceStore.getInstance(this).putBoolean("PREF_KEY_APP_DRAWER_OPENED_WITH_GESTURE", true);
            showAppsView("slide");
        }
        return super.dispatchTouchEvent(ev);
    }

    // ---- clicks ----

    @Override
    public void onClick(View v) {
        if (touchLocked) {
            return;
        }
        if (v.getId() == R.id.a2z || v.getId() == R.id.a31) {
            // The drawer's set-as-default banner.
            SetAsDefaultManager.showWarningDialog(this, ResolverManager.GuideEntry.ALL_APPS_BANNER);
            return;
        }
        if (v instanceof FolderIcon) {
            openFolder((FolderIcon) v);
            return;
        }
        if (v instanceof ScreenManagerLayer) {
            // A tap on a page in the screen manager drops a page being moved, else opens the page.
            if (workspace.isDraggingPage()) {
                workspace.endDragMode();
            } else {
                int page = workspace.indexOfChild((View) v.getParent());
                workspace.finishEditing();
                workspace.setCurrentPage(Math.max(0, page));
            }
            return;
        }
        if (v instanceof SearchBar || v.getParent() instanceof SearchBar) {
            // The desktop search bar (its icons too) opens the search screen; the minus-one page's
            // bar says so ("from_minus_one").
            SearchBar bar = (SearchBar) (v instanceof SearchBar ? v : v.getParent());
            Map<String, Object> extras = new HashMap<>(1);
            if (bar.isInMinusOnePage()) {
                extras.put("from_minus_one", true);
            }
            openSearch(extras);
            return;
        }
        Object tag = v.getTag();
        if (tag instanceof AppShortcutInfo && ((AppShortcutInfo) tag).getTargetComponent() != null
                && "settings".equals(((AppShortcutInfo) tag).getTargetComponent().getClassName())) {
            // The desktop's "Settings" feature icon opens the quick-settings panel.
            openQuickSettings(v);
            return;
        }
        String featureKey = tag instanceof AppShortcutInfo && ((AppShortcutInfo) tag).getTargetComponent() != null
                ? ((AppShortcutInfo) tag).getTargetComponent().getClassName() : null;
        if ("magic_finger".equals(featureKey) || "effects".equals(featureKey)) {
            // The desktop's "Magic Finger" / "Effects" icons (menu > Widgets) open the menu panel with
            // the packs / the transition effects.
            Map<String, Object> extras = new HashMap<>(1);
            extras.put("content_type", "effects".equals(featureKey) ? MenuPanel.ContentType.EFFECTS : MenuPanel.ContentType.MAGIC_FINGER);
            stateManager.startViewWithFlags(getMenuPanel(), 0, extras);
            return;
        }
        if (tag instanceof AppShortcutInfo && ((AppShortcutInfo) tag).getShortcutIntent() != null) {
            // A feature icon (themes, junk cleaner...) opens its screen as the drawer's entry does.
            Intent feature = new FeatureShortcut((AppShortcutInfo) tag).createIntent(this);
            if (feature != null) {
                startActivityFromView(v, feature, tag);
                return;
            }
        }
        if (tag instanceof CallScreenWidget) {
            ((CallScreenWidget) tag).launch();
        } else if (tag instanceof ShortcutInfo2) {
            startActivityFromView(v, ((ShortcutInfo2) tag).intent, tag);
        } else if (tag instanceof AppInfo) {
            startActivityFromView(v, ((AppInfo) tag).intent, tag);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // In the screen manager a long press on the current page picks the page up to move it.
        if (v instanceof CellLayout && workspace.isInScreenManager()) {
            return workspace.startDragPage((CellLayout) v);
        }
        // A long press on an empty spot of a page opens the desktop menu.
        if (v instanceof CellLayout && !workspace.isInScreenManager()) {
            showMenu();
            return true;
        }
        // A long press on an icon or folder of the desktop or dock picks it up (drag and drop).
        if (v.getTag() instanceof ItemInfo && !workspace.isInScreenManager() && !touchLocked) {
            // Its action sheet shows while the drag waits for the finger to move.
            actionSheet = new ActionSheetContainer(this);
            if (workspace.beginDragShared(v, actionSheet.getDragOptions())) {
                actionSheet.showFor(v);
                return true;
            }
            return false;
        }
        // A long press on the desktop search bar asks to remove it (the widgets menu brings it back).
        if (v instanceof SearchBar) {
            GuideManager.getInstance().show(this, GuideManager.GuideType.REMOVE_SEARCH_BAR_TIP, (Runnable) () -> {
                SearchSettings.setShowSearchBar(false);
                v.setVisibility(View.INVISIBLE);
            });
            return true;
        }
        // A long press on the wind chime asks to remove the moment from the home screen.
        if (v instanceof com.brileto.color.phone.ringtone.flash.moment.chimes.WindChimesView) {
            View chimes = findViewById(R.id.launcher_wind_chimes);
            GuideManager.getInstance().show(this, GuideManager.GuideType.REMOVE_MOMENT_TIP, (Runnable) () -> {
                PreferenceStore.getInstance(this).putBoolean(PREF_MOMENT_REMOVED, true);
                chimes.setEnabled(false);
            });
            return true;
        }
        return false;
    }

    /** The apps the launcher lists. */
    public AppListModel getAppList() {
        return new AppListModel(AppContext.getInstance().getAppList());
    }

    /** An app icon of another container (from) was tapped: its launch is recorded. */
    public void onItemClicked(View v, String from) {
        if (v.getTag() instanceof AppInfo && ((AppInfo) v.getTag()).intent != null) {
            recordLaunch(((AppInfo) v.getTag()).intent);
        }
    }

    /** Starts intent as a new task; tells the user when nothing can open it. */
    public boolean startActivityFromView(View v, Intent intent, Object tag) {
        if (intent == null) {
            return false;
        }
        Intent launch = new Intent(intent);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (v != null) {
            android.graphics.Rect r = new android.graphics.Rect();
            v.getGlobalVisibleRect(r);
            launch.setSourceBounds(r);
        }
        try {
            startActivity(launch);
            recordLaunch(intent);
            sendLaunchBroadcast(tag instanceof AppShortcutInfo && ((AppShortcutInfo) tag).getShortcutIntent() != null ? ((AppShortcutInfo) tag).getShortcutIntent()
                    : tag instanceof AppInfo && ((AppInfo) tag).shortcutIntent != null ? ((AppInfo) tag).shortcutIntent : intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "Cannot start " + intent + ": " + e);
            Toast.makeText(this, R.string.launcher_activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /** Starts an app feature screen by its class name, from view. */
    private boolean startFeature(View v, String className, String from) {
        Intent intent = new Intent().setClassName(this, className);
        if (from != null) {
            intent.putExtra("INTENT_KEY_FROM", from);
        }
        return startActivityFromView(v, intent, null);
    }

    public void startBoostPlusActivity(View v) {
        startFeature(v, "com.brileto.color.phone.ringtone.flash.boost.plus.BoostPlusActivity", null);
    }

    public void startCpuCoolerActivity(View v) {
        startFeature(v, "com.brileto.color.phone.ringtone.flash.cpucooler.CpuCoolerActivity", null);
    }

    public void startBatteryAutoCleanActivity(View v) {
        startFeature(v, "com.brileto.color.phone.ringtone.flash.battery.BatteryCleanActivity", null);
    }

    /** Opens the junk cleaner; from names where the user came from. */
    public void openJunkCleaner(View v, String from) {
        startFeature(v, "com.brileto.color.phone.ringtone.flash.junkclean.JunkCleanActivity", from);
    }

    public boolean launchWithAnimation(View v, Intent intent, Object tag) {
        return startActivityFromView(v, intent, tag);
    }

    /** Whether the user sees the launcher now (started and in front). */
    public boolean isVisibleToUser() {
        return visible && foreground;
    }

    /** Opens the system's details page of an app. */
    public void openAppInfo(ComponentName component, BindOptions user) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", component.getPackageName(), null));
        startActivityFromView(null, intent, null);
    }

    private UninstallPopupView uninstallPopup;
    private ActionSheetContainer actionSheet;

    /**
     * Shows the uninstall popup over the desktop; its Uninstall button asks the system to uninstall
     * the app of component.
     */
    public void startUninstall(ComponentName component, int flags, BindOptions user) {
        uninstallPopup = new UninstallPopupView(this);
        uninstallPopup.setShortcut(component, flags, user);
        addOverlay(uninstallPopup);
        uninstallPopup.show();
    }

    // ---- state ----

    /** The state manager, under the three names the callers use. */
    public LauncherViewManager getStateManager() {
        return stateManager;
    }

    public LauncherViewManager getStateController() {
        return stateManager;
    }

    public LauncherViewManager stateManager() {
        return stateManager;
    }

    public LauncherState getState() {
        return state;
    }

    public void setState(LauncherState newState) {
        state = newState == null ? LauncherState.WORKSPACE : newState;
    }

    public boolean isInState(LauncherState s) {
        return state == s;
    }

    public void showWorkspace() {
        setState(LauncherState.WORKSPACE);
        workspace.setVisibility(View.VISIBLE);
        hotseat.setVisibility(View.VISIBLE);
    }

    public void setWorkspaceVisible(boolean v) {
        workspace.setVisibility(v ? View.VISIBLE : View.INVISIBLE);
        hotseat.setVisibility(v ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isActive() {
        return foreground && current.get() == this;
    }

    public boolean isLauncherVisible() {
        return visible;
    }

    public boolean isInteractive() {
        return !touchLocked;
    }

    public boolean isDragAllowed() {
        // The drawer asks too: its apps are dragged to the desktop.
        return !touchLocked && (state == LauncherState.WORKSPACE || state == LauncherState.ALL_APPS);
    }

    public void lockTouch() {
        touchLocked = true;
    }

    public void unlockTouch() {
        touchLocked = false;
    }

    public void lockHub() {
        hubLocked = true;
        workspace.setEnableScroll(false);
    }

    public void unlockHub() {
        hubLocked = false;
        workspace.setEnableScroll(true);
    }

    public boolean isBound() {
        return bound;
    }

    /** Runs r once the workspace is bound (at once when it is). */
    public void runOnBindComplete(Runnable r) {
        if (bound) {
            r.run();
        } else {
            bindCompleteRunnables.add(r);
        }
    }

    public void runWhenBound(Runnable r) {
        runOnBindComplete(r);
    }

    // ---- pages ----

    public int getCurrentPage() {
        return workspace.getCurrentPage();
    }

    public void snapToPage(int page, boolean animate, Runnable r) {
        if (animate) {
            workspace.snapToPageAndRun(page, 350, r);
        } else {
            workspace.setCurrentPage(page);
            if (r != null) {
                r.run();
            }
        }
    }

    public void showScreen(int page, boolean animate) {
        snapToPage(page, animate, null);
    }

    public void showDefaultScreen(boolean animate) {
        showScreen(workspace.getCurrentDefaultPage(), animate);
    }

    public boolean isDefaultPageFirst() {
        return workspace.getCurrentDefaultPage() == 0;
    }

    /** Binds the workspace again from the database. */
    public void refreshScreen() {
        bindWorkspace();
    }

    // ---- items ----

    /** Takes an item off the desktop (and out of the database); its app stays installed. */
    public void removeItem(ShortcutInfo2 info, View view) {
        removeItemView(view);
        ItemBinder.deleteItem(this, info);
    }

    public void removeItem(FolderInfo info, View view) {
        removeFolder(info, view);
    }

    public void removeFolder(FolderInfo info, View view) {
        removeItemView(view);
        ItemBinder.deleteItem(this, info);
    }

    private void removeItemView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Moves a shortcut into a folder and saves it there. */
    public void addItemToFolder(ShortcutInfo2 item, FolderInfo folder) {
        folder.addItem(item);
        ItemBinder.moveItem(this, item, folder.id, 0, 0, 0);
        ItemBinder.saveFolderContents(this, folder.contents, folder.id, 0);
    }

    /** Puts a folder's apps back on the desktop and removes the folder. */
    public void unpackFolder(FolderInfo folder) {
        int[] cell = new int[2];
        for (ShortcutInfo2 item : new ArrayList<>(folder.contents)) {
            long screenId = findScreenWithSpace(cell);
            ItemBinder.moveItem(this, item, ItemInfo.CONTAINER_DESKTOP, screenId, cell[0], cell[1]);
            bindItem(item);
        }
        folder.contents.clear();
        View folderView = workspace.mapOverItems(new Workspace.ItemOperator() {
            @Override
            public boolean evaluate(ItemInfo info, View view) {
                return info == folder;
            }
        });
        if (folderView == null) {
            folderView = hotseat.findViewWithTag(folder);
        }
        removeFolder(folder, folderView);
    }

    // ---- views ----

    /** Set once the moment was removed from the home screen (its tip's Remove): the chime stays off. */
    private static final String PREF_MOMENT_REMOVED = "moment_removed";

    /** The wind chime joined to the moment hub; it hangs over the home page only (part wallpapers). */
    private void bindWindChimes() {
        final com.brileto.color.phone.ringtone.flash.moment.chimes.WindChimesContainer chimes =
                (com.brileto.color.phone.ringtone.flash.moment.chimes.WindChimesContainer) findViewById(R.id.launcher_wind_chimes);
        if (PreferenceStore.getInstance(this).getBoolean(PREF_MOMENT_REMOVED, false)) {
            chimes.setEnabled(false);
        }
        chimes.getChimesView().setMomentLayout(
                (com.brileto.color.phone.ringtone.flash.moment.chimes.MomentLayout) findViewById(R.id.launcher_moment));
        com.brileto.color.phone.ringtone.flash.desktop.PagedView.PageSwitchListener onPage = (page, index) -> {
            if (index == workspace.getCurrentDefaultPage()) {
                chimes.showWhenReady(0);
            } else {
                chimes.stopAndHide();
            }
        };
        workspace.setPageSwitchListener(onPage);
        onPage.onPageSwitch(null, workspace.getNextPage());
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public DragLayer getDragLayer() {
        return dragLayer;
    }

    // ---- drag and drop, folders (part dragdrop) ----

    private DragController dragController;
    private AlternativeDropTargetBar dropTargetBar;
    private SharedFolder sharedFolder;
    private final TouchSession touchSession = new TouchSession();
    private PageAnimator pageAnimator;

    /** Made on first use: the drag controller, the drop target bar and the folder view. */
    private void setupDragAndDrop() {
        if (dragController != null) {
            return;
        }
        dragController = new DragController(this);
        dragController.setBoundsView(workspace);
        dragController.setScrollListener(workspace);
        dragController.setWindowToken(dragLayer.getWindowToken());
        dragLayer.setDragController(dragController);
        dragController.addDropTarget(workspace);
        dropTargetBar = (AlternativeDropTargetBar) findViewById(R.id.launcher_drop_target_bar);
        dropTargetBar.setup(this, dragController, new int[]{R.id.aig, R.id.aih, R.id.aii},
                getResources().getDimensionPixelSize(R.dimen.launcher_drop_target_bar_height), 0);
        dropTargetBar.setNormalView(findViewById(R.id.panels_desktop_search_bar));
        // Set up on first use, over the desktop: the search bar as its setting says, the drop targets away.
        dropTargetBar.animateToState(AlternativeDropTargetBar.State.NORMAL_VIEW, 0);
        dragController.addDropListener(dropTargetBar);
        // A drag from the drawer: the drawer gives way to the desktop (AppDrawerSpringLoaded) until the drop.
        dragController.addDropListener(new DragController.DropListener() {
            private AppDrawerSpringLoaded springLoaded;

            @Override
            public void onDropCompleted(DragObject source, Object dragInfo, int flags) {
                if (source instanceof AllAppsContainerView) {
                    springLoaded = new AppDrawerSpringLoaded(Launcher.this);
                    stateManager.startViewWithFlags(springLoaded, 2, null);
                }
            }

            @Override
            public void onDropFinished() {
                if (springLoaded != null) {
                    stateManager.finishView(false, springLoaded);
                    springLoaded = null;
                }
            }
        });
        pageAnimator = new PageAnimator(workspace, hotseat);
    }

    public DragController getDragController() {
        setupDragAndDrop();
        return dragController;
    }

    public AlternativeDropTargetBar getDropTargetBar() {
        setupDragAndDrop();
        return dropTargetBar;
    }

    /** The folder view (one for all folders), added over the desktop when first asked for. */
    public SharedFolder getSharedFolder() {
        if (sharedFolder == null) {
            setupDragAndDrop();
            sharedFolder = (SharedFolder) getLayoutInflater().inflate(R.layout.shared_folder, dragLayer, false);
            sharedFolder.setDragController(dragController);
            sharedFolder.setVisibility(View.INVISIBLE);
            dragLayer.addView(sharedFolder);
        }
        return sharedFolder;
    }

    /** The folder view while it is open, else null. */
    public SharedFolder getOpenFolder() {
        return sharedFolder != null && sharedFolder.isOpened() ? sharedFolder : null;
    }

    /** Opens the folder of folderIcon over the desktop. */
    public void openFolder(FolderIcon folderIcon) {
        // The folder view hears of every folder's changes (items, title) while it shows them.
        List<FolderInfo> folders = new ArrayList<>(workspace.getFolderInfoInScreenOrder());
        folders.addAll(hotseat.getFolderInfoInOrder());
        for (FolderInfo folder : folders) {
            folder.addListener(getSharedFolder());
        }
        java.util.Map<String, Object> extras = new java.util.HashMap<>();
        extras.put("target.folder", folderIcon);
        stateManager.startViewWithFlags(getSharedFolder(), 0, extras);
    }

    private com.brileto.color.phone.ringtone.flash.view.PageIndicator pageIndicator;

    /** The desktop's page dots, one per page, over the dock (added when first asked for). */
    public com.brileto.color.phone.ringtone.flash.view.PageIndicator getPageIndicator() {
        if (pageIndicator == null) {
            pageIndicator = new com.brileto.color.phone.ringtone.flash.view.PageIndicator(this);
            pageIndicator.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            lp.bottomMargin = deviceProfile.hotseatHeightPx;
            dragLayer.addView(pageIndicator, lp);
            ArrayList<com.brileto.color.phone.ringtone.flash.view.PageIndicator.MarkerIcons> markers = new ArrayList<>();
            for (int i = 0; i < workspace.getPageCount(); i++) {
                markers.add(new com.brileto.color.phone.ringtone.flash.view.PageIndicator.MarkerIcons());
            }
            pageIndicator.addMarkers(markers, false);
            pageIndicator.setActiveMarker(workspace.getCurrentPage());
        }
        return pageIndicator;
    }

    private MenuPanel menuPanel;
    private MenuLayout menuLayout;

    /** The desktop menu (3x3 buttons over the desktop), added when first asked for. */
    public MenuLayout getMenuLayout() {
        if (menuLayout == null) {
            menuLayout = (MenuLayout) getLayoutInflater().inflate(R.layout.menu_layout, dragLayer, false);
            menuLayout.setVisibility(View.GONE);
            dragLayer.addView(menuLayout);
        }
        return menuLayout;
    }

    /** Opens the desktop menu over the desktop (Menu key, long press on an empty spot). */
    public void showMenu() {
        if (stateManager.isOnWorkspace() && !workspace.isInScreenManager()) {
            stateManager.startView(getMenuLayout());
        } else if (menuPanel != null && stateManager.getTopView() == menuPanel) {
            // The magic-finger panel's back arrow: the panel closes and the menu opens again.
            menuPanel.dismiss(true);
            stateManager.startView(getMenuLayout());
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_MENU) {
            showMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /** The desktop menu's bottom panel (effects, widgets, magic finger), added when first asked for. */
    public MenuPanel getMenuPanel() {
        if (menuPanel == null) {
            menuPanel = new MenuPanel(this);
            menuPanel.setVisibility(View.GONE);
            dragLayer.addView(menuPanel, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return menuPanel;
    }

    /** The widgets panel opens: the dock makes room for it. */
    public void hideWidgetsState() {
        hotseat.setVisibility(View.INVISIBLE);
    }

    /** The widgets panel closed: the dock is back. */
    public void showWidgetsState() {
        hotseat.setVisibility(View.VISIBLE);
    }

    public TouchSession getTouchSession() {
        return touchSession;
    }

    public TouchSession getGestureHelper() {
        return touchSession;
    }

    public TouchSession getGuideManager() {
        return touchSession;
    }

    public PageAnimator getPageAnimator() {
        setupDragAndDrop();
        return pageAnimator;
    }

    /** Readies a folder cell's icon view: a long press picks it up in the open folder. */
    public void prepareIcon(BubbleTextView icon) {
        icon.setItemType(BubbleTextView.ItemType.FOLDER);
        icon.setOnLongClickListener(getSharedFolder());
    }

    /**
     * A folder takes the place of the icon target (targetView) and holds target and item (dropped
     * on it, itemView); returns the folder.
     */
    public FolderInfo createFolder(ShortcutInfo2 target, View targetView, ShortcutInfo2 item, View itemView) {
        FolderInfo folder = new FolderInfo();
        folder.title = getString(R.string.folder_default_name);
        ItemBinder.addItemToDatabase(this, folder, target.container, target.screenId, target.cellX, target.cellY);
        removeItemView(targetView);
        removeItemView(itemView);
        addItemToFolder(target, folder);
        addItemToFolder(item, folder);
        bindItem(folder);
        return folder;
    }

    /** Puts info on the desktop in the first free cell, as a new row of the database. */
    public void addToDesktop(ShortcutInfo2 info) {
        ItemBinder.deleteItem(this, info);
        info.id = ItemInfo.NO_ID;
        int[] cell = new int[2];
        long screenId = findScreenWithSpace(cell);
        ItemBinder.addItemToDatabase(this, info, ItemInfo.CONTAINER_DESKTOP, screenId, cell[0], cell[1]);
        bindItem(info);
    }

    /** Puts info on the desktop (at its screen and cell) and hands its view to onAdded. */
    public Launcher getItemInserter() {
        return this;
    }

    public interface ItemAddedCallback {
        void onItemAdded(View view);
    }

    public void insertItem(Launcher launcher, ShortcutInfo2 info, int index, ItemAddedCallback onAdded) {
        ItemBinder.moveItem(this, info, info.container, info.screenId, info.cellX, info.cellY);
        bindItem(info);
        View view = info.container == ItemInfo.CONTAINER_HOTSEAT ? hotseat.findViewWithTag(info)
                : workspace.findViewWithTag(info);
        if (view != null && onAdded != null) {
            onAdded.onItemAdded(view);
        }
    }

    public Hotseat getHotseat() {
        return hotseat;
    }

    public View getHotseatView() {
        return hotseat;
    }

    public Hotseat getDock() {
        return hotseat;
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    public ItemBinder getItemBinder() {
        return itemBinder;
    }

    public ViewGroup getEffectContainer() {
        return effectContainer;
    }

    public View getHostView() {
        return dragLayer;
    }

    public ValueAnimator getAnimator() {
        return animator;
    }

    public ValueAnimator getAnimationHelper() {
        return animator;
    }

    public ValueAnimator getBackgroundController() {
        return animator;
    }

    /** Adds an overlay (tip, guide) above the workspace. */
    public void addOverlay(View overlay) {
        if (overlay.getParent() == null) {
            overlayLayer.addView(overlay, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void removeOverlay(View overlay) {
        overlayLayer.removeView(overlay);
    }

    /**
     * Shows a loading view (e.g. while an ad loads) above everything; touches are blocked. The exit
     * ad's gift receiver asks from a worker thread: the view is added on the UI thread.
     */
    public void addLoadingView(View view) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> addLoadingView(view));
        } else if (view.getParent() == null) {
            dragLayer.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loadingViews.add(view);
        }
    }

    public void removeLoadingView(View view) {
        if (loadingViews.remove(view)) {
            dragLayer.removeView(view);
        }
    }

    public FastBitmapDrawable createIconDrawable(Drawable d) {
        return createFastBitmapDrawable(iconCache.toBitmap(d));
    }

    public Drawable wrapIconDrawable(Drawable d) {
        return createIconDrawable(d);
    }

    // ---- state changes the views report ----

    /** Back to the workspace (closing what is open), then runs onDone. */
    public void goToNormal(boolean animate, int duration, Runnable onDone) {
        showWorkspace();
        if (onDone != null) {
            if (animate && duration > 0) {
                workspace.postDelayed(onDone, duration);
            } else {
                onDone.run();
            }
        }
    }

    /** Closes the app drawer; onClosed runs when it is gone. */
    public void closeAllApps(boolean animate, Runnable onClosed, boolean immediately) {
        if (appsView != null) {
            appsView.setVisibility(View.GONE);
        }
        goToNormal(animate && !immediately, animate && !immediately ? 300 : 0, onClosed);
    }

    // ---- app drawer ----

    private AllAppsContainerView appsView;
    private AllAppsPagedView allAppsPagedView;
    private List<AppInfo> allApps = new ArrayList<>();
    private float swipeDownX;
    private float swipeDownY;

    /** The app drawer: made on first use, over the desktop and under the overlays, hidden until opened. */
    public AllAppsContainerView getAppsView() {
        if (appsView == null) {
            appsView = (AllAppsContainerView) getLayoutInflater().inflate(R.layout.all_apps, dragLayer, false);
            appsView.setVisibility(View.GONE);
            dragLayer.addView(appsView, dragLayer.indexOfChild(overlayLayer));
            appsView.setSearchBarController(appsView.createSearchBarController());
            appsView.setApps(allApps);
        }
        return appsView;
    }

    /** Opens the app drawer (openWay says how: "click", "slide"). Back, Home or a swipe down close it. */
    public void showAppsView(String openWay) {
        AllAppsContainerView view = getAppsView();
        view.setOpenWay(openWay);
        Map<String, Object> extras = new HashMap<>();
        extras.put("update.predicted.apps", true);
        extras.put("launch.mPivot", new int[]{dragLayer.getWidth() / 2, dragLayer.getHeight()});
        stateManager.startViewWithFlags(view, 0, extras);
        InterstitialAdManager.getInstance().tryShowFeatureAd("ALL_APPS");
    }

    /** Shows what state s names over the desktop (ALL_APPS: the drawer, growing from pivot). */
    public void goToState(LauncherState s, boolean animate, int[] pivot) {
        setState(s);
        if (s == LauncherState.ALL_APPS && appsView != null) {
            if (pivot != null) {
                appsView.setPivotX(pivot[0]);
                appsView.setPivotY(pivot[1]);
            }
            appsView.setVisibility(View.VISIBLE);
            // A layout switch fades its new content in from alpha 0 (AllAppsContainerView.switchLayout); the drawer shows it whole.
            appsView.getContentView().setAlpha(1f);
            setWorkspaceVisible(false);
        }
    }

    /**
     * The drawer's list: the apps, then its feature entries (AppListBase.featureApps: game center,
     * junk cleaner, themes, wallpapers, emoji, lucky), which open the app's own screens.
     */
    private List<AppInfo> withFeatureShortcuts(List<AppInfo> apps) {
        List<AppInfo> list = new ArrayList<>(apps);
        for (ComponentKey key : AppListBase.featureApps) {
            FeatureShortcut feature = new FeatureShortcut(AppShortcutInfo.obtain(key.componentName.getClassName(), 0));
            feature.componentName = key.componentName;
            feature.packageName = key.componentName.getPackageName();
            feature.user = key.user;
            feature.iconBitmap = iconCache.getIcon(key.componentName, key.user);
            feature.contentDescription = feature.title;
            feature.sectionId = feature.sortKey;
            list.add(feature);
        }
        return list;
    }

    /** Gives the drawer its first row: the apps started last (launches table), one row of them. */
    public void loadPredictedApps() {
        List<AppInfo> predicted = new ArrayList<>();
        Set<ComponentName> seen = new HashSet<>();
        Cursor c = getContentResolver().query(AppsContract.Launches.CONTENT_URI, null, null, null,
                AppsContract.Launches.MODIFIED + " DESC");
        if (c != null) {
            try {
                while (c.moveToNext() && predicted.size() < deviceProfile.allAppsNumColumns) {
                    AppsCursor.Row row = new AppsCursor.Row(c);
                    if (row.isInvalid() || !seen.add(row.intent.getComponent())) {
                        continue;
                    }
                    for (AppInfo app : allApps) {
                        if (app.componentName.equals(row.intent.getComponent())) {
                            predicted.add(app);
                        }
                    }
                }
            } finally {
                c.close();
            }
        }
        if (appsView != null) {
            appsView.setPredictedApps(predicted);
        }
    }

    /**
     * Launcher3's launch broadcast: the launched item's own intent (a feature's shortcut action), for
     * the app's listeners that hold the permission (the exit ad's request, InterstitialAdManager).
     */
    private void sendLaunchBroadcast(Intent item) {
        sendBroadcast(new Intent("com.android.launcher3.action.LAUNCH").setPackage(getPackageName())
                .putExtra("intent", item.toUri(0)), getPackageName() + ".permission.RECEIVE_LAUNCH_BROADCASTS");
    }

    /** Keeps a started app in the launches table (AppsContract.Launches). */
    private void recordLaunch(Intent intent) {
        if (intent.getComponent() != null) {
            ContentValues values = new ContentValues();
            values.put(AppsContract.Launches.INTENT, intent.toUri(0));
            values.put(AppsContract.Launches.MODIFIED, System.currentTimeMillis());
            getContentResolver().insert(AppsContract.Launches.CONTENT_URI, values);
        }
    }

    /** The pages of the horizontal drawer: their icons follow icon changes. */
    public void registerPagedView(AllAppsPagedView pagedView) {
        allAppsPagedView = pagedView;
    }

    /**
     * A view over the workspace (a RunnableView) is finishing: the workspace takes touches again,
     * then endAction runs.
     */
    public void showWithEndAction(boolean animate, Runnable endAction) {
        workspace.setHandleTouchEvent(true);
        if (endAction != null) {
            endAction.run();
        }
    }

    /** The pager whose scrolling a drag turns off and on. */
    public Workspace getScrollableView() {
        return workspace;
    }

    public void lockLayout() {
        workspace.setEnableScroll(false);
    }

    public void updateLayout() {
        workspace.setEnableScroll(!hubLocked);
        dragLayer.requestLayout();
    }

    public void refreshState() {
        setWorkspaceVisible(state == LauncherState.WORKSPACE || state == LauncherState.SHARED_FOLDER
                || state == LauncherState.MENU_PANEL);
    }

    public boolean isChangingState() {
        return animator.isRunning();
    }

    public void finishStateChange() {
        if (animator.isRunning()) {
            animator.end();
        }
    }

    public boolean isReadyForDrag() {
        return bound && !touchLocked;
    }

    public void onMenuOpened() {
        setState(LauncherState.MENU_LAYOUT);
    }

    public void onMenuClosed() {
        if (state == LauncherState.MENU_LAYOUT) {
            setState(LauncherState.WORKSPACE);
        }
    }

    public void onSettingsOpening() {
        setState(LauncherState.SETTINGS_FEATURE);
        // Opening the panel requests its exit ad, as opening the search does.
        InterstitialAdManager.getInstance().tryShowFeatureAd("SETTINGS");
    }

    public void onSettingsClosing() {
        if (state == LauncherState.SETTINGS_FEATURE) {
            setState(LauncherState.WORKSPACE);
        }
    }

    public void onSearchOpened() {
        setState(LauncherState.SEARCH);
    }

    public void onFolderOpening() {
        setState(LauncherState.SHARED_FOLDER);
    }

    public void onDragEnd() {
        unlockTouch();
    }

    public void endDragging() {
        unlockTouch();
    }

    /** A view that runs over the workspace started: the workspace stops taking touches. */
    public void onRunnableViewEnter() {
        workspace.setHandleTouchEvent(false);
    }

    private final LauncherModel model = new LauncherModel(this);
    private final BadgeChangeReceiver badgeChangeReceiver = new BadgeChangeReceiver();
    /** The search settings' "show on home" switch shows or hides the desktop search bar at once. */
    private final EventListener searchBarSettingListener = (event, data) -> {
        View bar = getDropTargetBar().getNormalView();
        if (bar instanceof SearchBar) {
            bar.setVisibility(SearchSettings.getShowSearchBar() ? View.VISIBLE : View.INVISIBLE);
        }
    };

    /** Desktop settings' "Show app names on the dock" shows or hides the dock's labels at once. */
    private final EventListener hotseatLabelListener = (event, data) -> {
        for (int i = 0; i < hotseat.getChildCount(); i++) {
            if (hotseat.getChildAt(i) instanceof BubbleTextView) {
                ((BubbleTextView) hotseat.getChildAt(i)).updateTextColor();
            }
        }
    };
    /** A theme was applied (ThemeManager.applyTheme): the icons shown are drawn again in its shapes. */
    private final IntentReceiver themeReloadReceiver = (context, intent) -> reloadIcons();

    /** Drops the cached icons and binds the desktop, dock and drawer again with freshly drawn ones. */
    public void reloadIcons() {
        iconCache.clear();
        itemBinder.setIndex(ItemBinder.INVALID_RESTORE_PAGE);
    }

    public LauncherModel getModel() {
        return model;
    }

    /** Hands each icon view of the pages and the dock to filter, until it says stop. */
    public void applyFilter(ViewFilter filter) {
        List<ViewGroup> containers = new ArrayList<>();
        for (int i = 0; i < workspace.getPageCount(); i++) {
            containers.add((ViewGroup) workspace.getPageAt(i));
        }
        containers.add(hotseat);
        for (ViewGroup container : containers) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (filter.accept(container.getChildAt(i))) {
                    return;
                }
            }
        }
    }

    /** Shows info's current state in its icon view (if it has one on screen). */
    public void updateItemView(ShortcutInfo2 info, BubbleTextView view) {
        if (view != null) {
            view.applyShortcut(info, iconCache);
        }
    }

    private GestureTipController tipController;

    /** The desktop's gesture tip, shown and hidden by the desktop guides (SearchBarGuide, HideAppGuide). */
    public GestureTipController getTipController() {
        if (tipController == null) {
            tipController = new GestureTipController(this);
        }
        return tipController;
    }

    /** Ends the gesture tip: hidden, and its dismissal time kept (GuideHelper waits an hour after it). */
    public void finishTip() {
        getTipController().hideTip();
        PreferenceStore store = PreferenceStore.getInstance(AppContext.context);
        store.putBoolean("DESKTOP_GESTURE_GUIDE_TRIGGER_IS_ON_DISPLAY", false);
        store.putLong("DESKTOP_GESTURE_GUIDE_TRIGGER_DISMISS_TIME", System.currentTimeMillis());
    }

    /** The app drawer guide's tip: the desktop's gesture tip. */
    public GestureTipController getGuideHelper() {
        return getTipController();
    }

    /** Ends the gesture tip (as finishTip()); then runs after it, when given. */
    public void finishTip(boolean byGuide, boolean animate, Runnable then) {
        finishTip();
        if (then != null) {
            then.run();
        }
    }

    private static final int REQUEST_BADGE_ACCESS = 31;

    /**
     * The icon badge guide's step: the badges come from the notification listener. Without
     * notification access the system's access screen opens; with it the listener is bound again.
     */
    public void bindBadge() {
        if (NotificationAccessChecker.isNotificationAccessGranted()) {
            NotificationServiceV18.toggleService();
        } else {
            NotificationServiceV18.requestNotificationAccess(this, REQUEST_BADGE_ACCESS);
        }
    }

    public GameCenter getGameCenter() {
        return GameCenter.getInstance();
    }

    private SearchLayoutContainer searchContainer;

    /**
     * Opens the search screen over the desktop (what the search bar does); extras are the search
     * screen's ("searching.string", "search.immediately.after.anim", "from.top", "from_minus_one").
     */
    public void openSearch(Map<String, Object> extras) {
        if (searchContainer == null) {
            searchContainer = new SearchLayoutContainer(this, null);
            searchContainer.setVisibility(View.GONE);
            dragLayer.addView(searchContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The trending words are asked for again once their interval (remote config) has passed.
        TrendingWordsUpdater.updateTrendingWordsIfDue();
        // The search goes over the workspace only (SearchLayoutContainer.isTransitionTo): from the
        // minus-one page it takes the page's place (flag 2).
        boolean fromMinusOne = extras != null && Boolean.TRUE.equals(extras.get("from_minus_one"));
        stateManager.startViewWithFlags(searchContainer, fromMinusOne ? 2 : 0, extras == null ? new HashMap<String, Object>() : extras);
    }

    private SettingsFeatureView quickSettings;

    /** Opens the quick-settings panel over the desktop, growing from view (the "Settings" icon). */
    public void openQuickSettings(View from) {
        if (quickSettings == null) {
            quickSettings = (SettingsFeatureView) getLayoutInflater().inflate(R.layout.panels_quick_settings, dragLayer, false);
            dragLayer.addView(quickSettings);
        }
        int[] pivot = new int[2];
        if (from != null) {
            from.getLocationOnScreen(pivot);
        }
        Map<String, Object> extras = new HashMap<>();
        extras.put("launch.pivot", pivot);
        stateManager.startViewWithFlags(quickSettings, 0, extras);
    }

    private MinusOnePageContainer minusOnePage;

    /** Slides the minus-one page in over the first home screen (a swipe right on it) while its master switch is on. */
    public void showMinusOnePage() {
        if (!AdRegionCheck.isMasterEnabled()) {
            return;
        }
        if (minusOnePage == null) {
            minusOnePage = new MinusOnePageContainer(this);
            dragLayer.addView(minusOnePage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        stateManager.startView(minusOnePage);
    }

    private HideAppsFeatureView hideAppsView;

    /** The hide-apps panel, or null before it was first opened. */
    public HideAppsFeatureView getHideAppsView() {
        return hideAppsView;
    }

    /** Creates the hide-apps panel (once) and fills it with the hidden apps. */
    public void prepareHideApps() {
        if (hideAppsView == null) {
            hideAppsView = (HideAppsFeatureView) getLayoutInflater().inflate(R.layout.panels_hide_apps, dragLayer, false);
            dragLayer.addView(hideAppsView);
        }
        hideAppsView.prepareShow();
    }

    /** Opens the hide-apps panel over the desktop (the menu's "Hide Apps"). */
    public void openHideApps() {
        prepareHideApps();
        hideAppsView.startShow();
    }

    /** Gives an icon view made outside the workspace the desktop's icon style. */
    public void bindBubbleView(BubbleTextView view) {
        view.setItemType(BubbleTextView.ItemType.WORKSPACE);
    }

    /** The hidden-apps list changed: the workspace binds again (hidden apps leave the lists, not the desktop). */
    public void onHiddenAppsChanged() {
        refreshScreen();
    }

    private final PrivateView privateView = new PrivateView();

    /** Puts the app's own shortcuts (game-center games) on the desktop. */
    public PrivateView getPrivateView() {
        return privateView;
    }

    // ---- screen manager ----

    private static final String PREF_SCREEN_ORDER = "workspace.screen.order";

    /** Opens the screen manager (menu): the pages as thumbnails to add, delete and move. */
    public void showScreenManager(int from) {
        if (state != LauncherState.WORKSPACE) {
            setState(LauncherState.WORKSPACE);
        }
        workspace.enterScreenManager();
    }

    private void saveScreenOrder(List<Long> screenOrder) {
        List<String> ids = new ArrayList<>();
        for (Long id : screenOrder) {
            if (id != Workspace.ADD_SCREEN_ID) {
                ids.add(String.valueOf(id));
            }
        }
        PreferenceStore.getInstance(this).putString(PREF_SCREEN_ORDER, ListSerializer.serialize(ids));
    }

    private List<Long> loadScreenOrder() {
        List<Long> order = new ArrayList<>();
        String stored = PreferenceStore.getInstance(this).getString(PREF_SCREEN_ORDER, "");
        for (String id : ListSerializer.deserialize(stored)) {
            try {
                order.add(Long.parseLong(id));
            } catch (NumberFormatException ignored) {
                // A damaged entry is skipped.
            }
        }
        return order;
    }

    // ---- the first-run welcome (WelcomeHost) ----

    private Welcome welcome;
    private boolean setDefaultRequested;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (welcome != null) {
            welcome.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void addWelcomeOverlay(View welcomeOverlay) {
        addOverlay(welcomeOverlay);
    }

    public void removeWelcomeOverlay(View welcomeOverlay) {
        removeOverlay(welcomeOverlay);
    }

    public void setFullScreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public Context getContext() {
        return this;
    }

    public void recreateWelcome() {
        welcome = WelcomeFactory.createWelcome(this);
        welcome.resumeAtCheckPoint();
    }

    public int getStatusBarHeight() {
        return DisplayUtils.getStatusBarHeight(this);
    }

    /** The welcome page or overlay on top, or null. */
    public View getWelcomeView() {
        return welcome == null || overlayLayer.getChildCount() == 0 ? null
                : overlayLayer.getChildAt(overlayLayer.getChildCount() - 1);
    }

    public void finishWelcome() {
        onWelcomeFinished();
    }

    public ViewGroup getContainer() {
        return dragLayer;
    }

    /** This host draws no progress of its own (no welcome calls it): onEnd runs next. */
    public void animateTo(int progress, boolean fromCurrent, Runnable onEnd) {
        if (onEnd != null) {
            handler.post(onEnd);
        }
    }

    public void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public ViewGroup getOverlayContainer() {
        return overlayLayer;
    }

    public void setWelcomeVisible(boolean visible) {
        setFullScreen(visible);
    }

    /** The welcome's loading page waits for the desktop to be bound. */
    public void onLoadingStarted() {
        runOnBindComplete(new Runnable() {
            @Override
            public void run() {
                if (welcome != null) {
                    welcome.onFinish();
                }
            }
        });
    }

    public void onLoadingFinished() {
        showDefaultScreen(false);
    }

    /** The set-as-default prompt of wizardType (0: none) when this app is not home yet; then onDone. */
    public void showWizard(int wizardType, boolean animated, Runnable onDone) {
        if (wizardType != 0 && !isDefaultLauncher()) {
            com.brileto.color.phone.ringtone.flash.wizard.SetAsDefaultActivity.launch(this, wizardType);
        }
        if (onDone != null) {
            onDone.run();
        }
    }

    public void onWelcomeFinished() {
        welcome = null;
        setFullScreen(false);
    }

    public View findIconView(int featureId) {
        for (int p = 0; p < workspace.getPageCount(); p++) {
            View v = findFeatureView(featureId, p, null);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The folder icon on the last page (where the welcome points at the folder), or null. */
    public View getFolderIconView() {
        ViewGroup page = (ViewGroup) workspace.getPageAt(workspace.getPageCount() - 1);
        for (int i = 0; page != null && i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof FolderIcon) {
                return page.getChildAt(i);
            }
        }
        return null;
    }

    public void scrollToPage(int page, boolean animated, Runnable onScrolled) {
        snapToPage(page, animated, onScrolled);
    }

    public int getPageCount() {
        return workspace.getPageCount();
    }

    public View getCoordinateRoot() {
        return dragLayer;
    }
}
