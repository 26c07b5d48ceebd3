/*
 * Shows a date line, a weather text and a weather icon in a RelativeLayout, and turns taps on them
 * into app launches. onFinishInflate finds the children, loads the calendar and alarm-clock app
 * lists from the remote config, wires the click listeners and fills in the first date and weather
 * text. A tap on the date opens the first installed calendar app from the remote list, and a tap
 * on the weather text or icon opens WeatherActivity. While the view is attached to a window,
 * EventBus events refresh the date or the weather text. updateColor and onEvent use the child
 * views, so they need onFinishInflate to have run first.
 */
package com.brileto.color.phone.ringtone.flash.moment.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.Analytics2;
import com.brileto.color.phone.ringtone.flash.CellSizer;
import com.brileto.color.phone.ringtone.flash.ThemeListener;
import com.brileto.color.phone.ringtone.flash.RemoteConfig;
import com.brileto.color.phone.ringtone.flash.WeatherManager;
import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.EventListener;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.weather.WeatherActivity;
import com.brileto.color.phone.ringtone.flash.weather.widget.WeatherClockView;
import com.brileto.color.phone.ringtone.flash.weather.widget.WeatherIconView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MomentWeatherView extends RelativeLayout implements ThemeListener, EventListener {
    private static final String TAG = WeatherClockView.class.getSimpleName();

    private TextView dateView;
    private TextView weatherView;
    private WeatherIconView weatherIcon;

    /**
     * Taken from the application context when the view is constructed, not from the view's own
     * context.
     */
    PackageManager packageManager = AppContextHolder2.getContext().getPackageManager();
    /**
     * Filled in onFinishInflate from the remote config "AppLists" map; after that method they are
     * never null, because a missing key becomes an empty list.
     */
    private List<String> alarmClockApps;
    private List<String> calendarApps;

    public MomentWeatherView(Context context) {
        this(context, null);
    }

    public MomentWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MomentWeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The children can only be looked up once inflation has finished, so the lookup happens
        // here rather than in a constructor.
        dateView = (TextView) findViewById(R.id.awo);
        weatherView = (TextView) findViewById(R.id.awm);
        weatherIcon = (WeatherIconView) findViewById(R.id.awn);
        weatherIcon.setViewType(2);
        // The map values are cast to List<String> without a check, so a config entry of another
        // list type would fail only when an element is read.
        Map<String, ?> appLists = RemoteConfig.getMap("Application", "AppLists");
        alarmClockApps = (List<String>) appLists.get("AlarmClock");
        calendarApps = (List<String>) appLists.get("Calendar");
        if (alarmClockApps == null) {
            alarmClockApps = new ArrayList<>();
        }
        if (calendarApps == null) {
            calendarApps = new ArrayList<>();
        }

        dateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks the remote calendar list in order and stops at the first entry that
                // resolves to an installed app, so list order sets the preference.
                boolean hasCalender = false;
                Intent intent = null;
                List<String> calendarApps = MomentWeatherView.this.calendarApps;
                for (int i = 0; i < calendarApps.size(); i++) {
                    String calendarApp = calendarApps.get(i);

                    String packageName = "";
                    String launcherName = "";

                    // An entry is either a package name or "package/activity".
                    if (calendarApp.contains("/")) {
                        // Example: "pkg.cal/.Home" gives package "pkg.cal" and launcher ".Home",
                        // which the next step expands to "pkg.cal.Home".
                        packageName = calendarApp.substring(0, calendarApp.indexOf("/"));
                        launcherName = calendarApp.substring(calendarApp.indexOf("/") + 1);
                        if (launcherName.startsWith(".")) {
                            launcherName = packageName + launcherName;
                        }
                    } else {
                        packageName = calendarApp;
                    }

                    try {
                        if (launcherName.isEmpty()) {
                            // Used as an existence check: an app that is not installed throws
                            // NameNotFoundException, which jumps to the catch and moves on to the
                            // next entry.
                            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                            // Null for a package with no launcher activity; the loop then moves
                            // on to the next entry.
                            intent = packageManager.getLaunchIntentForPackage(packageName);
                            if (intent == null) {
                                continue;
                            }
                        } else {
                            ComponentName component = new ComponentName(packageName, launcherName);
                            // Throws NameNotFoundException when that exact activity does not
                            // exist, so a stale activity name skips the entry even if the package
                            // is installed.
                            packageManager.getActivityInfo(component, PackageManager.GET_META_DATA);
                            intent = new Intent(Intent.ACTION_MAIN)
                                    .addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setComponent(component);
                        }
                        hasCalender = true;
                        break;
                    } catch (PackageManager.NameNotFoundException e) {
                        // Not installed, try the next app.
                    }
                }
                // When no entry matched, or WeatherManager has no host, the tap does nothing.
                if (hasCalender && intent != null) {
                    if (WeatherManager.getInstance().host != null) {
                        WeatherManager.getInstance().host.startActivityFromView(getRootView(), intent, null);
                    }
                }
            }
        });

        // The text and the icon share one listener, so both open the same weather screen.
        weatherView.setOnClickListener(clickListener);
        weatherIcon.setOnClickListener(clickListener);
        // Fills both texts right away, so the view is not blank until the first clock or weather
        // event arrives.
        updateTime();
        updateWeather();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paired with removeObserver in onDetachedFromWindow, so events reach this view only while
        // it is attached.
        EventBus.addObserver("clock_time_changed", this);
        EventBus.addObserver("weather_condition_changed", this);
        EventBus.addObserver("weather.display.unit.changed", this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.removeObserver(this);
    }

    @Override
    public final void onEvent(String name, EventData2 data) {
        switch (name) {
            case "clock_time_changed":
                updateTime();
                break;

            case "weather_condition_changed":
                updateWeather();
                break;

            // A unit change and a condition change both re-read the whole formatted text from
            // WeatherManager.
            case "weather.display.unit.changed":
                updateWeather();
                break;

            default:
                break;
        }
    }

    @Override
    public final void updateColor() {
        // Only the two text views take the theme color; the icon is left as it is.
        int color = CellSizer.getTextColor();
        dateView.setTextColor(color);
        weatherView.setTextColor(color);
    }

    /**
     * Created while the view is being constructed, before onFinishInflate, but it only touches
     * weatherIcon when a click arrives, by which point the children exist.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            WeatherManager.getInstance().onWeatherClicked();
            weatherIcon.stopHintAnimation();
            // Inside the Launcher the activity is started from the clicked view; any other context
            // must be an Activity, because it is cast to one to set the transition animations.
            if (getContext() instanceof Launcher) {

                ((Launcher) getContext()).startActivityFromView(view, new Intent(getContext(), WeatherActivity.class), null);
            } else {

                getContext().startActivity(new Intent(getContext(), WeatherActivity.class));
                ((Activity) getContext()).overridePendingTransition(R.anim.ap, R.anim.ac);
            }
        }
    };

    private void updateTime() {
        Calendar cal = Calendar.getInstance();
        cal.get(Calendar.HOUR_OF_DAY);
        cal.get(Calendar.MINUTE);

        Analytics2.getInstance();
        // The pattern gives the full weekday, the short month and a two-digit day, for example
        // "Monday, Jan 05" in an English locale, and it always formats the current time.
        DateFormat df = new SimpleDateFormat("EEEE, MMM dd", Locale.getDefault());
        dateView.setText(df.format(new Date()));
    }

    private void updateWeather() {
        weatherView.setText(WeatherManager.getInstance().getWeatherText());
    }


}
