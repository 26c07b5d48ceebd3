/*
 * Shows one day of a weather forecast. onFinishInflate looks up the day, icon and temperature
 * views, and bindWeather fills them from a DailyForecast. The first day shows a fixed string
 * instead of a weekday; other days go through abbreviateDay. The icon depends on the night flag,
 * and the low/high temperatures are shown in Fahrenheit or Celsius according to
 * TemperatureUnitPrefs.
 */
package com.brileto.color.phone.ringtone.flash.desktop.minusone;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.DailyForecast;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.TemperatureUnitPrefs;
import com.brileto.color.phone.ringtone.flash.WeatherUtils;

public class MinusOneWeatherDaysItemView extends LinearLayout {

    private TextView dayView;
    private ImageView iconView;
    private TextView temperatureView;

    /**
     * The child views are only looked up in onFinishInflate, so bindWeather needs this view to
     * have been inflated from a layout; otherwise its fields stay null.
     */
    public MinusOneWeatherDaysItemView(Context context) {
        super(context);
    }

    public MinusOneWeatherDaysItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinusOneWeatherDaysItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dayView = (TextView) findViewById(R.id.auq);
        iconView = (ImageView) findViewById(R.id.aur);
        temperatureView = (TextView) findViewById(R.id.aus);
    }

    /**
     * A null entity leaves all three views unchanged.
     */
    public void bindWeather(DailyForecast entity, boolean isFirstDay, boolean isNight) {
        if (entity != null) {
            if (isFirstDay) {
                dayView.setText(getContext().getString(R.string.a8l));
            } else {
                dayView.setText(abbreviateDay(entity.getWeekday()));
            }
            iconView.setImageResource(WeatherUtils.getConditionIcon(entity.getIcon(),isNight));
            // The low temperature goes first and the high second into the same format string, for
            // either unit.
            if (TemperatureUnitPrefs.isFahrenheit()) {
                temperatureView.setText(getContext().getString(R.string.bqo,
                        WeatherUtils.formatInt(entity.getLowTempF()), WeatherUtils.formatInt(entity.getHighTempF())));
            } else {
                temperatureView.setText(getContext().getString(R.string.bqo,
                        WeatherUtils.formatInt(entity.getLowTempC()), WeatherUtils.formatInt(entity.getHighTempC())));
            }
        }
    }

    // Uses the English abbreviation when the localized name is the full English day name
    private String abbreviateDay(String day) {
        // A null or empty day returns "" without reaching the switch, which would throw on a null
        // string.
        if (TextUtils.isEmpty(day)) {
            return "";
        } else {
            String resultDay = "";
            Resources resources = getContext().getResources();
            // Matches only the exact English day names, case-sensitively; e.g. "Monday" with a
            // resource string that is also "Monday" gives "Mon.", while a different resource
            // string is returned unchanged.
            switch (day) {

                case "Sunday":
                    resultDay = resources.getString(R.string.a6i);
                    resultDay = "Sunday".equals(resultDay) ? "Sun." : resultDay;
                    break;

                case "Monday":
                    resultDay = resources.getString(R.string.y3);
                    resultDay = "Monday".equals(resultDay) ? "Mon." : resultDay;
                    break;

                case "Tuesday":
                    resultDay = resources.getString(R.string.a77);
                    resultDay = "Tuesday".equals(resultDay) ? "Tue." : resultDay;
                    break;

                case "Wednesday":
                    resultDay = resources.getString(R.string.a8o);
                    resultDay = "Wednesday".equals(resultDay) ? "Wed." : resultDay;
                    break;

                case "Thursday":
                    resultDay = resources.getString(R.string.a71);
                    resultDay = "Thursday".equals(resultDay) ? "Thu." : resultDay;
                    break;

                case "Friday":
                    resultDay = resources.getString(R.string.q1);
                    resultDay = "Friday".equals(resultDay) ? "Fri." : resultDay;
                    break;

                case "Saturday":
                    resultDay = resources.getString(R.string.a3j);
                    resultDay = "Saturday".equals(resultDay) ? "Sat." : resultDay;
                    break;

            }
            // An unmatched name such as "monday" or "Mon" returns "", leaving the day label blank.
            return resultDay;
        }
    }
}
