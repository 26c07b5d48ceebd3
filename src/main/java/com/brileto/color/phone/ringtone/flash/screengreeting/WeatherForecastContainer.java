/*
 * Shows up to five forecast cells, each given one fifth of the screen width less 24dp, whatever
 * the number of forecasts. bindForecasts clears the children, then re-adds cached cells from
 * obtainUnitView and binds one list item to each. Cells are inflated on first need and reused on
 * later binds.
 */
package com.brileto.color.phone.ringtone.flash.screengreeting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.R;

import java.util.ArrayList;
import java.util.List;

public class WeatherForecastContainer extends LinearLayout {

    /**
     * Caps the cells shown and also divides the width, so three forecasts still get fifth-wide
     * cells.
     */
    private final int maxUnits = 5;

    private List<WeatherUnitView> unitViews = new ArrayList<>(maxUnits);
    private LayoutInflater inflater;
    private int unitWidth;

    public WeatherForecastContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(isInEditMode()) {
            return;
        }

        // Total width shared by the cells, fixed at construction. Example: a 1080px screen with
        // 24dp = 72px gives 1008, and 1008 / 5 = 201px per cell after integer division.
        unitWidth = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(24.0F);

        inflater = LayoutInflater.from(context);
    }

    public void bindForecasts(List<?> data){
        removeAllViews();

        if (data == null) {
            return;
        }
        final int forecastCount = Math.min(maxUnits, data.size());
        for (int ix = 0; ix < forecastCount; ++ix) {
            WeatherUnitView unitView = obtainUnitView(ix);
            unitView.bindForecast(data.get(ix));
            addView(unitView);
            // The cell was inflated against this LinearLayout, so its params are
            // LinearLayout.LayoutParams and the cast holds.
            LayoutParams layoutParams = (LayoutParams) unitView.getLayoutParams();
            layoutParams.width = unitWidth / maxUnits;

        }
        requestLayout();
    }

    private WeatherUnitView obtainUnitView(int ix) {
        WeatherUnitView unitView;
        // Cache index matches list position, so the cache grows one view at a time and never
        // beyond maxUnits.
        if (unitViews.size() <= ix) {

            unitView = (WeatherUnitView) inflater.inflate(R.layout.q2, this, false);
            unitViews.add(unitView);
        }else {
            unitView = unitViews.get(ix);
        }
        return unitView;
    }
}
