/*
 * Fills one forecast cell from either a DailyForecast or an HourlyForecast: a time label, a
 * condition icon and a temperature line in the unit the preference selects. Child views are found
 * in onFinishInflate, so binding needs an instance inflated from a layout. getConditionIcon is
 * static and maps groups of related conditions onto one drawable each, falling back to a default
 * for null or unlisted conditions.
 */
package com.brileto.color.phone.ringtone.flash.screengreeting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.DailyForecast;
import com.brileto.color.phone.ringtone.flash.HourlyForecast;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.TemperatureUnitPrefs;
import com.brileto.color.phone.ringtone.flash.ViewFinder;
import com.brileto.color.phone.ringtone.flash.WeatherData2;
import com.brileto.color.phone.ringtone.flash.WeatherUtils;

public class WeatherUnitView extends LinearLayout {

    private static final String logTag = WeatherUnitView.class.getSimpleName();
    private TextView conditionView;
    private ImageView iconView;
    private TextView detailsView;

    public WeatherUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These stay null until inflation finishes, and bindForecast dereferences them without a
        // check.
        conditionView = (TextView) ViewFinder.findView(this, R.id.b20);
        iconView = (ImageView) ViewFinder.findView(this, R.id.b21);
        detailsView = (TextView) ViewFinder.findView(this, R.id.b22);
    }

    public void bindForecast(Object data) {
        // Null and other types fail both checks. The view then keeps whatever a previous bind
        // showed, which matters because the container reuses cells.
        if( !(data instanceof DailyForecast) && !(data instanceof HourlyForecast) ) {
            Logger.error(logTag, "bind data must be DailyForecast or HourlyForecast");
            return;
        }

        boolean isDailyForecast = data instanceof DailyForecast;
        // Daily cells show a localized weekday name, while hourly cells append ":00" to the hour,
        // so hour 14 reads "14:00".
        conditionView.setText(
                isDailyForecast? WeatherUtils.getLocalizedDayName( ((DailyForecast)data).getWeekday()) : ((HourlyForecast)data).getHour() + ":00");

        // Both forecast types supply the same condition type, so one icon lookup serves both.
        WeatherData2.WeatherCondition code = isDailyForecast ? ((DailyForecast) data).getIcon() : ((HourlyForecast) data).getIcon();
        iconView.setImageResource(getConditionIcon(code));
        // The unit preference is read on every bind, so cells rebound after a change pick up the
        // new unit. Daily cells pass low then high into the two-argument format bpy, and hourly
        // cells pass one value into bpz.
        if(isDailyForecast) {
            DailyForecast dailyForecast = (DailyForecast) data;
            if (TemperatureUnitPrefs.isFahrenheit()) {
                detailsView.setText(getContext().getString(R.string.bpy,
                        WeatherUtils.formatInt(dailyForecast.getLowTempF()), WeatherUtils.formatInt(dailyForecast.getHighTempF())));
            } else {
                detailsView.setText(getContext().getString(R.string.bpy,
                        WeatherUtils.formatInt(dailyForecast.getLowTempC()), WeatherUtils.formatInt(dailyForecast.getHighTempC())));
            }
        }else {
            HourlyForecast hourlyForecast = (HourlyForecast) data;
            if (TemperatureUnitPrefs.isFahrenheit()) {
                detailsView.setText(getContext().getString(R.string.bpz, WeatherUtils.formatInt(hourlyForecast.getTempF())));
            } else {
                detailsView.setText(getContext().getString(R.string.bpz, WeatherUtils.formatInt(hourlyForecast.getTempC())));
            }
        }
    }

    /**
     * Any condition without a case keeps the default icon. Switching on a null enum would throw
     * NullPointerException, so null is routed to the default by the guard instead.
     */
    public static int getConditionIcon(WeatherData2.WeatherCondition code) {
        int resId = R.drawable.qh; // default icon
        if (code != null) {

            switch (code) {

            // Fall-through groups share an icon, e.g. both PARTLY_SUNNY and CLEAR give qf.
            case SUNNY:
            case MOSTLY_SUNNY:
            case PARTLY_SUNNY:
            case FAIR:
            case CLEAR:
                resId = R.drawable.qf;
                break;

            case OVERCAST:
                resId = R.drawable.q_;
                break;

            case PARTLY_CLOUDY:
            case MOSTLY_CLOUDY:
            case CLOUDY:
                resId = R.drawable.q4;
                break;

            case RAIN:
            case CHANCE_OF_RAIN:
                resId = R.drawable.qa;
                break;

            case DRIZZLE:
            case CHANCE_OF_DRIZZLE:
                resId = R.drawable.q6;
                break;

            // These five conditions all resolve to qb, separate from plain rain and snow.
            case RAIN_SHOWER:
            case STORM:
            case CHANCE_OF_STORM:
            case FLURRIES:
            case CHANCE_OF_FLURRY:
                resId = R.drawable.qb;
                break;

            case SNOW:
            case CHANCE_OF_SNOW:
                resId = R.drawable.qd;
                break;

            case SNOW_SHOWER:
                resId = R.drawable.qe;
                break;

            case RAIN_SNOW:
            case SLEET:
            case CHANCE_OF_SLEET:
                resId = R.drawable.qc;
                break;

            case MIST:
            case FOG:
            case HAZY:
            case SMOKE:
                resId = R.drawable.q8;
                break;

            case DUST:
                resId = R.drawable.q7;
                break;

            case THUNDERSTORM:
            case CHANCE_OF_THUNDERSTORM:
            case SCATTERED_THUNDERSTORM:
                resId = R.drawable.qg;
                break;

            case COLD:
            case ICY:
            case FROZEN_MIX:
            case CHANCE_OF_FROZEN_MIX:
                resId = R.drawable.q5;
                break;

            case WINDY:
                resId = R.drawable.qi;
                break;

            case HOT:
                resId = R.drawable.q9;
                break;

            }
        }

        return resId;
    }
}
