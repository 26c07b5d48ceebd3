/*
 * Decides whether a screen greeting may be shown and which type, records each showing, and keeps
 * one daily gallery image on disk. The gates isUserEnabled, canShowGreeting and isIntervalEnabled
 * check a user preference, the time since the last lock and the time since the last showing.
 * chooseGreetingType picks a type from time-of-day windows and per-type "shown today" timestamps,
 * and recordShow writes those timestamps and the daily counts back for the next pick. All of this
 * state lives in Preferences2 keys, plus the static debug flag. refreshDailyGallery checks the
 * file from getGalleryFile and, if it is unusable, enqueues a download of the next configured URL.
 * rotateGalleryIndex advances that URL index and deletes the file, so the next refresh downloads a
 * different image.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * Settings for the screen greeting.
 *
 */

public class GreetingSettings {

  private static final String TAG = GreetingSettings.class.getSimpleName();
  /**
   * When true, the user and remote-config switches, canShowGreeting and isIntervalEnabled all
   * return true, and chooseGreetingType returns a random type. isValidType and
   * isUserAwayLongEnough ignore this flag.
   */
  public static boolean debug = false;

  /**
   * Labels are sent as the analytics "Type" parameter and written to logs. The declaration order
   * matters: chooseGreetingType's debug branch picks by position from values(), and there the last
   * two constants are HEALTH_TIP and DAILY_GALLERY.
   */
  public enum GreetingType {
    NONE("NONE"),
    MORNING("GoodMorning"),
    AFTERNOON("GoodAfternoon"),
    EVENING("GoodEvening"),
    NIGHT("GoodNight"),
    TODAY_WEATHER("TodayWeather"),
    FORECAST_WEATHER("WeatherForecast"),
    HEALTH_TIP("HealthTip"),
    DAILY_GALLERY("DailyGallery");

    private String label;

    GreetingType(String label) {
      this.label = label;
    }

    public String getLabel() {
      return label;
    }
  }

  /**
   * NONE is rejected, the two weather types need WeatherManager data, and DAILY_GALLERY needs a
   * decodable gallery file. Every other type, and also null, falls through to true. The check has
   * side effects: it can clear the weather data or delete the gallery file.
   */
  public static boolean isValidType(GreetingType type) {
    if (GreetingType.NONE == type) {
      Logger.debug(TAG, "invalid type = " + type.getLabel());
      return false;
    } else if (GreetingType.TODAY_WEATHER == type || GreetingType.FORECAST_WEATHER == type) {
      if (WeatherManager.getInstance().hasData()
              && WeatherManager.getInstance().getWeatherData() != null) {
        return true;
      } else {
        Logger.debug(TAG, "no valid weather data, type = " + type.getLabel());
        // Failing the weather check also resets WeatherManager's data to null, so calling
        // isValidType can change the weather state that other code sees.
        WeatherManager.getInstance().setWeatherData(null);
        return false;
      }
    } else if (type == GreetingType.DAILY_GALLERY) {
      if (isGalleryValid()) {
        return true;
      } else {
        Logger.debug(TAG, "no valid gallery, type = " + type.getLabel());
        return false;
      }
    }
    return true;
  }

  public static void disableScreenGreeting(GreetingType typeCode) {
    // Writes the same key that isUserEnabled reads, so from then on isUserEnabled returns false
    // unless debug is set.
    Preferences2.getDefault().putBoolean("pref_screen_greeting_setting_enable", false);
    Logger.debug(TAG, "disable screen greeting settings");
    Analytics.logEventWithParam("ScreenGreeting_Disable_Success", true,
            "Type", typeCode.getLabel());
  }

  /**
   * 用户：
   * 1. 选择 true
   * 2. 选择 false
   */
  public static boolean isUserEnabled() {
    boolean enable;
    if (debug) {
      enable = true;
    } else {
      // Defaults to true, so a user who has never touched the setting counts as enabled.
      enable = Preferences2.getDefault()
          .getBoolean("pref_screen_greeting_setting_enable", true);
      Logger.debug(TAG, "user settings enable = " + enable);
    }

    return enable;
  }

