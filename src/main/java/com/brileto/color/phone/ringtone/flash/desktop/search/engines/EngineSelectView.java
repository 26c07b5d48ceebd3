/*
 * Builds a row of tappable search-engine entries from the registry's engine list and lets the user
 * pick one. populateEngines must run before any click, because onClick reads the engineViews array
 * that it fills. Each inflated entry carries its list position as a tag. onClick reads that tag
 * back to move the badge, save the index through SearchSettings and log the choice.
 */
package com.brileto.color.phone.ringtone.flash.desktop.search.engines;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.Analytics3;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SearchEngine;
import com.brileto.color.phone.ringtone.flash.SearchEngineRegistry;
import com.brileto.color.phone.ringtone.flash.SearchItemViewHolder;
import com.brileto.color.phone.ringtone.flash.SearchSettings;

import java.util.List;

public class EngineSelectView extends LinearLayout implements View.OnClickListener {
    private SearchItemViewHolder[] engineViews;
    /**
     * Static, so it is shared by every instance and replaced each time populateEngines runs.
     */
    public static List<SearchEngine> engines;

    public EngineSelectView(Context context) {
        this(context, null);
    }

    public EngineSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EngineSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void populateEngines() {
        engines = SearchEngineRegistry.getEngineList();

        engineViews = new SearchItemViewHolder[engines.size()];
        for (int idx = 0; idx < engines.size(); ++idx) {
            View column = LayoutInflater.from(getContext()).inflate(
                    R.layout.q7, this, false);
            addView(column);

            // onClick casts this tag back to Integer to find the entry's slot in engineViews and
            // the engine index to save.
            column.setTag(idx);
            column.setOnClickListener(this);
            engineViews[idx] = new SearchItemViewHolder(column);
            engineViews[idx].titleView.setText(engines.get(idx).getName());
            engineViews[idx].iconView.setImageResource(engines.get(idx).getIconResId());
        }
        // The registry's selected index must be a valid position in the list just loaded; with
        // three engines only 0, 1 or 2 will work.
        engineViews[SearchEngineRegistry.getSelectedIndex()].badgeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Hides every badge first, so that after the tap only the chosen entry shows one.
        for (int idx = 0; idx < engineViews.length; ++idx) {
            engineViews[idx].badgeView.setVisibility(View.INVISIBLE);
        }

        int index = (Integer) v.getTag();
        View tickView = engineViews[index].badgeView;
        // Starting from zero alpha and scale lets the 250 ms animation below grow the tick from
        // nothing to full size.
        tickView.setAlpha(0f);
        tickView.setScaleX(0f);
        tickView.setScaleY(0f);
        tickView.setVisibility(View.VISIBLE);
        tickView.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(250).start();
        SearchSettings.setEngineIndex(index);
        Analytics3.trackEvent("search.engine.changed");
        Analytics.logEventWithParam("Search_SearchEngine_Selected", "type", engineViews[index].titleView.getText().toString());
    }
}
