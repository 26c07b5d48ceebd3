/*
 * Shows daily forecasts as child rows: setForecasts binds each forecast to a DailyForecastView and
 * adds it here, reusing rows kept in a position-indexed cache so repeated calls inflate only rows
 * not seen before. The first row is bound as today.
 */
package com.brileto.color.phone.ringtone.flash.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.DailyForecast;
import com.brileto.color.phone.ringtone.flash.R;

import java.util.ArrayList;
import java.util.List;

public class DailyForecastListView extends LinearLayout {

    /**
     * Cached views, this avoids constantly inflating views for the view hierarchy. These views are just
     * re-used to avoid constantly creating new ones.
     */
    private List<DailyForecastView> views = new ArrayList<>(10);
    /**
     * Set only outside edit mode; setForecasts inflates new rows through it.
     */
    private LayoutInflater inflater;

    public DailyForecastListView(Context context, AttributeSet set) {
        super(context, set);
        if(!isInEditMode()) {
            inflater = LayoutInflater.from(context);
        }
    }

    /**
     * Set the daily forecasts to show.
     */
    public void setForecasts(List<DailyForecast> forecasts) {
        // Detaching all children first lets cached rows be added again without already having a
        // parent.
        removeAllViews();
        if(forecasts != null) {
            DailyForecastView view;
            int count = forecasts.size();

            for(int i = 0; i < count; i++) {

                // Inflates only when the cache is shorter than this index; showing 5 forecasts
                // after 3 reuses rows 0 to 2 and inflates rows 3 and 4. The cache never shrinks.
                if(views.size() <= i) {
                    view = (DailyForecastView) inflater.inflate(R.layout.s8, this, false);
                    views.add(view);
                } else {
                    view = views.get(i);
                }

                // Only index 0 is labelled as today.
                view.bindForecast(forecasts.get(i), i == 0);
                addView(view);
            }

            requestLayout();
        }
    }
}