  /**
   * 两次锁屏间隔时间大于 3Hours
   */
  public static boolean canShowGreeting() {
    boolean canShow;
    if (debug) {
      canShow = true;
    } else if (!isUserEnabled()) {
      canShow = false;
    } else {
      long lastLockTime = LockStateManager.getLastLockTime();
      // The window is 3 × 60 × 60 × 1000 = 10,800,000 ms. For example, a last lock at 12:00
      // checked at 14:30 gives 2.5 h, which is too soon, so the result is false.
      if (System.currentTimeMillis() - lastLockTime < 3 * 60 * 60 * 1000) {
        canShow = false;
      } else {
        canShow = true;
      }

      // The logged value is the combined result (user switch and lock interval), not the user
      // setting alone.
      Logger.debug(TAG, "user enable = " + canShow);
    }
    return canShow;
  }

  /**
   * 两次显示时间间隔 > 1Hour
   */
  public static boolean isIntervalEnabled() {
    boolean enabled;
    if (debug) {
      enabled = true;
    } else {
      long lastShowTime = Preferences2.getDefault()
          .getLong("pref_screen_greeting_show", 0L);

      // The interval comes from remote config in seconds, defaulting to 3600. Multiplying by 1000L
      // makes the arithmetic long. The last-show time is written by recordShow, and its default of
      // 0 means a greeting never shown passes at once. For example, an 1800 s interval with the
      // last show 20 minutes ago gives 1,200,000 < 1,800,000, which returns false.
      enabled = System.currentTimeMillis() - lastShowTime
          >= RemoteConfig.getInt(60 * 60, "Application", "ScreenGreeting",
          "IntervalTimeSeconds") * 1000L;

      Log.d(TAG, "isIntervalEnable = " + enabled);
    }

    return enabled;
  }

