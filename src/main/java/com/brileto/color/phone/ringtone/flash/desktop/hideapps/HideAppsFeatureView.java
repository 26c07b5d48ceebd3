package com.brileto.color.phone.ringtone.flash.desktop.hideapps;

import android.content.ComponentName;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.AppEntry;
import com.brileto.color.phone.ringtone.flash.AppInfo;
import com.brileto.color.phone.ringtone.flash.BindOptions;
import com.brileto.color.phone.ringtone.flash.DesktopState;
import com.brileto.color.phone.ringtone.flash.FolderItemList;
import com.brileto.color.phone.ringtone.flash.HideAppsAdapter;
import com.brileto.color.phone.ringtone.flash.HideAppsPrefs;
import com.brileto.color.phone.ringtone.flash.ItemListController;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.PreferenceStore;
import com.brileto.color.phone.ringtone.flash.Preferences2;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ShortcutInfo2;
import com.brileto.color.phone.ringtone.flash.ShortcutLoader;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The hide-apps panel over the desktop. It shows the hidden apps (tap starts one) and an "Add"
 * cell; "Add" (or a first open with nothing hidden) lists every app with a check mark on the
 * hidden ones, and "Hide" stores the checked apps as the hidden list (HideAppsPrefs), which the
 * drawer and search leave out. The first open plays the welcome guide over the list to pick from,
 * and the first apps hidden are shown on the success guide; each guide then starts the panel.
 */
public class HideAppsFeatureView extends FrameLayout implements DesktopState, View.OnLongClickListener {

    private final Launcher launcher;
    private RecyclerView grid;
    private TextView hideButton;
    private FolderItemList itemList;
    private HideAppsAdapter adapter;
    private boolean addIconsShown;
    private HideAppsGuideWelcomeView welcomeView;
    private HideAppsGuideSuccessView successView;

    public HideAppsFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = Launcher.getLauncher(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        grid = (RecyclerView) findViewById(R.id.panels_hide_apps_grid);
        hideButton = (TextView) findViewById(R.id.panels_hide_apps_button);
        welcomeView = (HideAppsGuideWelcomeView) findViewById(R.id.panels_hide_apps_welcome);
        successView = (HideAppsGuideSuccessView) findViewById(R.id.panels_hide_apps_success);
        itemList = new FolderItemList(getContext());
        adapter = new HideAppsAdapter(launcher, itemList, null, launcher);
        itemList.setAdapter(adapter);
        grid.setLayoutManager(adapter.getLayoutManager());
        grid.setAdapter(adapter);
        hideButton.setOnClickListener(v -> applySelection());
    }

