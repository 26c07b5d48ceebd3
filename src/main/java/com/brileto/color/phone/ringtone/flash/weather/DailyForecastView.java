package com.brileto.color.phone.ringtone.flash.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.DailyForecast;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.TemperatureUnitPrefs;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.WeatherUtils;

public class DailyForecastView extends RelativeLayout {

    /**
     * Title showing the day of the week, or 'today' if the item is
     * regarding this current day.
     */
    private TextView dayLabel;

    /**
     * Icon showing the forecast condition.
     */
    private ImageView iconView;

    /**
     * Temperatures view.
     */
    private TextView temperatureText;

    public DailyForecastView(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dayLabel = ViewUtils.findView(this, R.id.b8d);
        iconView = ViewUtils.findView(this, R.id.b8e);
        temperatureText = ViewUtils.findView(this, R.id.b8f);
    }

    /**
     * Populates the view with information from the forecast. Use includeToday to tell if the
     * forecast is today or not, and the text to be represented should be today instead of a weekday.
     */
    public void bindForecast(DailyForecast forecast, boolean includeToday) {

        // day of the week extra work for today
        if(includeToday) {
            dayLabel.setText(getContext().getString(R.string.a8l));
        } else {
            dayLabel.setText(WeatherUtils.getLocalizedDayName(forecast.getWeekday()));
        }

        // icon for the forecast condition
        iconView.setImageResource(WeatherUtils.getConditionIcon(forecast.getIcon(), false));

        if(TemperatureUnitPrefs.useFahrenheit()) {
            temperatureText.setText(getContext().getString(R.string.bqo, WeatherUtils.formatInt(forecast.getLowTempF()), WeatherUtils.formatInt(forecast.getHighTempF())));
        } else {
            temperatureText.setText(getContext().getString(R.string.bqo, WeatherUtils.formatInt(forecast.getLowTempC()), WeatherUtils.formatInt(forecast.getHighTempC())));
        }
    }
}