  /**
   * 生成 GreetingType
   */
  public static GreetingType chooseGreetingType() {

    if (debug) {
      GreetingType[] codes = GreetingType.values();
      Random random = new Random();
      // nextInt(4) gives 0..3, and with nine constants the value becomes 7..10. 7 (HEALTH_TIP) and
      // 8 (DAILY_GALLERY) are kept, while 9 and 10 map to 0 (NONE), so the split is 25%, 25% and
      // 50%.
      int value = random.nextInt(4) + codes.length - 2;

      if (value != codes.length - 1 && value != codes.length - 2) {
        value = 0;
      }

      GreetingType code = codes[value];
      Logger.debug(TAG, "debug type is " + code.getLabel());
      return code;
    }

    Preferences2 preferences2 = Preferences2.getDefault();
    long milliseconds = System.currentTimeMillis();

    long cleanCountTime = preferences2.getLong("pref_screen_greeting_clean_count_time", 0L);
    long currentCount = preferences2.getLong("pref_screen_greeting_show_count", 0L);
    // 判断是不是新的一天，如果是新的一天，count 归零
    boolean sameDay = DateUtils2.isSameDay(milliseconds, cleanCountTime);
    // The reset time defaults to 0, so the first call ever is treated as a new day. On a new day
    // the total, health-tip and gallery counters return to 0, and the reset time becomes now.
    if (!sameDay) {
      preferences2.putLong("pref_screen_greeting_clean_count_time", milliseconds);
      if (currentCount != 0) {
        preferences2.putLong("pref_screen_greeting_show_count", 0);
        currentCount = 0;
      }

      // 更新 Health Tip 和 每日美图 的显示次数
      preferences2.putLong("pref_health_tip_show_count", 0);
      preferences2.putLong("pref_daily_gallery_show_count", 0);
    }

    // The checks below run in priority order: morning, afternoon, evening, night, today's weather,
    // forecast. The first one that passes wins. Each type can win at most once per calendar day,
    // because recordShow stamps its own key. Outside debug, HEALTH_TIP and DAILY_GALLERY are never
    // returned here.
    GreetingType result = GreetingType.NONE;
    boolean find = false;

    //总开关用于打开早、中、晚、夜
    boolean isGreetingEnabled = GreetingSettings.isGreetingConfigEnabled();
    //总开关用于打开天气(今日天气和未来天气)
    boolean isWeatherEnabled = GreetingSettings.isWeatherConfigEnabled();

    // 根据时间判断
    if (!find && isGreetingEnabled && isMorning()) {
      long lastShowTime = preferences2.getLong("pref_morning_show_time", 0L);
      if (!DateUtils2.isSameDay(milliseconds, lastShowTime)) {
        result = GreetingType.MORNING;
        find = true;
      }
    }

    if (!find && isGreetingEnabled && DateUtil.isAfternoon()) {
      long lastShowTime = preferences2.getLong("pref_afternoon_show_time", 0L);
      if (!DateUtils2.isSameDay(milliseconds, lastShowTime)) {
        result = GreetingType.AFTERNOON;
        find = true;
      }
    }

    if (!find && isGreetingEnabled && DateUtil.isEvening()) {
      long lastShowTime = preferences2.getLong("pref_evening_show_time", 0L);
      if (!DateUtils2.isSameDay(milliseconds, lastShowTime)) {
        result = GreetingType.EVENING;
        find = true;
      }
    }

    if (!find && isGreetingEnabled && DateUtil.isNight()) {
      long lastShowTime = preferences2.getLong("pref_night_show_time", 0L);
      if (!DateUtils2.isSameDay(milliseconds, lastShowTime)) {
        result = GreetingType.NIGHT;
        find = true;
      }
    }

    // The today-weather window (7–13) overlaps morning (5–11) and possibly afternoon. For example,
    // at 9:00 weather is chosen only if the morning greeting was already shown today and no
    // afternoon check passed.
    if (!find && isWeatherEnabled && isTodayWeatherTime()) {
      long lastShowTime = preferences2.getLong("pref_weather_show_time", 0L);
      if (!DateUtils2.isSameDay(milliseconds, lastShowTime)) {
        // Weather is chosen only when data exists. Otherwise the search goes on to the forecast
        // check, which at these hours fails its 18–22 window.
        if(isValidType(GreetingType.TODAY_WEATHER)){
          result = GreetingType.TODAY_WEATHER;
          find = true;
        }

      }
    }

    if (!find && isWeatherEnabled && isForecastTime()) {
      long lastShowTime = preferences2.getLong("pref_forecast_show_time", 0L);
      if (!DateUtils2.isSameDay(milliseconds, lastShowTime)) {
        if(isValidType(GreetingType.FORECAST_WEATHER)) {
          result = GreetingType.FORECAST_WEATHER;
          find = true;
        }
      }
    }

    // 超过了次数就不显示任何一种锁屏，就算符合早晚安和天气的条件也都不显示了
    if (find && currentCount >= RemoteConfig.getInt(4, "Application", "ScreenGreeting", "MaxTimesPerDay")) {
      Logger.debug(TAG, "current count is " + currentCount + " in today! "
          + "we should not show any screen greeting.");
      result = GreetingType.NONE;
    } else {
      Logger.debug(TAG, "GreetingType = " + result);
    }

    return result;
  }

  public static void recordUserPresentTime(long timeAfterUserPresent) {
    Logger.debug(TAG, "recordUserPresentStateAndTime");
    // The stored time is now plus the offset, so a positive offset moves the recorded presence
    // into the future and delays isUserAwayLongEnough by that amount.
    Preferences2.getDefault().putLong("pref_last_user_present_time",
            System.currentTimeMillis() + timeAfterUserPresent);
  }

