/*
 * Renders a home-screen clock and weather widget. onFinishInflate binds the time, date, weather
 * text and icon views and fills them once right away and again a second later. It then applies the
 * shared text color and wires click handlers that bounce the tapped view before opening apps or
 * the weather screen. While attached, the view listens on the event bus for clock, theme, weather
 * and unit events and redraws the matching part. timeText and weatherIcon are null-checked
 * wherever they are used, while dateText and weatherText are used without checks.
 */
package com.brileto.color.phone.ringtone.flash.weather.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.RemoteConfig;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AnimatorUtils;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.CellSizer;
import com.brileto.color.phone.ringtone.flash.IconRefreshable;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.WeatherManager;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.EventListener;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.BitmapUtils;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.view.AutoResizeNoPaddingTextView;
import com.brileto.color.phone.ringtone.flash.weather.WeatherActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherClockView extends FrameLayout implements IconRefreshable, EventListener {
    private static final String TAG = WeatherClockView.class.getSimpleName();
    AutoResizeNoPaddingTextView timeText;
    TextView dateText;
    private TextView weatherText;
    private ImageView weatherIcon;
    /**
     * App lists come from remote config under Application/AppLists, and a missing key is replaced
     * by an empty list, so the click handlers never receive a null list once inflation finishes.
     */
    List<String> alarmClockApps;
    List<String> calendarApps;

    public WeatherClockView(Context context) {
        this(context, null, 0);
    }

    public WeatherClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        View weatherClick = findViewById(R.id.b89);

        timeText = (AutoResizeNoPaddingTextView) findViewById(R.id.awy);
        dateText = (TextView) findViewById(R.id.b8c);
        weatherText = (TextView) findViewById(R.id.b8a);
        weatherIcon = (ImageView) findViewById(R.id.b8b);

        updateTime();
        updateWeather();

        if (timeText != null) {
            timeText.setTextScale(1.0f);
        }

        // Repeats both updates one second after inflation, so the shown values are refreshed once
        // more without waiting for a bus event.
        postDelayed(() -> {
            updateTime();
            updateWeather();
        }, 1000);

        int color = getTextColor();
        if (timeText != null) {
            timeText.setTextColor(color);
        }
        dateText.setTextColor(color);
        weatherText.setTextColor(color);

        // The casts below assume each entry is a list of strings; a missing key yields null, which
        // the checks after them handle.
        Map<String, ?> lists = RemoteConfig.getMap("Application", "AppLists");
        alarmClockApps = (List<String>) lists.get("AlarmClock");
        calendarApps = (List<String>) lists.get("Calendar");
        if (alarmClockApps == null) {
            alarmClockApps = new ArrayList<>();
        }

        if (calendarApps == null) {
            calendarApps = new ArrayList<>();
        }

        ((Launcher) getContext()).attachWidget(this);

        // Disables the b89 view for the length of the bounce and re-enables it in the end
        // callback, then logs the click and opens one of the alarm-clock apps with the current
        // city.
        OnClickListener clockClickListener = v -> {
            weatherClick.setEnabled(false);
            animateClick(weatherClick, () -> {
                weatherClick.setEnabled(true);
                Analytics.logEvent("Clock_Clicked");
                ViewUtils.openApps(alarmClockApps, WeatherManager.getInstance()
                        .getCity(), getRootView());
            });

        };
        if (timeText != null) {
            timeText.setOnClickListener(clockClickListener);
        }
        // Same pattern for the date, except the date view itself is disabled during the bounce and
        // a calendar app is opened.
        dateText.setOnClickListener(v -> {
            v.setEnabled(false);
            animateClick(dateText, () -> {
                v.setEnabled(true);
                ViewUtils.openApps(calendarApps, WeatherManager.getInstance().getCity(), getRootView());
            });
        });

        View wLoc = findViewById(R.id.b8_);
        // The weather area opens the weather screen only while the icon is visible; openWeather
        // re-enables the view after starting the activity.
        wLoc.setOnClickListener(v -> {
            wLoc.setEnabled(false);
            if (weatherIcon != null && weatherIcon.getVisibility() == VISIBLE) {
                openWeather(v);
            }
        });
    }

    /**
     * Logs the tap and asks WeatherManager to refresh before launching WeatherActivity. A Launcher
     * context uses its view-based start; any other context uses a plain start with a custom enter
     * and exit transition, which needs an Activity.
     */
    private void openWeather(View v) {
        Analytics.logEvent("Weather_Clicked");
        WeatherManager.getInstance().refresh();
        if (getContext() instanceof Launcher) {
            ((Launcher) getContext()).startActivityFromView(v,
                    new Intent(getContext(), WeatherActivity.class), null);
        } else {
            getContext().startActivity(new Intent(getContext(), WeatherActivity.class));
            ((Activity) getContext()).overridePendingTransition(R.anim.as, R.anim.ad);
        }
        v.setEnabled(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These registrations are matched by the single unregister in onDetachedFromWindow, so
        // updates arrive only while the view is in a window.
        EventBus.register("clock_time_changed", this);
        EventBus.register("theme_changed_for_weather_clock", this);
        EventBus.register("weather_condition_changed", this);
        EventBus.register("weather.display.unit.changed", this);
        // A widget just placed (or shown again at a start) asks for the configured city's weather.
        WeatherManager.getInstance().refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregister(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Redraws text and icon after any resize; updateTime also resets the time text size each
        // time.
        updateTime();
        updateWeather();
    }

    @Override
    public void onEvent(String event, EventData2 eventData) {
        // Clock and theme events redraw time and date, weather condition and display-unit events
        // redraw temperature and icon, and other event names are ignored.
        switch (event) {
            case "clock_time_changed":
                updateTime();
                break;
            case "theme_changed_for_weather_clock":
                updateTime();
                break;
            case "weather_condition_changed":
                updateWeather();
                break;
            case "weather.display.unit.changed":
                updateWeather();
                break;
        }
    }

    @Override
    public void onIconStateChanged() {
        int color = getTextColor();
        dateText.setTextColor(color);
        weatherText.setTextColor(color);
        if (timeText != null) {
            timeText.setTextColor(color);
        }
    }

    private int getTextColor() {
        return CellSizer.getTextColor();
    }

    /**
     * Renders the current hour and minute zero-padded with no AM/PM marker, so in 12-hour mode
     * 13:05 shows as 01:05 and 00:30 as 12:30. The date text is refreshed on every call too.
     */
    void updateTime() {
        int hour;
        Calendar c = Calendar.getInstance();

        hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // 12-hour mode: noon stays 12, midnight shows 12, everything else wraps
        if (!android.text.format.DateFormat.is24HourFormat(getContext()) && hour != 12) {
            hour = hour == 0 ? 12 : hour % 12;
        }
        if (timeText != null) {
            String time = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
            timeText.setText(time);
            // The size from the dimension resource is set again on every update, before invalidate
            // requests a redraw.
            timeText.setTextSize(getResources().getDimension(R.dimen.f4));
            timeText.invalidate();

            Logger.info(TAG, "Time: textSize" + timeText.getTextSize());
        }

        dateText.setText(formatDate(new Date()));
    }

    /**
     * Chooses a pattern from the locale string: Chinese and Japanese append 日, Korean appends 일,
     * the listed languages put the day before the month, and any other locale gets a form such as
     * "Monday, Mar 04" in English.
     */
    private String formatDate(Date date) {
        Locale locale = DisplayUtils.getLocale(getContext());
        String localeString = locale.toString();
        String pattern = "EEEE, MMM dd";
        // Prefix matching lets region variants such as zh_CN or ja_JP match as well.
        if (localeString.startsWith(Locale.CHINESE.toString())
                || localeString.startsWith(Locale.JAPANESE.toString())) {
            pattern = "EEEE, MMMdd日";
        } else if (localeString.startsWith(Locale.KOREAN.toString())) {
            pattern = "EEEE, MMMdd일";
        } else if (localeString.startsWith("hi")
                || localeString.startsWith(Locale.GERMAN.toString())
                || localeString.startsWith(Locale.FRENCH.toString())
                || localeString.startsWith("in")
                || localeString.startsWith("ru")
                || localeString.startsWith("vi")) {
            pattern = "EEEE, dd MMM";
        }
        return new SimpleDateFormat(pattern, locale).format(date);
    }

    /**
     * Sets the icon visible on every call, and that is the state the weather-area click checks
     * before opening the weather screen.
     */
    void updateWeather() {
        weatherText.setText(WeatherManager.getInstance().getTemperatureText());
        if (weatherIcon != null) {
            weatherIcon.setVisibility(VISIBLE);
            weatherIcon.setImageBitmap(getWeatherIcon());
        }
    }

    /**
     * Grows the view to 110% over 140 ms while the scale-back animators wait out a 140 ms delay
     * and then shrink it to 100% over 110 ms. The set therefore ends after 250 ms, and only then
     * is action run.
     */
    void animateClick(View view, Runnable action) {
        ObjectAnimator scaleXAnim = AnimatorUtils.ofFloat(view, "scaleX", 1.0f, 1.1f);
        ObjectAnimator scaleYAnim = AnimatorUtils.ofFloat(view, "scaleY", 1.0f, 1.1f);

        scaleXAnim.setDuration(140);
        scaleYAnim.setDuration(140);

        ObjectAnimator scaleBackXAnim = AnimatorUtils.ofFloat(view, "scaleX", 1.1f, 1.0f);
        ObjectAnimator scaleBackYAnim = AnimatorUtils.ofFloat(view, "scaleY", 1.1f, 1.0f);

        scaleBackXAnim.setDuration(110);
        scaleBackYAnim.setDuration(110);

        scaleBackXAnim.setStartDelay(140);
        scaleBackYAnim.setStartDelay(140);

        AnimatorSet animatorSet = new AnimatorSet();
        // All four animators are played together, so only the start delays order the grow and
        // shrink phases.
        animatorSet.playTogether(scaleXAnim, scaleYAnim, scaleBackXAnim, scaleBackYAnim);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (action != null) {
                    action.run();
                }
            }
        });

        animatorSet.start();
    }

    /**
     * Decodes the current condition's icon with inDensity equal to inTargetDensity, so
     * BitmapFactory does not rescale it for the screen. A failed decode falls back to the
     * placeholder bitmap, and reading display metrics needs an Activity context.
     */
    private Bitmap getWeatherIcon() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inTargetDensity = dm.densityDpi;
        o.inDensity = dm.densityDpi;

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                WeatherManager.getInstance().getIconRes(), o);
        if (bitmap == null) {
            return BitmapUtils.getPlaceholderBitmap();
        }
        return bitmap;
    }
}