    /** The launchable apps (this app left out), by label. */
    private List<ShortcutInfo2> loadApps() {
        List<AppInfo> apps = new ArrayList<>();
        for (AppEntry entry : ShortcutLoader.getInstance(getContext()).getActivityList(null, BindOptions.getDefault())) {
            if (!getContext().getPackageName().equals(entry.getComponentName().getPackageName())) {
                apps.add(new AppInfo(getContext(), entry, entry.getUser(), AppContext.getInstance().getIconCache()));
            }
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return collator.compare(String.valueOf(a.title), String.valueOf(b.title));
            }
        });
        List<ShortcutInfo2> shortcuts = new ArrayList<>();
        for (AppInfo app : apps) {
            shortcuts.add(app.makeShortcut());
        }
        return shortcuts;
    }

    private static boolean isHidden(ShortcutInfo2 item, List<String> hidden) {
        ComponentName cn = item.getComponentName();
        return cn != null && hidden.contains(cn.flattenToShortString());
    }

    /** Fills the panel: the hidden apps, or the list to pick from when none is hidden yet. */
    public void prepareShow() {
        List<String> hidden = HideAppsPrefs.getHiddenPackages();
        List<ShortcutInfo2> hiddenApps = new ArrayList<>();
        for (ShortcutInfo2 item : loadApps()) {
            if (isHidden(item, hidden)) {
                hiddenApps.add(item);
            }
        }
        if (hiddenApps.isEmpty()) {
            showAddIcons();
            return;
        }
        addIconsShown = false;
        HideAppsPrefs.showNewInstallSection = false;
        hideButton.setVisibility(GONE);
        itemList.clearItems();
        itemList.setItems(hiddenApps);
        adapter.checked = new boolean[adapter.getItemCount()];
        adapter.notifyDataSetChanged();
    }

    public void startShow() {
        launcher.getStateManager().startView(this, 1);
    }

    public boolean isAddIconsShown() {
        return addIconsShown;
    }

    /** Every app with a check box; the hidden ones come checked. */
    public void showAddIcons() {
        addIconsShown = true;
        HideAppsPrefs.showNewInstallSection = true;
        List<String> hidden = HideAppsPrefs.getHiddenPackages();
        List<ShortcutInfo2> apps = loadApps();
        List<ShortcutInfo2> checked = new ArrayList<>();
        for (ShortcutInfo2 item : apps) {
            if (isHidden(item, hidden)) {
                checked.add(item);
            }
        }
        itemList.clearItems();
        itemList.setItems(apps);
        adapter.checked = new boolean[adapter.getItemCount()];
        adapter.syncChecked(checked);
        hideButton.setVisibility(VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /** Stores the checked apps as the hidden ones and shows them. */
    private void applySelection() {
        List<String> selection = new ArrayList<>();
        List<ShortcutInfo2> selected = new ArrayList<>();
        for (ItemListController.Entry entry : itemList.getEntries()) {
            if ((entry.state == 1 || entry.state == 3) && entry.item != null && adapter.checked[entry.type]
                    && entry.item.getComponentName() != null) {
                selection.add(entry.item.getComponentName().flattenToShortString());
                selected.add(entry.item);
            }
        }
        boolean firstHidden = HideAppsPrefs.getHiddenPackages().isEmpty();
        HideAppsPrefs.applyHiddenSelection(launcher, selection);
        if (selection.isEmpty()) {
            launcher.getStateManager().finishView(true, this);
        } else if (firstHidden) {
            successView.setHideApps(selected);
            successView.show();
        } else {
            prepareShow();
        }
    }

    public void setHideButtonEnable(boolean enable) {
        hideButton.setEnabled(enable);
    }

    /** No icon is dragged in this panel. */
    public ShortcutInfo2 getCurrentDragInfo() {
        return null;
    }

    /** No icon is being deleted in this panel. */
    public ShortcutInfo2 getDeletingItemInfo() {
        return null;
    }

    /** A long press on a hidden app does nothing here (tap starts it). */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    // ---- DesktopState ----

    @Override
    public boolean isTransitionTo(DesktopState state) {
        return state == null;
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
    }

    @Override
    public void setOverlayEnabled(boolean enabled) {
    }

    @Override
    public void setInteractive(boolean isInteractive) {
        setVisibility(VISIBLE);
        bringToFront();
        successView.hide();
        PreferenceStore prefs = Preferences2.getInstance(AppContext.context);
        if (!prefs.getBoolean("hide_apps_opened", false)) {
            prefs.putBoolean("hide_apps_opened", true);
            welcomeView.show();
        } else {
            welcomeView.hide();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(GONE);
        HideAppsPrefs.showNewInstallSection = false;
        launcher.getStateManager().onViewRemoved(this);
    }

    /** Back: from the pick list to the hidden apps when some are hidden; otherwise the panel closes. */
    @Override
    public boolean isVisible() {
        if (addIconsShown && !HideAppsPrefs.getHiddenPackages().isEmpty()) {
            prepareShow();
            return true;
        }
        return false;
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onExit() {
    }

    @Override
    public String getDescription() {
        return "HideAppsFeatureView";
    }
}