  public static boolean isUserAwayLongEnough() {
    Preferences2 preferences = Preferences2.getDefault();
    // If nothing was ever recorded the default is the current time, so elapsed is about 0 and the
    // result is false. The threshold defaults to 600 s and must be strictly exceeded.
    long lastUserPresentTime = preferences.getLong("pref_last_user_present_time",
            System.currentTimeMillis());
    long healthTipsUsePhoneTimeMillis =
            RemoteConfig.getInt(10 * 60,
                    "Application", "ScreenGreeting", "HealthTipsUsePhoneTimeSeconds") * 1000L;
    long elapsed = System.currentTimeMillis() - lastUserPresentTime;
    boolean isLongEnough = elapsed > healthTipsUsePhoneTimeMillis;

    Logger.debug(TAG, "isLongEnoughSinceLastUserPresent: " +
            isLongEnough + ", " + elapsed);
    return isLongEnough;

  }

  public static void recordShow(GreetingType typeCode) {
    long currentMilliseconds = System.currentTimeMillis();
    Preferences2 preferences2 = Preferences2.getDefault();
    // All writes go through one editor that is committed by apply() at the end. The counters are
    // read from the current stored values and written back plus one.
    SharedPreferences.Editor edit = preferences2.edit();

    switch (typeCode) {
      // NONE records no per-type time, but it still updates the overall last-show time and daily
      // count below.
      case NONE:
        break;
      case MORNING:
        edit.putLong("pref_morning_show_time", currentMilliseconds);
        break;
      case AFTERNOON:
        edit.putLong("pref_afternoon_show_time", currentMilliseconds);
        break;
      case EVENING:
        edit.putLong("pref_evening_show_time", currentMilliseconds);
        break;
      case NIGHT:
        edit.putLong("pref_night_show_time", currentMilliseconds);
        break;
      case TODAY_WEATHER:
        edit.putLong("pref_weather_show_time", currentMilliseconds);
        break;
      case FORECAST_WEATHER:
        edit.putLong("pref_forecast_show_time", currentMilliseconds);
        break;
      case HEALTH_TIP:
        Analytics.logEvent("ScreenGreeting_HealthTips_Show", true);
        long currentCount = preferences2.getLong("pref_health_tip_show_count", 0L);
        edit.putLong("pref_health_tip_show_count", currentCount + 1);
        break;
      case DAILY_GALLERY:
        Analytics.logEvent("ScreenGreeting_Wallpaper_Show", true);
        currentCount = preferences2.getLong("pref_daily_gallery_show_count", 0L);
        edit.putLong("pref_daily_gallery_show_count", currentCount + 1);
        break;
    }

    // These two keys feed the interval check in isIntervalEnabled and the daily cap in
    // chooseGreetingType.
    edit.putLong("pref_screen_greeting_show", currentMilliseconds);
    edit.putLong("pref_screen_greeting_show_count",
        preferences2.getLong("pref_screen_greeting_show_count", 0L) + 1);
    edit.apply();

    Analytics.logEventWithParam("ScreenGreeting_Show", true, "Type", typeCode.getLabel());
    EventLogger.logEventWithParams("DesktopTips_Show", "ContentType", typeCode.getLabel());
    EventTracker2.trackEvent("screengreeting_show");
    // 仅统计版本号 239 及以上的显示次数
    if (AppContext2.getAppInfo().versionCode >= 239) {
      Analytics.logEvent("ScreenGreeting_ShowWithDesktopTipEnabled");
    }
  }

  /**
   * 总开关 早安、晚安、中午、下班
   * true.打开 false.关闭
   */
  private static boolean isGreetingConfigEnabled() {
    boolean enable;
    if (debug) {
      enable = true;
    } else {
      // Defaults to false, so the morning, afternoon, evening and night greetings stay off unless
      // remote config turns them on. The other three switches below follow the same pattern.
      enable = RemoteConfig.getBoolean(false, "Application", "ScreenGreeting", "GreetingEnable");
      Logger.debug(TAG, "GreetingEnable enable = " + enable);
    }

    return enable;
  }

  /**
   * 总开关 今日天气、未来天气
   * true.打开 false.关闭
   */
  private static boolean isWeatherConfigEnabled() {
    boolean enable;
    if (debug) {
      enable = true;
    } else {
      enable = RemoteConfig.getBoolean(false, "Application", "ScreenGreeting", "WeatherEnable");
      Logger.debug(TAG, "WeatherEnable enable = " + enable);
    }

    return enable;
  }

