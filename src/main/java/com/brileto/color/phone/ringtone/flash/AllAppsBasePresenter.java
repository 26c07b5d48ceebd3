package com.brileto.color.phone.ringtone.flash;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * What the drawer shows, whichever way it is laid out (the sectioned list or pages): the app list
 * model, the search that filters it, and the content view it is bound to.
 */
public abstract class AllAppsBasePresenter {

    protected AppListBase model;
    protected AllAppsPresenter searchPresenter;
    protected int numColumns;
    protected int numRows;
    private DeviceProfile deviceProfile;

    public abstract void requestViewFocus(View anchor, boolean animate);

    public abstract void scrollToTop();

    public abstract void bindContentView(View contentView);

    /** Fast scrolling started (true) or ended. */
    public abstract void setFastScroll(boolean scrolling);

    /** Lays the apps out for the device profile (columns and rows). */
    public abstract void bindSearchState(DeviceProfile profile);

    public abstract void applyInsets(Drawable background, Rect insets);

    public abstract void setColumnCount(int columnCount);

    public AppListBase getModel() {
        return model;
    }

    /** The drawer's search bar: it searches this presenter's apps and reports to its listener. */
    public void attachSearch(AllAppsPresenter search) {
        searchPresenter = search;
        if (search.listener != null) {
            search.bind(model, search.listener);
        }
    }

    public void setApps(List<AppInfo> apps) {
        model.replaceApps(apps);
    }

    public void setAllApps(List<AppInfo> apps) {
        model.putApps(apps);
    }

    public void addApps(List<AppInfo> apps) {
        model.addApps(apps);
    }

    public void setPredictedApps(List<AppInfo> predicted) {
        List<ComponentKey> keys = new ArrayList<>();
        for (AppInfo app : predicted) {
            keys.add(app.getComponentKey());
        }
        model.updatePredicted(keys);
        model.onListChanged();
    }

    public List<AppInfo> getAllApps() {
        return new ArrayList<>(model.getAllItems());
    }

    /** The apps the search shows now (empty when nothing is searched). */
    public List<ComponentKey> getSearchResults() {
        return model.filteredComponents == null ? new ArrayList<ComponentKey>() : model.filteredComponents;
    }

    public void setFilteredApps(List<ComponentKey> filtered) {
        model.setFilter(filtered == null ? null : new ArrayList<>(filtered));
    }

    /** Takes over the apps and the search of the presenter this one replaces. */
    public void restoreState(List<ComponentKey> filtered, List<AppInfo> apps) {
        model.replaceApps(apps);
        // The results are taken over while the search bar is open; else the whole list shows.
        setFilteredApps(searchPresenter != null && searchPresenter.isLoading() ? filtered : null);
    }

    /** Back to the whole list, scrolled to the top. */
    public void clear() {
        model.setFilter(null);
        scrollToTop();
    }

    public void setDeviceProfile(DeviceProfile profile) {
        deviceProfile = profile;
        bindSearchState(profile);
    }

    public void refreshLayout() {
        if (deviceProfile != null) {
            bindSearchState(deviceProfile);
        }
    }

    public void setSectionNamesMargin(int margin) {
        setColumnCount(margin);
    }

    /** The drawer opens or closes: fast-scroll effects wait until it is still again. */
    public void prepareTransition(boolean animated) {
        setFastScroll(true);
    }

    public void endTransition(boolean animated) {
        setFastScroll(false);
    }

    public void onStart() {
    }

    /** The search text was cleared: the whole list again. */
    public void onResume() {
        model.setFilter(null);
    }

    public void onReset() {
        model.setFilter(null);
    }

    /** The search was closed. */
    public void onCancel() {
        model.setFilter(null);
        scrollToTop();
    }

    public void onSearchResult(String query, ArrayList<ComponentKey> apps) {
        model.setFilter(apps);
    }
}
