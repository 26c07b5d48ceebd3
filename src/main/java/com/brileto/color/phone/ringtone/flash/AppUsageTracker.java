/*
 * Reads the system's usage statistics to build two views of app activity: the last-used time of
 * each drawer app over the past three days, and today's foreground time per app, sorted longest
 * first with a percent relative to the top entry. Both readers return without data when the
 * feature flag is off or the usage stats service is missing, and fillLastUsedTimes also requires
 * usage access. loadUsageList stores its summed total in a static field that getFormattedTotal and
 * getTotalForegroundTime read, so those report whatever the last load computed.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AppUsageTracker {

  /**
   * One row of the usage list. It is an inner class so that setForegroundTime can call the
   * tracker's formatDuration, and displayTime is only refreshed through that setter.
   */
  public class AppUsageItem {
    private String label;
    private long foregroundTime;
    private String displayTime;
    private Drawable icon;
    /**
     * Foreground time divided by the largest time in the list, so it lies between 0 and 1 and the
     * top row is 1.0.
     */
    private float percent;

    public String getPackageLabel() {
      return label;
    }

    public void setLabel(String label) {
      this.label = label;
    }

    void setForegroundTime(long foregroundTime) {
      this.foregroundTime = foregroundTime;
      displayTime = formatDuration(foregroundTime);
    }

    public long getForegroundTime() {
      return foregroundTime;
    }

    public String getDisplayTime() {
      return displayTime;
    }

    public Drawable getIcon() {
      return icon;
    }

    public void setIcon(Drawable icon) {
      this.icon = icon;
    }

    public float getPercent() {
      return percent;
    }

    void setPercent(float percent) {
      this.percent = percent;
    }
  }

  private static AppUsageTracker ourInstance;
  /**
   * Static sum of foreground times from the last loadUsageList run, counting one item per label.
   * It stays 0 until a load finds items.
   */
  private static long totalForegroundTime;

  /**
   * Creates the shared instance lazily on the first call and returns that same instance
   * afterwards.
   */
  public static AppUsageTracker getInstance() {
    if (ourInstance == null) {
      ourInstance = new AppUsageTracker();
    }

    return ourInstance;
  }

  /** Whether the user granted this app usage access (the system's usage-access setting). */
  public boolean isEnabled() {
    if (!FeatureFlags2.USAGE_STATS_ENABLED) {
      return false;
    }
    android.content.Context context = AppContextHolder2.getContext();
    android.app.AppOpsManager ops = (android.app.AppOpsManager) context.getSystemService(android.content.Context.APP_OPS_SERVICE);
    // Only MODE_ALLOWED counts as enabled. A null AppOpsManager or any other mode gives false.
    return ops != null && ops.checkOpNoThrow(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS,
        android.os.Process.myUid(), context.getPackageName()) == android.app.AppOpsManager.MODE_ALLOWED;
  }

  /** The drawer's apps, each with the time it was last used in the last three days. */
  public List<AppInfo> getApps() {
    // The new list holds the same AppInfo objects as the source, so the lastUsedTime values
    // written next land on those shared objects.
    List<AppInfo> apps = new ArrayList<>(AppContext.getInstance().getAppInfos().getAll());
    fillLastUsedTimes(apps);
    return apps;
  }

  /** Sets each app's lastUsedTime from the usage stats of the last three days (with usage access). */
  public void fillLastUsedTimes(List<AppInfo> apps) {
    UsageStatsManager usageStatsManager = (UsageStatsManager) AppContextHolder2.getContext().getSystemService("usagestats");
    // Returns without changes when usage access is off, which leaves every lastUsedTime as it was.
    if (!isEnabled() || usageStatsManager == null) {
      return;
    }
    long now = System.currentTimeMillis();
    // The window is the last 259,200,000 ms (three days), and the stats are merged per package
    // name.
    java.util.Map<String, UsageStats> stats = usageStatsManager.queryAndAggregateUsageStats(now - 3 * 24 * 60 * 60 * 1000L, now);
    for (AppInfo app : apps) {
      UsageStats usage = stats.get(app.packageName);
      // Apps with no entry in the window keep their previous lastUsedTime.
      if (usage != null) {
        app.lastUsedTime = usage.getLastTimeUsed();
      }
    }
  }

  /**
   * minutesAgo is passed as the interval type argument of queryUsageStats, not as a minute count.
   * An empty list comes back when the flag is off or a service is missing.
   */
  public List<AppUsageItem> loadUsageList(int minutesAgo) {
    final List<AppUsageItem> list = new ArrayList<>();
    if (!FeatureFlags2.USAGE_STATS_ENABLED) {
      return list;
    }

    UsageStatsManager usageStatsManager = (UsageStatsManager) AppContextHolder2.getContext().getSystemService("usagestats");
    if (usageStatsManager == null) {
      return list;
    }

    PackageManager packageManager = AppContextHolder2.getContext().getPackageManager();
    if (packageManager == null) {
      return list;
    }

    // The query starts at today's local midnight, so the stats cover the span from 00:00 until
    // now.
    Calendar calendar = Calendar.getInstance();

    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);

    List<UsageStats> stats = usageStatsManager.queryUsageStats(minutesAgo, calendar.getTimeInMillis(), System.currentTimeMillis());
    // Keeps entries with at least one second in the foreground and drops this app's own package.
    ListUtils.fromList(stats)
             .filter(input -> input.getTotalTimeInForeground() >= 1000
                               && !AppContextHolder2.getContext().getPackageName().equals(input.getPackageName()))
             .forEachIndexed((index, usageStats) -> {
              AppUsageItem item = new AppUsageItem();
              try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(usageStats.getPackageName(), 0);
                item.setLabel(packageManager.getApplicationLabel(applicationInfo).toString());
                item.setIcon(packageManager.getApplicationIcon(applicationInfo));
                // Truncates the time to whole seconds, then adds one second: 1,500 ms becomes
                // 2,000 and exactly 2,000 ms becomes 3,000.
                item.setForegroundTime((usageStats.getTotalTimeInForeground() / 1000 + 1) * 1000);

                list.add(item);
              } catch (PackageManager.NameNotFoundException e) {
                // A package that can no longer be resolved is skipped and never reaches the list.
                e.printStackTrace();
              }
    });

    // Sorts longest first. The comparator returns -1 when the second item's time is smaller than
    // the first's, which puts the larger time ahead.
    Collections.sort(list, (code, t1) -> {
      long l = t1.getForegroundTime();
      long r = code.getForegroundTime();

      return l < r ? -1 : l == r ? 0 : 1;
    });

    // percents
    totalForegroundTime = 0;
    if (list.size() == 0) {
      return list;
    }

    final List<String> labels = new ArrayList<>();
    // After the descending sort this is the largest foreground time, and it becomes the divisor
    // for every percent.
    long ninetyNinePercent = list.get(0).getForegroundTime();

    Iterator<AppUsageItem> it = list.iterator();

    ListUtils.fromIterator(it)
             .forEachIndexed((index, input) -> {
              String label = input.getPackageLabel();
              // Only the first item for each label is kept and added to the total, and that item
              // is the longest one. Later items with the same label are removed through the
              // iterator the walk was built from.
              if (!labels.contains(label)) {
                labels.add(label);
                totalForegroundTime += input.getForegroundTime();
                // Example: times of 120,000 and 60,000 ms give percents of 1.0 and 0.5.
                input.setPercent((float) (input.getForegroundTime() * 1.0 / ninetyNinePercent));
              } else {
                it.remove();
              }
    });

    return list;
  }

  @TargetApi(21)
  public String getFormattedTotal() {
    // A zero total triggers a load with interval type 0, the daily interval. If no usage
    // qualifies, the total stays 0 and every call reloads.
    if (totalForegroundTime == 0) {
      loadUsageList(0);
    }

    return formatDuration(totalForegroundTime);
  }

  public long getTotalForegroundTime() {
    return totalForegroundTime;
  }

  public String formatDuration(long t) {
    StringBuilder sb = new StringBuilder();

    // Computes whole hours and the leftover whole minutes, and the minute count shown is one
    // higher. For example, 3,725,000 ms gives h = 1 and m = 2, which prints 1, bo7, a space, 3,
    // bo8.
    int h = (int) (t / (1000 * 60 * 60));
    int m = (int) ((t % (1000 * 60 * 60)) / (1000 * 60));

    if (h > 0) {
      sb.append(h).append(AppContextHolder2.getContext().getResources().getString(R.string.bo7));
    }

    // Under one hour only the minutes print, so 0 ms shows as 1 followed by bo8.
    sb.append(h > 0 ? " " : "").append(m + 1).append(AppContextHolder2.getContext().getResources().getString(R.string.bo8));
    return sb.toString();
  }
}