  /**
   * 总开关 今日贴士
   * true.打开 false.关闭
   */
  public static boolean isHealthTipsEnabled() {
    boolean enable;
    if (debug) {
      enable = true;
    } else {
      enable = RemoteConfig.getBoolean(false, "Application", "ScreenGreeting", "HealthTipsEnable");
      Logger.debug(TAG, "HealthTipsEnable enable = " + enable);
    }

    return enable;
  }

  /**
   * 总开关 每日美图
   * true.打开 false.关闭
   */
  public static boolean isDailyGalleryEnabled() {
    boolean enable;
    if (debug) {
      enable = true;
    } else {
      enable = RemoteConfig.getBoolean(false, "Application", "ScreenGreeting", "DailyGalleryEnable");
      Logger.debug(TAG, "DailyGalleryEnable enable = " + enable);
    }

    return enable;
  }

  /**
   * morning [5:00 ~ 11:59]
   */
  private static boolean isMorning() {
    int currentHour = DateUtil.getCurrentHour();
    boolean greeting = currentHour >= 5 && currentHour <= 11;
    Logger.debug(TAG, "isMorning enable = " + greeting);
    return greeting;
  }

  /**
   * today weather [7:00 ~ 13:59]
   */
  private static boolean isTodayWeatherTime() {
    int currentHour = DateUtil.getCurrentHour();
    boolean todayWeather = currentHour >= 7 && currentHour <= 13;
    Logger.debug(TAG, "isTodayWeather enable = " + todayWeather);
    return todayWeather;
  }

  /**
   * weatherForecast [18:00 ~ 22:59]
   */
  private static boolean isForecastTime() {
    int currentHour = DateUtil.getCurrentHour();
    boolean weatherForecast = currentHour >= 18 && currentHour <= 22;
    Logger.debug(TAG, "isWeatherForecast enable = " + weatherForecast);
    return weatherForecast;
  }

  /**
   * Only the image header is decoded (inJustDecodeBounds), so no pixel memory is allocated. An
   * empty file, or one without positive width and height, is deleted. Once deleted, the next
   * refreshDailyGallery sees it as missing and downloads again.
   */
  public static boolean isGalleryValid() {
    File file = getGalleryFile();
    if (!file.exists()) {
      Logger.debug(TAG, "gallery file does not exist");
      return false;
    }

    if (file.length() <= 0) {
      boolean delete = file.delete();
      Logger.debug(TAG, "gallery file size == " + file.length() + "  and delete file = "+delete);
      return false;
    }

    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(file.getAbsolutePath(), opts);

    if (opts.outWidth <= 0 || opts.outHeight <= 0) {
      boolean delete = file.delete();
      Logger.debug(TAG, "gallery file width == " + opts.outWidth
              + " height = " + opts.outHeight + "  and delete file = "+delete);
      return false;
    }

    return true;
  }

  /**
   * The path always ends in the fixed name "daily_gallery", so at most one gallery image exists at
   * a time. If the external pictures directory is null, the app's internal files directory is
   * used. If the directory still cannot be created, a bare relative path is returned.
   */
  static File getGalleryFile() {
    File galleryDir = FeatureFlags2.getExternalDirectory(Environment.DIRECTORY_PICTURES);
    if (galleryDir == null) {
      Logger.debug(TAG, "getGalleryDownloadItem  DIRECTORY_PICTURES is null ");
      galleryDir = AppContext2.getContext().getFilesDir();
    }

    if (!galleryDir.exists()) {
      boolean created = galleryDir.mkdirs();
      Logger.debug(TAG, "getGalleryDownloadItem  mkdirs = " + created);
    }

    String path;
    if (galleryDir.exists()) {
      path = galleryDir.getAbsolutePath() + File.separator + "daily_gallery";
    } else {
      path = "daily_gallery";
    }

    return new File(path);
  }

