package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.CellLayout;
import com.brileto.color.phone.ringtone.flash.desktop.Workspace;
import com.brileto.color.phone.ringtone.flash.desktop.widget.LauncherAppWidgetProviderInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The launcher's app widgets: the system's widget providers, the launcher's widget host, and
 * placing a picked widget on a page (asking the system for the right to bind it and the widget for
 * its settings first when they need it). A placed widget is an AppWidgetItem row of the favourites
 * table.
 */
public final class WidgetManagerHelper {

    public static final int HOST_ID = 1024;
    static final int REQUEST_BIND_APPWIDGET = 11;
    static final int REQUEST_CREATE_APPWIDGET = 5;

    private static WidgetManagerHelper instance;

    private final Context context;
    private final AppWidgetManager manager;
    private final AppWidgetHost host;

    /** The widget waiting for the bind permission or its settings screen, and its id. */
    private PendingAddWidgetInfo pending;
    private int pendingId = AppWidgetManager.INVALID_APPWIDGET_ID;

    private WidgetManagerHelper(Context context) {
        this.context = context;
        manager = AppWidgetManager.getInstance(context);
        host = new AppWidgetHost(context, HOST_ID);
    }

    public static synchronized WidgetManagerHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new WidgetManagerHelper(app);
        }
        return instance;
    }

    public AppWidgetHost getHost() {
        return host;
    }

    public BindOptions getUser(LauncherAppWidgetProviderInfo info) {
        return info.providerInfo == null ? BindOptions.currentUser() : BindOptions.of(info.getProfile());
    }

    /** Every widget provider of the device, by name. */
    public List<LauncherAppWidgetProviderInfo> getAllProviders(DeviceProfile dp) {
        List<LauncherAppWidgetProviderInfo> out = new ArrayList<>();
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            out.add(LauncherAppWidgetProviderInfo.fromProviderInfo(info, dp));
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(out, new Comparator<LauncherAppWidgetProviderInfo>() {
            @Override
            public int compare(LauncherAppWidgetProviderInfo a, LauncherAppWidgetProviderInfo b) {
                return collator.compare(a.getLabel(context.getPackageManager()), b.getLabel(context.getPackageManager()));
            }
        });
        return out;
    }

    /**
     * Places the widget of info on launcher's desktop: binds a new widget id (asking the user
     * through the system's screen when the launcher may not bind it), opens the widget's settings
     * screen when it has one, then adds it.
     */
    public void addWidget(Launcher launcher, PendingAddWidgetInfo info) {
        addWidget(launcher, info, -1, null);
    }

    /** As addWidget, at cell of the page screenId (dropped there) while that place is free. */
    public void addWidget(Launcher launcher, PendingAddWidgetInfo info, long screenId, int[] cell) {
        info.screenId = screenId;
        info.cellX = cell == null ? -1 : cell[0];
        info.cellY = cell == null ? -1 : cell[1];
        pending = info;
        pendingId = host.allocateAppWidgetId();
        if (manager.bindAppWidgetIdIfAllowed(pendingId, info.componentName)) {
            configureOrPlace(launcher);
        } else {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingId)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.componentName);
            launcher.startActivityForResult(intent, REQUEST_BIND_APPWIDGET);
        }
    }

    private void configureOrPlace(Launcher launcher) {
        if (pending.providerInfo.configure != null) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    .setComponent(pending.providerInfo.configure)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingId);
            launcher.startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
            return;
        }
        place(launcher);
    }

    /** The answer of the bind or settings screen: the widget is placed, or its id given back. */
    public boolean onActivityResult(Launcher launcher, int requestCode, int resultCode) {
        if (pending == null || (requestCode != REQUEST_BIND_APPWIDGET && requestCode != REQUEST_CREATE_APPWIDGET)) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            host.deleteAppWidgetId(pendingId);
            pending = null;
        } else if (requestCode == REQUEST_BIND_APPWIDGET) {
            configureOrPlace(launcher);
        } else {
            place(launcher);
        }
        return true;
    }

    /**
     * Puts the pending widget where it was dropped, else in the first free place of the current
     * page, else of the others, else of a new page.
     */
    private void place(Launcher launcher) {
        long target = pending.screenId;
        int[] cell = {pending.cellX, pending.cellY};
        AppWidgetItem item = new AppWidgetItem(pendingId, pending.componentName);
        item.spanX = pending.spanX;
        item.spanY = pending.spanY;
        item.minSpanX = pending.minSpanX;
        item.minSpanY = pending.minSpanY;
        item.title = pending.providerInfo.getLabel(context.getPackageManager());
        pending = null;
        Workspace workspace = launcher.getWorkspace();
        List<Long> order = new ArrayList<>(workspace.getScreenOrder());
        long current = workspace.getScreenIdForPageIndex(workspace.getCurrentPage());
        if (order.remove(current)) {
            order.add(0, current);
        }
        long screenId = -1;
        CellLayout dropped = target == -1 ? null : workspace.getScreenWithId(target);
        if (dropped != null && cell[0] >= 0 && dropped.isRegionVacant(cell[0], cell[1], item.spanX, item.spanY)) {
            order.clear();
            screenId = target;
        }
        for (long id : order) {
            CellLayout page = workspace.getScreenWithId(id);
            if (id != Workspace.ADD_SCREEN_ID && page != null && page.findCellForSpan(cell, item.spanX, item.spanY)) {
                screenId = id;
                break;
            }
        }
        if (screenId == -1) {
            screenId = workspace.addNewScreen();
            workspace.getScreenWithId(screenId).findCellForSpan(cell, item.spanX, item.spanY);
        }
        ItemBinder.addItemToDatabase(launcher, item, ItemInfo.CONTAINER_DESKTOP, screenId, cell[0], cell[1]);
        launcher.bindItem(item);
        launcher.snapToPage(workspace.getPageIndexForScreenId(screenId, false), true, null);
    }

    /**
     * The view of a widget of the desktop, or null when its provider is gone (its row and id are
     * dropped then).
     */
    public View createView(Launcher launcher, AppWidgetItem item) {
        AppWidgetProviderInfo info = manager.getAppWidgetInfo(item.appWidgetId);
        if (info == null) {
            ItemBinder.deleteItem(launcher, item);
            host.deleteAppWidgetId(item.appWidgetId);
            return null;
        }
        AppWidgetHostView view = host.createView(launcher, item.appWidgetId, info);
        view.setTag(item);
        // A long press picks it up to move it (Launcher.onLongClick, the workspace's drag).
        view.setOnLongClickListener(launcher);
        item.hostView = view;
        item.bindIfNeeded(launcher);
        return view;
    }
}
