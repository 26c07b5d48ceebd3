/*
 * Settings screen for search features: seven rows each pair with a switch whose starting state
 * onCreate reads from SearchSettings. Tapping a row forwards to its switch through performClick.
 * This toggles the switch and fires onCheckedChanged, which writes the new value back to
 * SearchSettings and logs an analytics event. The engine picker, with its header and footer, is
 * shown and populated only when the registry offers more than one engine.
 */
package com.brileto.color.phone.ringtone.flash.desktop.search.settings;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.brileto.color.phone.ringtone.flash.Analytics3;
import com.brileto.color.phone.ringtone.flash.BaseSettingsActivity;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SearchEngineRegistry;
import com.brileto.color.phone.ringtone.flash.SearchSettings;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.desktop.search.engines.EngineSelectView;

/**
 * One instance listens to every row and every switch, and the callbacks tell them apart by
 * comparing references.
 */
public class SearchSettingsActivity extends BaseSettingsActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Each row is a larger tap target for the switch stored with the matching name below.
     */
    private View showOnHomeRow;
    private View suggestionsRow;
    private View historyRow;
    private View trendingRow;
    private View gamesRow;
    private View appsRow;
    private View contactsRow;

    private SwitchCompat showOnHomeSwitch;
    private SwitchCompat gamesSwitch;
    private SwitchCompat suggestionsSwitch;
    private SwitchCompat historySwitch;
    private SwitchCompat trendingSwitch;
    private SwitchCompat appsSwitch;
    private SwitchCompat contactsSwitch;

    @Override
    public int getLayoutId() {
        return R.layout.panels_search_settings;
    }

    @Override
    public int getTitleResId() {
        return R.string.a49;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showOnHomeRow = ViewUtils.findView(this, R.id.yp);
        suggestionsRow = ViewUtils.findView(this, R.id.yr);
        historyRow = ViewUtils.findView(this, R.id.yt);
        trendingRow = ViewUtils.findView(this, R.id.yv);
        gamesRow = ViewUtils.findView(this, R.id.yx);
        gamesSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.yy);
        // The checked state is set before the listener is attached on the next lines, so this
        // initial value does not reach onCheckedChanged and is neither saved again nor logged.
        gamesSwitch.setChecked(SearchSettings.getShowSearchGamePromotions());
        gamesRow.setOnClickListener(this);
        gamesSwitch.setOnCheckedChangeListener(this);
        appsRow = ViewUtils.findView(this, R.id.yz);
        contactsRow = ViewUtils.findView(this, R.id.z1);

        showOnHomeSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.yq);
        suggestionsSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.ys);
        historySwitch = (SwitchCompat) ViewUtils.findView(this, R.id.yu);
        trendingSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.yw);
        appsSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.z0);
        contactsSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.z2);

        // All initial states are applied before the checked-change listeners are registered
        // further down, for the same reason as the games switch: no spurious writes or analytics
        // events on opening the screen.
        showOnHomeSwitch.setChecked(SearchSettings.getShowSearchBar());
        suggestionsSwitch.setChecked(SearchSettings.getShowSearchSuggestions());
        historySwitch.setChecked(SearchSettings.getShowSearchHistory());
        trendingSwitch.setChecked(SearchSettings.getShowSearchTrendingWords());
        appsSwitch.setChecked(SearchSettings.getIncludeLocalApps());
        contactsSwitch.setChecked(SearchSettings.getIncludeContacts());

        showOnHomeRow.setOnClickListener(this);
        suggestionsRow.setOnClickListener(this);
        historyRow.setOnClickListener(this);
        trendingRow.setOnClickListener(this);
        appsRow.setOnClickListener(this);
        contactsRow.setOnClickListener(this);

        showOnHomeSwitch.setOnCheckedChangeListener(this);
        suggestionsSwitch.setOnCheckedChangeListener(this);
        historySwitch.setOnCheckedChangeListener(this);
        trendingSwitch.setOnCheckedChangeListener(this);
        appsSwitch.setOnCheckedChangeListener(this);
        contactsSwitch.setOnCheckedChangeListener(this);

        View header = ViewUtils.findView(this, R.id.ym);
        EngineSelectView engineSelectView = (EngineSelectView) ViewUtils.findView(this, R.id.yn);
        View footer = ViewUtils.findView(this, R.id.yo);
        int visibility;
        // With one engine or none there is nothing to choose, so header, picker and footer all
        // become GONE and populateEngines is never called.
        if (SearchEngineRegistry.getEngineList().size() > 1) {
            visibility = View.VISIBLE;
            engineSelectView.populateEngines();
        } else {
            visibility = View.GONE;
        }

        header.setVisibility(visibility);
        engineSelectView.setVisibility(visibility);
        footer.setVisibility(visibility);
    }

    @Override
    public void onClick(View rowView) {
        if (rowView == showOnHomeRow) {
            // performClick toggles the switch, which in turn calls onCheckedChanged, so a row tap
            // and a direct switch tap share one save path.
            showOnHomeSwitch.performClick();
        } else if (rowView == suggestionsRow) {
            suggestionsSwitch.performClick();
        } else if (rowView == historyRow) {
            historySwitch.performClick();
        } else if (rowView == trendingRow) {
            trendingSwitch.performClick();
        } else if (rowView == gamesRow) {
            gamesSwitch.performClick();
        } else if (rowView == appsRow) {
            appsSwitch.performClick();
        } else if (rowView == contactsRow) {
            contactsSwitch.performClick();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is the switch's new state; each branch stores it under its own setting and
        // logs an event naming that setting.
        if (buttonView == showOnHomeSwitch) {
            SearchSettings.setShowSearchBar(isChecked);
            Analytics3.trackEvent("search.show.on.home.setting.changed");
        } else if (buttonView == suggestionsSwitch) {
            SearchSettings.setShowSearchSuggestions(isChecked);
            Analytics3.trackEvent("search.suggestions.setting.changed");
        } else if (buttonView == historySwitch) {
            SearchSettings.setShowSearchHistory(isChecked);
            Analytics3.trackEvent("search.history.setting.changed");
        } else if (buttonView == trendingSwitch) {
            SearchSettings.setShowSearchTrendingWords(isChecked);
            Analytics3.trackEvent("trending.words.setting.changed");
        } else if (buttonView == gamesSwitch) {
            SearchSettings.setShowSearchGamePromotions(isChecked);
            Analytics3.trackEvent("search.game.promotions.setting.changed");
        } else if (buttonView == appsSwitch) {
            SearchSettings.setIncludeLocalApps(isChecked);
            Analytics3.trackEvent("search.apps.setting.changed");
        } else if (buttonView == contactsSwitch) {
            SearchSettings.setIncludeContacts(isChecked);
            Analytics3.trackEvent("search.contacts.setting.changed");
        }
    }
}