  /**
   * 让下一次拿到的是另一张图片
   */
  static void rotateGalleryIndex() {
    // Runs on a background executor. It bumps the stored index and deletes the current file, so
    // the next refreshDailyGallery finds the gallery invalid and downloads the URL at the new
    // index.
    BackgroundExecutor.execute(() -> {
      int index = Preferences2.getDefault()
          .getInt("pref_daily_gallery_last_used_index", 0);
      Preferences2.getDefault().
          putInt("pref_daily_gallery_last_used_index", index + 1);
      File file = getGalleryFile();
      file.delete();
    });
  }

  private static void downloadNextGallery() {
    int index = Preferences2.getDefault()
        .getInt("pref_daily_gallery_last_used_index", 0);
    // Uses a raw List whose elements are turned into strings with String.valueOf. The index wraps
    // with modulo: for example, index 5 with 3 URLs selects element 2. A null or empty list
    // downloads nothing.
    List urls = RemoteConfig.getList("Application", "ScreenGreeting", "DailyGalleryURL");
    Logger.debug(TAG, "getGalleryDownloadItem urls.size == " + (urls == null ? "-1" : urls.size()));
    if (urls != null && urls.size() > 0) {
      int i = index % urls.size();
      Logger.debug(TAG, "getGalleryDownloadItem  index == " + i);
      String url = String.valueOf(urls.get(i));
      // Skips enqueueing when the download service already reports this URL as downloaded.
      if (!Download.getInstance().isDownloaded(url)) {
        startGalleryDownload(url);
      }
    }
  }


  private static void startGalleryDownload(String url) {
    String path = getGalleryFile().getAbsolutePath();

    // The download target is the same fixed gallery path that isGalleryValid checks. These
    // listener callbacks only log.
    Download.Item item = new Download.Item(url, path
        , new Download.Item.Listener() {
      @Override
      public void onStart(Download.Item item) {
        Logger.debug(TAG, "DownloadItemListener  onStart");
      }

      @Override
      public void onProgress(Download.Item item, float v) {
      }

      @Override
      public void onComplete(Download.Item item) {
        Logger.debug(TAG, "DownloadItemListener  onComplete == " + item);
      }

      @Override
      public void onCancel(Download.Item item, CancelReason cancelReason) {
        Logger.debug(TAG, "DownloadItemListener  onCancel == " + cancelReason);
      }

      @Override
      public void onFailed(Download.Item item, String errorMessage) {
        Logger.debug(TAG, "DownloadItemListener  onFailed == " + errorMessage);
      }
    });


    Download.DownloadTaskCallback callback = new Download.DownloadTaskCallback() {
      @Override
      public void onStart() {
        Logger.debug(TAG, "DownloadTask  onStart");
      }

      @Override
      public void onProgress(int total, int current, boolean currentSuccess, Download.Item currentItem) {
        Logger.debug(TAG, "DownloadTask onProgress  total == " + total + "  current == " + current
                + "  currentSuccess == " + currentSuccess);
      }

      @Override
      public void onComplete(int successTotal) {
        Logger.debug(TAG, "DownloadTask onComplete  total == " + successTotal);
        // A missing file is only logged here. Whether the image is usable is checked again by
        // isGalleryValid on the next refresh.
        if (!new File(item.getPath()).exists()) {
          Logger.debug(TAG, "DownloadTask onComplete  not exist == " + item.getPath());
        }
      }
    };

    DownloadTask task = new DownloadTask(callback);
    task.addResult(item);
    Download.getInstance().enqueue(task, null);
    Logger.debug(TAG, "galleryItem   item == " + item);
  }

  public static void refreshDailyGallery(){
    // Does nothing when the remote switch is off. A valid existing file is kept, and only an
    // invalid or missing one triggers a download.
    if(isDailyGalleryEnabled()){
      boolean isGalleryValid = GreetingSettings.isGalleryValid();
      if (!isGalleryValid) {
        downloadNextGallery();
      }
    }
  }

}
