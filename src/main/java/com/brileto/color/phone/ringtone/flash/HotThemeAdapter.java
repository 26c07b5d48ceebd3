/*
 * Builds the rows of a staggered-grid list of popular themes and keeps them in the inherited item
 * list. loadData clears the rows and ads, adds a campaign carousel row when running as the
 * launcher, adds one row per theme with hot value above zero ordered by that value, and ends with
 * a tab row. Hint and top id lists can move matching themes to the front, and they decide ranking
 * badges and stickiness. Rows are built by ThemeItemViewFactory from each item's own view type. A
 * config-change event triggers a full reload, and the activity-destroy event unregisters the
 * adapter.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.base.BaseItemView;
import com.brileto.color.phone.ringtone.flash.customize.theme.data.bean.CampaignBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HotThemeAdapter extends AdListAdapter implements EventListener {

    /**
     * Must also implement ThemeHost, because loadData casts it to read the theme list.
     */
    private Context context;
    private ThemeItemViewFactory itemViewFactory;

    public HotThemeAdapter(Context context) {
        super(context);
        this.context = context;
        // Both registrations stay active until the destroy event arrives in onEvent.
        EventBus.register("customize_config_changed", this);
        EventBus.register("notification_customize_activity_onDestroy", this);
        itemViewFactory = new ThemeItemViewFactory();
    }

    @Override
    protected BaseItemView createView(ViewGroup parent, int viewType) {
        return buildItemView(parent, viewType);
    }

    /**
     * Separate from createView so a subclass can supply its own views while keeping the factory as
     * the default.
     */
    protected BaseItemView buildItemView(ViewGroup parent, int viewType) {
        return itemViewFactory.create(parent.getContext(), viewType);
    }

    @Override
    public void bindHolder(BindingViewHolder<ItemData, BaseItemView> viewHolder, int position) {
        int viewType = getItemViewType(position);
        // tab, ad and campaign carousel rows span the full grid width
        if (viewType == 1 ||
                viewType == 3 ||
                viewType == 4) {
            RecyclerView.LayoutParams paramsStaggered = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((StaggeredGridLayoutManager.LayoutParams) paramsStaggered).setFullSpan(true);
            viewHolder.itemView.setLayoutParams(paramsStaggered);
        }
        // maybeShowAd is called only for theme rows, which are type 0.
        if (viewType == 0) {
            maybeShowAd(position);
        }
        // Runs after the layout params are set, so full-span rows are laid out across the whole
        // grid.
        super.bindHolder(viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Each ItemData carries its own type: 0 for themes, 1 for the tab row, 3 for ads and 4 for
        // the campaign carousel.
        return getItem(position).getViewType();
    }

    public void loadData() {
        // The finally block ends the trace on every path, including the early return for an empty
        // theme list.
        PerfTrace.begin("HotThemeAdapter#loadData");

        try {
            items.clear();
            clearAds();
            loadConfig();

            if (LauncherApplication.isLauncher()) {
                List<CampaignItem> campaignItems = new ArrayList<>();
                CampaignConfig campaignConfig = ThemeManager.getCampaignConfig();
                if (campaignConfig != null) {
                    if (campaignConfig.hot) {
                        long currentTime = System.currentTimeMillis();
                        for (CampaignBean compensatedCampaign : campaignConfig.events) {
                            long startTime = DateUtil.toMillis(compensatedCampaign.startTime);
                            long endTime = DateUtil.toMillis(compensatedCampaign.endTime);

                            // The campaign window is half-open: with start 1000 and end 2000, time
                            // 1000 is shown and time 2000 is not.
                            if (currentTime < startTime || currentTime >= endTime) {
                                continue;
                            }

                            CampaignItem campaignItem = new CampaignItem();
                            campaignItem.campaign = compensatedCampaign;
                            campaignItems.add(campaignItem);
                        }
                    }
                }
                // Campaign items from ThemeManager always follow the time-filtered ones.
                campaignItems.addAll(ThemeManager.getCampaignItems());

                // In launcher mode the carousel row is added even when it holds no campaigns.
                ItemData campaignItemData = new ItemData(campaignItems, 4);
                items.add(campaignItemData);
            }

            List<ThemeConfig> allThemes = ((ThemeHost) context).getThemes();
            List<ThemeConfig> availableThemes = new ArrayList<>(allThemes);
            // With no themes, the list keeps at most the carousel row, and the trailing tab row is
            // not added.
            if (availableThemes.isEmpty()) {
                notifyDataSetChanged();
                return;
            }

            // keep only themes with a hot value, sorted by it in descending order
            for (int i = availableThemes.size() - 1; i >= 0; i--) {
                ThemeConfig themeConfig = availableThemes.get(i);
                if (themeConfig.hot > 0) {
                    continue;
                }
                availableThemes.remove(i);
            }
            // Descending order: hot values 5, 9, 2 become 9, 5, 2.
            Collections.sort(availableThemes, (object1, object2) -> object2.hot - object1.hot);

            // Hint promotion runs first and top promotion second, and each inserts at the front,
            // so matched top themes end up ahead of matched hint themes.
            boolean hintFetched = promoteHintThemes(allThemes, availableThemes);
            boolean topFetched = promoteTopThemes(allThemes, availableThemes);

            for (int i = 0; i < availableThemes.size(); i++) {
                ThemeConfig themeConfig = availableThemes.get(i);
                TopItem.TopType topType = TopItem.TopType.TOP_NONE;
                // Badges TOP_1 to TOP_3 go to the first three positions only when no top id
                // matched.
                if (!topFetched) {
                    switch (i) {
                        case 0:
                            topType = TopItem.TopType.TOP_1;
                            break;
                        case 1:
                            topType = TopItem.TopType.TOP_2;
                            break;
                        case 2:
                            topType = TopItem.TopType.TOP_3;
                            break;
                    }
                }
                // Rows are sticky only when neither the hint nor the top list matched any theme.
                boolean sticky = !topFetched && !hintFetched;
                TopItem topItem = new TopItem(themeConfig, topType, sticky);
                ItemData itemData = new ItemData(topItem, 0);
                items.add(itemData);
            }
            items.add(new ItemData(0, 1));
            if (!items.isEmpty()) {
                notifyDataSetChanged();
            }
        } finally {
            PerfTrace.end();
        }
    }

    private boolean promoteTopThemes(List<ThemeConfig> allThemes, List<ThemeConfig> availableThemes) {
        List<String> topThemeIds = ThemeManager.getTopThemeIds();
        return promoteMatching(topThemeIds, allThemes, availableThemes);
    }

    private boolean promoteHintThemes(List<ThemeConfig> allThemes, List<ThemeConfig> availableThemes) {
        List<String> hintThemeIds = ThemeManager.getHintThemeIds();
        return promoteMatching(hintThemeIds, allThemes, availableThemes);
    }

    /**
     * Matches are taken from allThemes, so a theme with hot value zero or below can still be
     * promoted. They are ordered by their position in ids and then moved to the front of
     * availableThemes. Example: ids [b, a] and allThemes [a, b, c] give highLights [b, a], and the
     * result starts b, a. Returns true only if at least one theme matched.
     */
    private boolean promoteMatching(List<String> ids, List<ThemeConfig> allThemes, List<ThemeConfig> availableThemes) {
        if (ids == null || ids.isEmpty()) {
            return false;
        }
        Set<String> set = new HashSet<>(ids);
        List<ThemeConfig> highLights = new ArrayList<>(ids.size());
        for (ThemeConfig config : allThemes) {
            if (set.contains(config.packageName)) {
                highLights.add(config);
            }
        }
        if (!highLights.isEmpty()) {
            Collections.sort(highLights, (object1, object2) -> ids.indexOf(object1.packageName) - ids.indexOf(object2.packageName));
            // Removing first keeps a promoted theme that is already in the list from appearing
            // twice. This relies on ThemeConfig equality.
            availableThemes.removeAll(highLights);
            availableThemes.addAll(0, highLights);
            return true;
        }
        return false;
    }

    @Override
    public void onEvent(String event, EventData2 data2) {
        switch (event) {
            case "customize_config_changed":
                loadData();
                break;
            case "notification_customize_activity_onDestroy":
                // After this call, config changes no longer reload the list.
                EventBus.unregister(this);
                break;
        }
    }
}
