/*
 * Sets up process-wide state each time one of the app's processes starts. onCreate compares the
 * process name with the package name: the main process builds a list of named startup tasks and
 * hands it to LoadingHelper.run, while every other process runs the base onCreate, the shared
 * initAllProcesses setup and a per-name switch in initRemoteProcess. The shared setup makes this
 * object the default uncaught exception handler, which schedules a restart after a crash unless
 * the previous crash was under a minute earlier. After startup the class handles session and
 * config events from EventBus, forwards activity trigger callbacks to FlowTracker, and sends daily
 * status, permission and time-spent reports to Analytics.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bravoria.gamecenter.Game;
import com.bumptech.glide.Glide;
import com.brileto.color.phone.ringtone.flash.ad.InterstitialGiftBroadcastReceiver;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.badge.NotificationServiceV18;
import com.brileto.color.phone.ringtone.flash.battery.BatteryCleanActivity;
import com.brileto.color.phone.ringtone.flash.desktop.LauncherExtension;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.data.NotificationCleanerProvider;
import com.brileto.color.phone.ringtone.flash.permission.FloatWindowPermissionGuide;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.permanent.PermanentService;
import com.vertical.color.phone.activity.ColorPhoneActivity;
import com.vertical.color.phone.activity.ContactsEditActivity;
import com.vertical.color.phone.activity.ContactsSelectActivity;
import com.vertical.color.phone.activity.ThemePreviewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LauncherApplication extends AppContextHolder2 implements ActivityTracker.TriggerListener, EventListener
    ,Thread.UncaughtExceptionHandler {
  private static final String TAG = LauncherApplication.class.getSimpleName();
  /**
   * Set from SystemClock.elapsedRealtime at the start of initMainProcess. In the code shown,
   * nothing else writes it, so in other processes it keeps its default of 0.
   */
  public static long mainProcessStartTime;
  /**
   * Turns true inside the runnable that initAnalyticsOnce gives to ThreadUtils.runOnce, after
   * AnalyticsSdk.init returns. It is volatile so that readers on other threads, such as the game
   * center listener's isReady, see the write.
   */
  private static volatile boolean initialized = false;
  /**
   * Only initActivityTracker assigns this. It stays null in any process that never reaches
   * initUiContainer: the clean, livewallpaper and work processes and any unrecognised process
   * name.
   */
  private ActivityTracker activityTracker;
  /**
   * Kept so that onTerminate can unregister it. It is null when initUiContainer has not run.
   */
  private SetAsHomeReceiver closeSystemDialogsReceiver;
  /**
   * Assigned by the RegisterWallpaperReceiver task. onTerminate unregisters it only when it is
   * non-null.
   */
  private WallpaperReceiver wallpaperReceiver;
  /**
   * The handler that was the default before installExceptionHandler replaced it. uncaughtException
   * passes work on to it only on the repeated-crash path, and skips the call when it is null.
   */
  private Thread.UncaughtExceptionHandler defaultExceptionHandler;
  /**
   * One instance per process. The main process calls setup() from the CallFlavorCallback task,
   * while other processes pass their short process name to onEvent at the end of
   * initRemoteProcess.
   */
  private BannerSetupCallback callFlavorManager = new BannerSetupCallback();
  /**
   * Registered only in the main process, by the RegisterDownloadReceiver task, with a filter for
   * DownloadManager.ACTION_DOWNLOAD_COMPLETE. The action check inside therefore matches every
   * delivered intent, unless the receiver is registered elsewhere with a wider filter.
   */
  private IntentReceiver downloadReceiver = new IntentReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
        Analytics.logEvent("Launcher_Action_Download");
      }
    }
  };
  /**
   * Taken as the first step of onCreate. elapsedSinceStart and the autopilot fetch-time report
   * both measure from this stamp, so both report time since this process was created.
   */
  private long appCreateTime;
  /**
   * Shared by all the delayed new-user runnables that recordInstallType schedules. Only the first
   * of them to run may post CONFIG_CHANGED; the rest see true and skip it.
   */
  private boolean configChecked;

  /**
   * Each flavor check compares the fixed string "launcherFlash" with a flavor name. As a result,
   * isLauncherFlash is the only one of these checks that returns true, and the combined checks
   * isWallpaperOrNut, isHoroscopeOrJelly and isSecurityOrPowerful all return false.
   */
  public static boolean isLauncher() {
    return "launcherFlash".equals("launcher");
  }

  public static boolean isLauncherSP() {
    return "launcherFlash".equals("launcherSP");
  }

  public static boolean isLauncherChocolate() {
    return "launcherFlash".equals("launcherChocolate");
  }

  public static boolean isLauncherEmoji() {
    return "launcherFlash".equals("launcherEmoji");
  }

  public static boolean isLauncherLive() {
    return "launcherFlash".equals("launcherLive");
  }

  public static boolean isLauncherFlash() {
    return "launcherFlash".equals("launcherFlash");
  }

  public static boolean isLauncherZmoji() {
    return "launcherFlash".equals("launcherZmoji");
  }

  public static boolean isWallpaperOrNut() {
    return isLauncherWallpaper() || isLauncherNut();
  }

  public static boolean isLauncherWallpaper() {
    return "launcherFlash".equals("launcherWallpaper");
  }

  public static boolean isLauncherNut() {
    return "launcherFlash".equals("launcherNut");
  }

  public static boolean isHoroscopeOrJelly() {
    return isLauncherHoroscope() || isLauncherJelly();
  }

  public static boolean isLauncherHoroscope() {
    return "launcherFlash".equals("launcherHoroscope");
  }

  public static boolean isLauncherJelly() {
    return "launcherFlash".equals("launcherJelly");
  }

  public static boolean isLauncherLollipop() {
    return "launcherFlash".equals("launcherLollipop");
  }

  public static boolean isLauncherCookie() {
    return "launcherFlash".equals("launcherCookie");
  }

  public static boolean isSecurityOrPowerful() {
    return isLauncherSecurity() || isLauncherPowerful();
  }

  private static boolean isLauncherSecurity() {
    return "launcherFlash".equals("launcherSecurity");
  }

  private static boolean isLauncherPowerful() {
    return "launcherFlash".equals("launcherPowerful");
  }

  /**
   * Reports whether the analytics SDK init in initAnalyticsOnce has finished in this process. It
   * is false in any process where analytics init was never reached.
   */
  public static boolean isInitialized() {
    return initialized;
  }

  @Override
  protected String getConfigName() {
    return "config-r.ya";
  }

  @Override
  public void onCreate() {
    // Every PerfTrace.begin in this class is closed by PerfTrace.end in a finally block, so the
    // trace is balanced even when a setup step throws.
    PerfTrace.begin("Application#onCreate");
    appCreateTime = SystemClock.elapsedRealtime();

    try {
      String packageName = getPackageName();

      // The main process has the same name as the package. Other processes are named
      // "<package>:<suffix>", and that suffix selects the branch in initRemoteProcess.
      String processName = getCurrentProcessName();
      if (TextUtils.equals(processName, packageName)) {

        // On the main process, super.onCreate is not called directly here. It runs as the first
        // task in the list built by initMainProcess.
        initMainProcess();

        //appsflyer get conversion data
        registerReceiver(new BroadcastReceiver() {
          @Override public void onReceive(Context context, Intent intent) {
            // Reads the stored profile when the broadcast arrives and sets the static
            // SetAsHomeAnalytics2.configChecked flag only for a NON_ORGANIC source. Any other
            // source leaves the flag unchanged.
            ProfileHelper.Profile.Source source = ProfileHelper.getProfile(LauncherApplication.this.getApplicationContext()).getSource();
            if (ProfileHelper.Profile.Source.NON_ORGANIC.equals(source)) {
              SetAsHomeAnalytics2.configChecked = true;
            }
          }
        }, new IntentFilter("hs.app.appsflyer.result"));
      } else {
        // Non-main processes run the base onCreate before the shared setup. Without that order,
        // initAllProcesses would run before the base class initialised.
        super.onCreate();

        initAllProcesses();

        // Stripping the "<package>:" prefix leaves the short name. For example, "<package>:emoji"
        // becomes "emoji", which then matches the emoji case in the switch.
        initRemoteProcess(processName.replace(packageName + ":", ""));
      }
    } finally {
      PerfTrace.end();
    }
  }

  private void initAllProcesses() {
    // Runs in every process. The main process reaches it through the
    // "OnAllProcessesApplicationCreate" task, and all other processes call it directly from
    // onCreate.
    PerfTrace.begin("Application#onAllProcessesApplicationCreate");

    try {
      AdPlacements.init();
      // Installed before the remaining setup steps, so a crash thrown from any of them on a thread
      // without its own handler goes through uncaughtException.
      installExceptionHandler();
      initAnalytics();
      FeatureSwitch.setEnabled(true);
      DownloadEventDispatcher.getInstance();
      ThreadUtils.runOnce(this::initAppShell);

      // The NotificationConfig supplied here returns no Notification object, returns the fixed id
      // 10011 and does nothing in onServiceStart. What the boolean arguments switch on is decided
      // inside PermanentServiceConfig.
      PermanentServiceConfig.applyConfig(true, true, true, true, true, false, false, false, null,
          new PermanentService.NotificationConfig() {
        @Override
        public Notification getNotification() {
          return null;
        }

        @Override
        public int getNotificationId() {
          return 10011;
        }

        @Override
        public void onServiceStart() {

        }
      });
      // Runs validateConfig once, 60000 ms (one minute) after this setup, on whatever thread
      // ThreadUtils.runDelayed uses.
      ThreadUtils.runDelayed(PermanentServiceConfig::validateConfig, 60000L);
    } finally {
      PerfTrace.end();
    }
  }

  private void installExceptionHandler() {
    // The old handler must be read before setDefaultUncaughtExceptionHandler replaces it. Reading
    // it afterwards would return this object, and passing a repeated crash on would then call this
    // handler again instead of the platform's.
    defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
    CrashReporter.init();
  }

  private void initAnalytics() {
    // Whether analytics collection starts on is decided by DebugFlags.isDebug at startup. The
    // consent listener below can switch collection on later in the same way.
    if (DebugFlags.isDebug()) {
      initAnalyticsOnce();
      FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
      if (FeatureFlags2.isFeatureEnabled(this)) {
        FeastManager.getInstance().setFeastEnabled(true);
      }
    } else {
      // In the non-debug branch, collection is turned off. With the feature flag on, the
      // "ad_caffe_enable" preference is also written as false.
      FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);
      if (FeatureFlags2.isFeatureEnabled(this)) {
        Preferences2.getInstance(AppContextHolder.PREFS_NAME).putBoolean("ad_caffe_enable", false);
      }
    }

    // The listener receives the old and new consent state. A change to ACCEPTED in a debug build
    // repeats the enabling steps above; the initialized check in initAnalyticsOnce keeps the SDK
    // from being set up twice.
    ConsentManager.init((oldState, newState) -> {
      if (newState == ConsentManager.ConsentState.ACCEPTED && DebugFlags.isDebug()) {
        initAnalyticsOnce();
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
        if (FeatureFlags2.isFeatureEnabled(this)) {
          FeastManager.getInstance().setFeastEnabled(true);
        }
      }

      // With the feature flag off, leaving the ACCEPTED consent state for any other state ends the
      // process at once (killed as Android ends an app's process).
      if (!FeatureFlags2.isFeatureEnabled(this) && oldState == ConsentManager.ConsentState.ACCEPTED && newState != oldState) {
        android.os.Process.killProcess(android.os.Process.myPid());
      }
    });
  }

  private void initAppShell() {
    Router.init(this);
  }

  @SuppressLint("NewApi")
  private void initMainProcess() {
    Log.i(TAG, "Application created on main process");
    PerfTrace.begin("Application#onMainProcessApplicationCreate");
    // Read as a process start stamp by other code. Only the main process writes it.
    mainProcessStartTime = SystemClock.elapsedRealtime();

    try {
      // Each task pairs a name with a body. The whole list goes to LoadingHelper.run at the end of
      // this method, so any new step must be added before that call. The task class used
      // (NoopTask, BackgroundTask2, ForegroundTask or UiThreadTask) and the trailing true flag are
      // read by LoadingHelper and those classes, which decide how each body is scheduled.
      List stageHeads = new ArrayList<>();
      // The base onCreate is the first entry in the list. The remaining steps rely on the base
      // class having been initialised.
      stageHeads.add(new NoopTask("HSApplication#onCreate", super::onCreate));

      stageHeads.add(new NoopTask("InitAutoPilot", () -> initAutopilot(this)));

      stageHeads.add(new NoopTask("ReadAllowNewWelcomeSync", () -> {
        // The runOnce key "read_new_welcome_config" guards the copy. The remote AllowNewWelcome
        // value (false when absent) is stored under "use_new_welcome" only on the run that first
        // uses the key, so later remote changes are not copied over.
        Preferences2.getInstance(AppContextHolder.PREFS_NAME).runOnce(() -> {
          boolean allowNewWelcome = RemoteConfig.getBoolean(false, "Application", "AllowNewWelcome");
          Preferences2.getInstance(AppContextHolder.PREFS_NAME).putBoolean("use_new_welcome", allowNewWelcome);
        }, "read_new_welcome_config");
      }));

      stageHeads.add(new BackgroundTask2("InitLeakCanaryIfNeed", this::initLeakCanary));

      // The main process runs the setup shared by all processes as one step in this list, after
      // the base onCreate and autopilot steps listed before it.
      stageHeads.add(new NoopTask("OnAllProcessesApplicationCreate", this::initAllProcesses));

      stageHeads.add(new NoopTask("Event_Launcher_Main_Process_On_Create", () -> {
        // The Use_Days parameter is the bucket label produced by daysSinceFirstUse, such as "leq 5
        // days".
        Analytics.logEventWithParams("Launcher_Main_Process_On_Create", "Use_Days", daysSinceFirstUse());
      }));

      stageHeads.add(new NoopTask("SetDataUsageGrantedForOldUser", () -> {
        // Applies only while consent is still TO_BE_CONFIRMED and DebugFlags.getConsent returns
        // false. In that case it sets the DebugFlags consent to true, and every other state is
        // left unchanged.
        if (ConsentManager.getConsentState() == ConsentManager.ConsentState.TO_BE_CONFIRMED && !DebugFlags.getConsent()) {
          DebugFlags.setConsent(true);
        }
      }));

      // Gives the main process the same UI setup (activity tracker, trim-memory callbacks,
      // close-dialogs receiver) that initRemoteProcess gives the lightweight processes.
      stageHeads.add(new NoopTask("UiContainingProcessInit", this::initUiContainer));

      stageHeads.add(new ForegroundTask("InitAds", () -> AdInitializer.initMain(this), true));
      stageHeads.add(new BackgroundTask2("StartAppMonitor", () -> AppUsageScanner.getInstance().start()));
      stageHeads.add(new ForegroundTask("StartChargingManager", () -> BatteryMonitor2.getInstance().register()));
      stageHeads.add(new ForegroundTask("InitAppLock", this::initAppLock));

      stageHeads.add(new NoopTask("SetupFileDownloader", () -> FileDownloader.init(this)));

      stageHeads.add(new NoopTask("InitAcbService", () -> Initializer.initialize(this)));

      stageHeads.add(new NoopTask("InitColorPhone", () -> {
        AppComponent.setScreenFlashFeature(new ScreenFlashFeature());
        MessageAssistant.init(new SmsAssistantFeature());
        CallAssistantManager.init(new CallAssistantFeature());
        new CallStateListener().register();
        // The contact reload is skipped only when FlagUtils.isNotDefault() is true and the device
        // runs exactly API 23 (M). Every other combination reloads.
        if (!(FlagUtils.isNotDefault() && Build.VERSION.SDK_INT == Build.VERSION_CODES.M)) {
          ContactRepository.reload();
        }

        AppComponent.getListManager().setItemFactory(new AppComponent.ItemFactory() {
          @Override
          public CallScreenItem create(Map<String, ?> m) {
            ContactTheme item = new ContactTheme();
            CallScreenItem.fillFromMap(item, m);
            item.setLocalPushIcon(BaseHelper.getString(m, "LocalPush", "LocalPushIcon"));
            item.setLocalPushPreview(BaseHelper.getString(m, "LocalPush", "LocalPushPreviewImage"));
            item.setLocalPushEnabled(BaseHelper.getBoolean(m, false, "LocalPush", "Enable"));
            item.setDownloadNum(BaseHelper.getInt(m, 0, "DownloadNum"));
            return item;
          }
        });

        // Each click callback only logs. Some log to Analytics alone, and others also send a
        // CallFlash_Analysis event through EventLogger.
        AppComponent.getListManager().setClickListener(new AppComponent.ClickListener() {
          @Override
          public void onThumbnailClicked() {
            Analytics.logEventWithFlag("ScreenFlash_List_Thumbnail_Clicked", true);
            EventLogger.logEventWithParams("CallFlash_Analysis", "Homepage_Behavior",
                "ScreenFlash_List_Thumbnail_Clicked");
          }

          @Override
          public void onSlide() {
            Analytics.logEventWithFlag("ScreenFlash_List_Slide", true);
            EventLogger.logEventWithParams("CallFlash_Analysis", "Homepage_Behavior",
                "ScreenFlash_List_Slide");
          }

          @Override
          public void onDownloadIconClicked() {
            Analytics.logEventWithFlag("ScreenFlash_List_Download_Icon_Clicked", true);
          }

          @Override
          public void onDetailContactIconClicked() {
            Analytics.logEventWithFlag("ScreenFlash_Detail_Contact_Icon_Clicked", true);
          }

          @Override
          public void onContactSetIconClicked() {
            Analytics.logEventWithFlag("ScreenFlash_Contact_ Set_Icon_Clicked", true);
            EventLogger.logEventWithParams("CallFlash_Analysis", "Homepage_Behavior",
                "ScreenFlash_Contact_Set_Icon_Clicked");
          }

          @Override
          public void onUsedFromList() {
            Analytics.logEventWithFlag("ScreenFlash_Used_FromList", true);
          }

          @Override
          public void onUsedFromDetail() {
            Analytics.logEventWithFlag("ScreenFlash_Used_FromDetail", true);
          }

          @Override
          public void onViewShown(String source) {
            Analytics.logEventWithFlagAndParams("ScreenFlash_View_Shown", true, "Type", source);
          }

          @Override
          public void onSetSuccess(String type) {
            Analytics.logEventWithFlagAndParams("ScreenFlash_Set_Success", true, "type", type);
            EventLogger.logEventWithParams("CallFlash_Analysis", "ScreenFlash_Set_SuccessType",
                type);
          }
        });
        // Installs the contact picker used by the list manager. It is set after the factory and
        // click listener in the same task.
        AppComponent.getListManager().setContactSelect(new ContactSelectBase());
      }));

      stageHeads.add(new NoopTask("InitLocalConfig", RemoteConfig::refresh));
      stageHeads.add(new NoopTask("CustomizeConfig", ShareConfig::initConfig));

      stageHeads.add(new NoopTask("InitGameCenter", () -> {
        // Both game center result callbacks are left empty, so the outcome of FeastManager.init is
        // not acted on here.
        FeastManager.getInstance().init(getContext(), new FeastCallback() {

          @Override
          public void onSuccess() {

          }

          @Override
          public void onFailure(int errorCode, String errorMessage) {

          }
        });
        GameManager.getInstance().setListener(new GameCenterListener() {
          @Override
          public void onAddShortcut(Game game) {
            // A shortcut is added only when a Launcher activity has already been created. With no
            // launcher, the request is dropped without notice.
            Launcher launcher = ActivityTracker.getInstance().getCreatedLauncher();
            if (launcher != null) {
              PrivateView privateView = launcher.getPrivateView();
              CallScreenWidget widget = new CallScreenWidget(game);
              // Wraps the game in a CallScreenWidget and passes 1 to addShortcut. The bind
              // listener only writes a debug log when binding completes.
              privateView.addShortcut(launcher, widget, 1, new ItemBinder.OnItemBindListener() {
                @Override
                public void onItemBindComplete(View view) {
                  Logger.debug("add shortcut complete");
                }
              });
            }

          }

          @Override
          public boolean isReady() {
            // The game center counts as ready once the analytics SDK init has finished in this
            // process.
            return LauncherApplication.initialized;
          }

          @Override
          public void onGameSelected(Game game) {
            PromotionTracker.recordPromotion(game.getPackageId());
          }

          @Override
          public void logEvent(String s, String... strings) {
            EventLogger.logEventWithParams(s, strings);

          }

          @Override
          public void attachAd(ViewGroup adContainer) {
            // attachAd shows FeatureFooterAd in the container the game center supplies, and
            // detachAd releases that same singleton ad.
            FeatureFooterAd.getInstance().showAd(adContainer, 5);
          }

          @Override
          public void detachAd() {

            FeatureFooterAd.getInstance().release();
          }

          @Override
          public void onOpenGameCenter() {

            // Opening the game center requests the feature-entry interstitial under the "gameList"
            // key.
            FeatureInterstitialAd.showEnterFeatureAd("gameList");
          }
        });

      }));

      stageHeads.add(new NoopTask("InitWorkManager", WorkScheduler::getInstance));
      // Worker scheduling runs in a background task, separate from the InitWorkManager step that
      // only obtains the instance.
      stageHeads.add(new BackgroundTask2("InitScheduleWork", () -> WorkScheduler.getInstance().initWorkers()));

      // Logged once under the runOnce key "Record_Device_Is_Tablet". The device type is labelled
      // Tablet or Phone from a boolean resource.
      stageHeads.add(new BackgroundTask2("Record_Device_Is_Tablet", () ->
          Preferences2.getInstance(AppContextHolder.PREFS_NAME).runOnce(() -> EventLogger.logEventWithParams("Desktop_Analysis", "Device_Is_Tablet",
              AppContextHolder2.getContext().getResources().getBoolean(R.bool.b) ? "Tablet" : "Phone"), "Record_Device_Is_Tablet")));

      // Calling getInstance here only creates the singleton early. Later tasks such as Upgrade and
      // reportDefaultLauncherStatus then get the existing instance.
      stageHeads.add(new NoopTask("InstantiateLauncherAppState", AppContext::getInstance));

      stageHeads.add(new ForegroundTask("SendPendingFeedback", () -> {
        FeedbackSender.sendPending();
      }));

      stageHeads.add(new NoopTask("InstantiateThemeNotifier", ThemeNotificationManager::getInstance));

      stageHeads.add(new NoopTask("AddObservers", () -> {
        // Subscribes this object to the four event ids handled in onEvent. onTerminate removes all
        // of them with a single unregister call.
        EventBus.register("hs.app.session.SESSION_START", this);
        EventBus.register("hs.app.session.SESSION_END", this);
        EventBus.register("hs.commons.config.CONFIG_LOAD_FINISHED", this);
        EventBus.register("hs.commons.config.CONFIG_CHANGED", this);
      }));

      stageHeads.add(new UiThreadTask("RegisterTimeTickReceiver", () -> {
        // The time-tick receiver is registered only when ScreenBroadcastRouter reports that it is
        // enabled.
        if (ScreenBroadcastRouter.isEnabled()) {
          TimeTickReceiver.register(this);
        }
      }, true));

      // The mobile-data and network receivers are attached as listeners on ScreenStateManager, not
      // registered with the system directly.
      stageHeads.add(new ForegroundTask("RegisterMobileDataReceiver", () -> ScreenStateManager.getInstance().addListener(new MobileDataReceiver())));
      stageHeads.add(new ForegroundTask("RegisterNetworkReceiver", () -> ScreenStateManager.getInstance().addListener(new NetworkReceiver())));

      stageHeads.add(new UiThreadTask("RegisterWallpaperReceiver", () -> {
        // Kept in a field so that onTerminate can unregister it.
        wallpaperReceiver = new WallpaperReceiver();
        ReceiverRegistry.register(LauncherApplication.this, wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
      }, true));

      stageHeads.add(new NoopTask("Upgrade", () -> {
        // Both managers' onUpgrade hooks run in every main-process start. Any check of whether the
        // version actually changed is left to those hooks.
        AppContext instance = AppContext.getInstance();
        instance.getBaseManager().onUpgrade();
        instance.getSecondaryManager().onUpgrade();
      }));

      stageHeads.add(new BackgroundTask2("SetupBoostTip", SetupBoostTipHelper::initBoostTip));

      stageHeads.add(new UiThreadTask("RegisterDownloadReceiver", () -> {
        ReceiverRegistry.register(LauncherApplication.this, downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
      }));

      // The earphone and clipboard listeners are registered in UI-thread tasks and are not kept in
      // fields, so onTerminate does not remove them.
      stageHeads.add(new UiThreadTask("RecordEarphoneState", this::registerEarphoneReceiver));

      stageHeads.add(new UiThreadTask("RecordClipboard", this::registerClipboardListener));

      stageHeads.add(new NoopTask("CallFlavorCallback", () -> callFlavorManager.setup()));

      // getAdvertisingIdInfo blocks and may not be called on the main thread, so it runs in a
      // BackgroundTask2.
      stageHeads.add(new BackgroundTask2("InitGoogleAdId", this::fetchAdvertisingId));

      stageHeads.add(new NoopTask("InitChargingReport", () -> {
        // The config starts its timeline at the app's first-use time and marks the report as
        // enabled. The scene comes from AdPlacements.CHARGING_REPORT, and the source, icon and tag
        // come from app resources.
        ChargingReportConfig config = new ChargingReportConfig.Builder()
            .setScene(AdPlacements.CHARGING_REPORT)
            .setSource(getResources().getString(R.string.k5))
            .setType(R.mipmap.ic_launcher)
            .setStartTime(ViewUtils.getFirstUseTime())
            .setEnabled(true)
            .setTag(getResources().getString(R.string.a3k))
            .build();
        ChargingReportManager.getInstance().setConfig(config);
        ChargingReportManager.getInstance().setListener(new ChargingReportListener() {
          @Override
          public void logEventWithParams(String event, boolean flag, String... s) {
            Analytics.logEventWithFlagAndParams(event, flag, s);
          }

          @Override
          public void logEvent(String event, boolean flag) {

            Analytics.logEvent(event, flag);
          }

          // reset asks InterstitialAdManager for an ad under the charging-report gift source.
          @Override
          public void reset() {
            InterstitialAdManager.getInstance().showAdForSource(InterstitialGiftBroadcastReceiver.GiftSource.CHARGING_REPORT.getValue());

          }

          @Override
          public void onClose(CloseType close) {
            // Only a back press or the close button can lead to an interstitial, and only when
            // InterstitialTracker allows one. The three log events fire only if showInterstitialAd
            // reports success.
            if ((CloseType.BACK == close || CloseType.CLOSE_BTN == close) && InterstitialTracker.shouldShowInterstitial()) {
              if (InterstitialAdManager.getInstance().showInterstitialAd(null, InterstitialGiftBroadcastReceiver.GiftSource.CHARGING_REPORT.getValue())) {
                Analytics.logEvent("Charging_Report_Interstitial_Ad_Show");
                Analytics.logEventWithFlagAndParams("Weel_3_Situations_Analysis", true, "ad_show_from", "ChargingReport");
                EventLogger.logEventWithParams("Launcher_AdShow_Analysis", "Weel", "Weel3_ChargingReport");
              }
            }
          }
        });

        BatteryCleanHelper.getInstance().setListener(new BatteryCleanListener() {
          @Override
          public void onScanComplete(List<HSAppMemory> scannedList) {
            // onScanComplete and onResultAlert build the same BatteryCleanActivity intent with the
            // scanned package names. They differ only in improver_from: "scanning" here and
            // "resultalert" below.
            Intent intent = new Intent(LauncherApplication.this.getApplicationContext(),
                BatteryCleanActivity.class);
            intent.putExtra("isFromNewChargingReport", true);
            ArrayList<String> list = new ArrayList<String>();
            for (HSAppMemory m : scannedList) {
              list.add(m.getPackageName());
            }
            intent.putStringArrayListExtra("scanned_list", list);
            intent.putExtra("come_from_main_page", true);
            intent.putExtra("improver_from", "scanning");
            ActivityLauncher.start(LauncherApplication.this.getApplicationContext(), intent);
          }

          @Override
          public void onResultAlert(boolean fullScreenAd, List<HSAppMemory> scannedList) {
            Intent intent = new Intent(LauncherApplication.this.getApplicationContext(),
                BatteryCleanActivity.class);
            intent.putExtra("isFromNewChargingReport", true);
            ArrayList<String> list = new ArrayList<String>();
            for (HSAppMemory m : scannedList) {
              list.add(m.getPackageName());
            }
            intent.putStringArrayListExtra("scanned_list", list);
            intent.putExtra("come_from_main_page", true);
            intent.putExtra("improver_from", "resultalert");
            ActivityLauncher.start(LauncherApplication.this.getApplicationContext(), intent);
          }

          @Override
          public boolean isVersionSupported() {
            // The feature is supported when the installed versionCode is at least the remote
            // FirstVersionCode. The default is 412 when the remote value is missing.
            return AppContextHolder2.getVersionInfo().versionCode >= RemoteConfig.getInt(412, "Application", "ChargingImprover", "FirstVersionCode");
          }

          @Override
          public boolean isImproverEnabled() {
            // Both the remote Enabled flag (default false) and the local ChargingImproverEvents
            // setting must be true.
            return RemoteConfig.getBoolean(false, "Application", "ChargingImprover", "Enabled")
                && ChargingImproverEvents.isImproverEnabled();
          }

          @Override
          public void onShowAd() {
            ResultPageAds.preloadAds();
            ChargingImproverEvents.reportFullAdChance();
            InterstitialAdManager.getInstance().showAdForSource(InterstitialGiftBroadcastReceiver.GiftSource.CHARGING_IMPROVER.getValue());
          }

          @Override
          public void onCardClicked() {
            ChargingImproverEvents.reportCardAdShow();
          }

          @Override
          public void onCardDismissed() {
            ChargingImproverEvents.reportCardAdChance();
          }

          @Override
          public boolean shouldAllowBack() {
            // A back press is allowed only when the remote AlertAllowBack value (default true) and
            // ChargingImproverEvents.isAlertAllowBack are both true.
            return RemoteConfig.getBoolean(true, "Application", "ChargingImprover", "AlertAllowBack")
                && ChargingImproverEvents.isAlertAllowBack();
          }

          @Override
          public int getIntervalMinutes() {
            // Each timing getter falls back to a fixed default when the remote key is missing. The
            // defaults are 5 for the interval, 2 for the first show time and 15 for the minimum
            // show rate.
            return RemoteConfig.getInt(5, "Application", "ChargingImprover", "IntervalTimeMinutes");
          }

          @Override
          public int getFirstShowTime() {
            return RemoteConfig.getInt(2, "Application", "ChargingImprover", "FirstAlertShowTime");

          }

          @Override
          public int getMinShowRate() {
            return RemoteConfig.getInt(15, "Application", "ChargingImprover", "MinAlertShowRate");
          }

          @Override
          public boolean isShowOnlyOnce() {
            return RemoteConfig.getBoolean(true, "Application", "ChargingImprover", "ShowOnlyOnceBeforeUnplug");
          }

          @Override
          public void logEventParams(String eventName, String... keyValues) {
            // Only ChargingImprover2_Alert_Show gets an extra leading pair: "userstatus" with
            // defaultuser or nondefaultuser. The caller's pairs follow, and the event is sent with
            // the flag forced to true.
            if ("ChargingImprover2_Alert_Show".equals(eventName)) {
              List<String> args = new ArrayList<>();
              args.add("userstatus");
              args.add(ViewUtils.isDefaultLauncher() ? "defaultuser" : "nondefaultuser");
              if (keyValues != null) {
                args.addAll(Arrays.asList(keyValues));
              }
              Analytics.logEventWithFlagAndParams(eventName, true, args.toArray(keyValues));
            } else {
              Analytics.logEventWithParams(eventName, keyValues);
            }
          }

          @Override
          public void logEventWithTags(String eventName, String... keyValues) {
            EventLogger.logEventWithParams(eventName, keyValues);
          }

          @Override
          public boolean showAd(Activity activity) {
            boolean isSuccess = InterstitialAdManager.getInstance().showInterstitialAd(activity,
                InterstitialGiftBroadcastReceiver.GiftSource.CHARGING_IMPROVER.getValue());
            if (isSuccess) {
              Analytics.logEvent("Charging_Report_Interstitial_Ad_Show");
              Analytics.logEventWithFlagAndParams("Weel_3_Situations_Analysis", true, "ad_show_from", "ChargingReport");
              EventLogger.logEventWithParams("Launcher_AdShow_Analysis", "Weel", "Weel3_Charging_Improver");
            }

            // Returns true only when the interstitial was shown and
            // AdTopicTracker.isFullScreenAdOnAnimation is true. If the ad was shown but the
            // tracker returns false, the log events still fire and the method returns false.
            return AdTopicTracker.isFullScreenAdOnAnimation() && isSuccess;
          }

          @Override
          public void onAlertDismissed() {

          }

          @Override
          public boolean isEnabledAlert() {
            return true;
          }

          @Override
          public void onAlertShown() {

          }

          @Override
          public boolean hasExtraFlag() {
            return false;
          }
        });
      }));

      stageHeads.add(new BackgroundTask2("SetHSAppFilter", () -> {
        // The filter applies the default rules to HSAppFilter before AppUsageScanner receives it.
        HSAppFilter filter = new HSAppFilter();
        filter.applyDefaultRules();
        AppUsageScanner.getInstance().setFilter(filter);
      }));

      // Each tick of the started TimeTickTask posts "time_tick" on EventBus.
      stageHeads.add(new NoopTask("InitTimeTicker", () -> new TimeTickTask() {
        @Override
        public void run() {
          EventBus.post("time_tick");
        }
      }.start()));

      stageHeads.add(new BackgroundTask2("AddBadgeOnOtherLauncher", this::addLauncherBadge));
      stageHeads.add(new NoopTask("RecordInstallType", this::recordInstallType));

      stageHeads.add(new NoopTask("Init WorkManager", WorkScheduler::getInstance));

      stageHeads.add(new NoopTask("Init desktop-tips-content config", () -> {
        DesktopTipsConfig.getInstance().loadLocalConfig();
      }));

      stageHeads.add(new NoopTask("Init ChargingShow", () -> ChargingShowManager.getInstance().setListener(new ChargingShowListener() {
        @Override
        public void onPermissionGuide(final Context context) {
          // Waits 800 ms before opening the permission guide. FLAG_ACTIVITY_NEW_TASK is needed
          // because the supplied context may not be an Activity, and a RuntimeException from
          // startActivity is printed instead of crashing the caller.
          ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
              Intent intent = new Intent(context, FloatWindowPermissionGuide.class);
              intent.putExtra("intent_source", "source_charging_show");
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

              TransitionAnimation ft = TransitionAnimation.make(context, R.anim.a9, R.anim.t);
              try {
                context.startActivity(intent, ft.toBundle());
              } catch (RuntimeException exp) {
                exp.printStackTrace();
              }
            }
          }, 800L);
        }

        @Override
        public void logEvent(String eventName) {
          Analytics.logEvent(eventName);
        }

        @Override
        public void logEventWithFlag(String eventName, boolean global) {
          Analytics.logEventWithFlag(eventName, global);

        }

        @Override
        public void logEventWithParams(String eventName, String... keyValues) {
          Analytics.logEventWithParams(eventName, keyValues);

        }

        @Override
        public void logEventWithFlagAndParams(String eventName, boolean global, String... keyValues) {
          // For ChargingShow_Locker_Show, the pairs userstatus and launcherstatus are placed in
          // front of the caller's pairs and the flag is forced to true. launcherstatus is
          // insidelauncher only when a Launcher exists and is visible; otherwise it is
          // outsidelauncher.
          if ("ChargingShow_Locker_Show".equals(eventName)) {
            List<String> args = new ArrayList<>();
            args.add("userstatus");
            args.add(ViewUtils.isDefaultLauncher() ? "defaultuser" : "nondefaultuser");
            args.add("launcherstatus");
            Launcher launcher = ActivityTracker.getInstance().getCreatedLauncher();
            args.add((launcher == null || !launcher.isLauncherVisible()) ? "outsidelauncher" : "insidelauncher");
            if (keyValues != null) {
              args.addAll(Arrays.asList(keyValues));
            }
            Analytics.logEventWithFlagAndParams(eventName, true, args.toArray(keyValues));
          } else {
            Analytics.logEventWithFlagAndParams(eventName, global, keyValues);
          }
        }

        @Override
        public void logEventWithTags(String... keyValues) {
          EventLogger.logEventWithParams("ChargingShow", keyValues);

        }

        @Override
        public void onShow() {

          FeatureInterstitialAd.showEnterFeatureAd("chargingshow");
        }

        @Override
        public void onClose() {

          FeatureInterstitialAd.showFeatureDetailAd("chargingshow");
        }

        @Override
        public void onAdHost(ViewGroup viewGroup) {
          FeatureFooterAd.getInstance().showAd(viewGroup, 3);
        }

        @Override
        public void onAdRelease() {
          FeatureFooterAd.getInstance().release();
        }
      })));

      stageHeads.add(new NoopTask("Init call flash callcack", () -> {
        ListenerHolder.getInstance().setListener(new ItemListener() {
          @Override
          public void onItemChanged(String name) {
            // Items named "minus_one" never trigger the call-flash interstitials. Every other name
            // does, on both a change and a selection.
            if (!"minus_one".equals(name)) {
              FeatureInterstitialAd.showEnterFeatureAd("callflash");
            }
          }

          @Override
          public void onItemSelected(String name) {
            if (!"minus_one".equals(name)) {
              FeatureInterstitialAd.showFeatureDetailAd("callflash");
            }

          }
        });
      }));
      stageHeads.add(new BackgroundTask2("ToggleNotificationListenerService", () -> {
        // Toggling is attempted only on API 18 (JELLY_BEAN_MR2) and above. Any Throwable is
        // swallowed, so a failure leaves startup running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
          try {
            NotificationServiceV18.toggleService();
          } catch (Throwable t) {
            //ignored
          }
        }
      }));
      // All the tasks collected above are handed over together. This is the point where the
      // main-process steps actually begin to run.
      LoadingHelper.run(stageHeads);
    } finally {
      PerfTrace.end();
    }
  }

  final void initLeakCanary() {
  }

  private void addLauncherBadge() {
    // Both conditions use a six-hour threshold. If the launcher start time was never stored, the
    // default 0 makes the second condition true. For example, first use 7 hours ago and launcher
    // start 2 hours ago gives no badge, while both at 7 hours ago shows a badge count of 1.
    boolean behindInstall = System.currentTimeMillis() - ViewUtils.getFirstUseTime() >= TimeUnit.HOURS.toMillis(6);
    boolean enterLauncher = System.currentTimeMillis() -
        Preferences2.getInstance(AppContextHolder.LAUNCHER_PREFS_NAME).getLong("pref_key_our_launcher_start_time", 0L) >
        TimeUnit.HOURS.toMillis(6);
    if (behindInstall && enterLauncher) {
      LauncherBadge.showBadge(getContext(), 1);
    }
  }

  private void initAutopilot(AppContextHolder2 hsApplication) {
    if (FeatureFlags2.isFeatureEnabled(hsApplication)) {
      // The timing logs are written only when the feature flag is on. Their values come from
      // elapsedSinceStart.
      Logger.info("AutopilotProfile", "Start calling AutopilotConfig#initialize() at " + elapsedSinceStart());
    }
    RemoteConfig2.init(hsApplication);
    // getDisplayLanguage returns the name in the default locale's own language. An English locale
    // gives "English", which matches ignoring case and is stored as "english"; any other language
    // is stored as "non-english".
    RemoteConfig2.setString("device_language", "english".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())
        ? "english" : "non-english");
    if (FeatureFlags2.isFeatureEnabled(hsApplication)) {
      Logger.info("AutopilotProfile", "Return from AutopilotConfig#initialize() at " + elapsedSinceStart());

      // The receiver is registered only when the feature flag is on. This method also runs in the
      // customize and emoji processes, so each of those processes registers its own receiver.
      registerReceiver(new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // Measured from appCreateTime. For example, a broadcast 3000 ms after onCreate gives the
          // Duration parameter that CategoryIdSet.find returns for 3000 against the thresholds 400
          // to 10000.
          long fetchTime = SystemClock.elapsedRealtime() - appCreateTime;
          Logger.info("AutopilotProfile", "Autopilot config fetched at " + fetchTime + " ms");
          Analytics.logEventWithParams("Autopilot_NewFetchTime", "Duration",
              new CategoryIdSet(400, 800, 1600, 2500, 3600, 4900, 6400, 8100, 10000).find(
                  (int) fetchTime));

          EventBus.post("autopilot_user_init_complete");
          if (TestUserHelper.isTestUser()) {
            Analytics.logEventWithFlagAndParams("Test_User_Mark_1", true, "UserGroup",
                String.valueOf(UserGroupHelper.getUserGroup()));
          }
          AdInitializer.initAdEvents(LauncherApplication.this);
          // The receiver unregisters itself on the first broadcast, so later USER_INIT_COMPLETE
          // broadcasts in this process are ignored. The steps after this call still run for that
          // first broadcast.
          LauncherApplication.this.unregisterReceiver(this);

          EventBus.post("minus_one_page_enable");
          // The SixInOne ad is logged and shown only when both AdDebugMode.isSixInOne and
          // AdRegionCheck.isRegionOk are true.
          if (AdDebugMode.isSixInOne() && AdRegionCheck.isRegionOk()) {
            AdManager.getInstance().logEvent("SixInOne");
            AdManager2.getInstance().showAd(AdPlacements.SIX_IN_ONE);
          }
        }
      }, new IntentFilter("net.vallara.autopilot.USER_INIT_COMPLETE"));
    }
  }

  private String elapsedSinceStart() {
    return (SystemClock.elapsedRealtime() - appCreateTime) + " ms";
  }

  private void fetchAdvertisingId() {
    AdvertisingIdClient.Info googleAdIdInfo = null;
    try {
      googleAdIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Any exception leaves the info null, and nothing is stored. The id is also not stored when
    // the user has limited ad tracking, so "google_ad_id" keeps whatever value it had before.
    if (googleAdIdInfo != null && !googleAdIdInfo.isLimitAdTrackingEnabled()) {
      String id = googleAdIdInfo.getId();
      Preferences2.getInstance(AppContextHolder.PREFS_NAME).putString("google_ad_id", id);
    }
  }

  private void initRemoteProcess(String processName) {
    Logger.verbose(TAG, "Application created on process " + processName);
    PerfTrace.begin("Application#onRemoteProcessApplicationCreate:" + processName);

    try {
      // Only customize, emoji and zmojilibrary get the activity tracker and UI receivers. clean,
      // livewallpaper, work and unknown names do not.
      if (isLightweightProcess(processName)) {
        initUiContainer();
      }

      // A name with no matching case runs none of the branches, but still reaches
      // callFlavorManager.onEvent below.
      switch (processName) {
        case "zmojilibrary": {
          IntentFilter screenFilter = new IntentFilter(
              "com.futurebits.zmoji.lib.intent.action.SHOW_GUIDE_DIALOG");
          registerReceiver(new GuideReceiver(), screenFilter);
          break;
        }
        case "clean":
          break;
        case "customize":
          ShareConfig.initConfig();
          initAutopilot(this);
          AdInitializer.initCustomize(this);
          break;
        case "emoji":
          ColorEmojiLoader.init();
          initAutopilot(this);
          AdInitializer.initEmoji(this);
          break;
        case "livewallpaper":
          ShareConfig.initConfig();
          break;
        case "work":
          WorkProcessInit.init();
          break;
      }

      // Runs for every non-main process, including clean and unrecognised names, after the switch
      // has finished.
      callFlavorManager.onEvent(processName);
    } finally {
      PerfTrace.end();
    }
  }

  private void initUiContainer() {
    initActivityTracker();
    // Passes memory-pressure callbacks to Glide for this process.
    registerComponentCallbacks(new TrimMemoryCallbacks());
    UiProcessInitializer.init(this);
    DeviceCheck.setFlag(true);
    closeSystemDialogsReceiver = new SetAsHomeReceiver();
    // Kept in a field so that onTerminate can unregister it. Registration goes through
    // ReceiverRegistry, not the framework directly.
    ReceiverRegistry.register(this, closeSystemDialogsReceiver,
        new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
    );
  }

  private boolean isLightweightProcess(String processName) {
    switch (processName) {
      case "customize":
      case "emoji":
      case "zmojilibrary":
        return true;
    }
    return false;
  }

  private void initActivityTracker() {
    activityTracker = new ActivityTracker();
    registerActivityLifecycleCallbacks(activityTracker);
    // Registers this object as the trigger listener for the "ColorPhone" group of four activities.
    // The tracker reports those through onActivate and onDeactivate, which forward to FlowTracker.
    activityTracker.registerTrigger(this, "ColorPhone", ColorPhoneActivity.class, ThemePreviewActivity.class,
        ContactsSelectActivity.class, ContactsEditActivity.class);
  }

  private void initAppLock() {
    AppLockManager.getInstance().refresh();
  }

  /**
   * Each crash first overwrites last_crash_time, so the one-minute window is always measured from
   * the previous crash, whether or not that one restarted. The write has to happen before
   * the process is killed, or the next crash would never see it.
   */
  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    Logger.error("UncaughtException", "[" + thread.getName() + "] Uncaught exception " + ex);
    long currentTimeMillis = System.currentTimeMillis();
    // The default of 0 makes the first recorded crash go down the restart path. For example, a
    // previous crash 30000 ms earlier gives a difference below 60000 and is passed to the default
    // handler, while one 90000 ms earlier restarts.
    long lastCrashTime = Preferences.getInstance().getLong("last_crash_time", 0L);
    Preferences.getInstance().putLong("last_crash_time", currentTimeMillis);

    // A second crash within a minute is handed to the default handler instead of restarting again
    if (currentTimeMillis - lastCrashTime < 60000) {
      Logger.error("UncaughtException", "Multiple crash in short period, abort restart");
      if (defaultExceptionHandler != null) {
        defaultExceptionHandler.uncaughtException(thread, ex);
      }
    } else {
      // On the restart path the saved default handler is not called. The alarm is scheduled on the
      // RTC clock for 1000 ms ahead and the process is then killed, so the alarm must be set
      // before the kill.
      Intent restartIntent = new Intent(this, LauncherExtension.class);
      // NEW_TASK is required because the Application context is not an Activity. CLEAR_TOP and
      // CLEAR_TASK make the restarted LauncherExtension begin in an empty task.
      restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
          | Intent.FLAG_ACTIVITY_CLEAR_TOP
          | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      PendingIntent restartIntentPending = PendingIntent.getActivity(getBaseContext(), 0, restartIntent, restartIntent.getFlags());
      AlarmManager alarmManager = (AlarmManager) getBaseContext().getSystemService(ALARM_SERVICE);
      // AlarmManager.RTC measures the time on the wall clock and does not wake the device. If the
      // device is asleep, the restart is delivered the next time it wakes.
      alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntentPending);

      android.os.Process.killProcess(android.os.Process.myPid());
    }
  }

  public ActivityTracker getActivityTracker() {
    return activityTracker;
  }

  public BannerSetupCallback getCallFlavorManager() {
    return callFlavorManager;
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Runs after super.attachBaseContext so that the base context is already set when
    // BaseContextHelper receives this object.
    BaseContextHelper.attach(this);
  }

  @Override
  public void onEvent(String eventId, EventData2 args) {
    switch (eventId) {
      case "hs.app.session.SESSION_START":
        RemoteConfig2.onSessionStart();
        // Guarded by the runOnce key "first.launched", so the screen report and the theme-set
        // timestamp are recorded only on the first session that uses the key.
        Preferences2.getInstance(AppContextHolder.LAUNCHER_PREFS_NAME).runOnce(new Runnable() {
          @Override
          public void run() {
            reportScreenInfo();
            // The preference key ends with ThemeSetTime.value, for example "theme_set_time:"
            // followed by that value, and it stores the current wall-clock time.
            Preferences2.getInstance(AppContextHolder.LAUNCHER_PREFS_NAME).putLong("theme_set_time:" + ThemeSetTime.value, System.currentTimeMillis());
            ViewUtils.getFirstUseTime();
          }
        }, "first.launched");
        // When the recorded versionCode is 15 or higher, every session start sets the
        // "wallpaper.feature.used" preference and posts the matching event.
        if (getVersionInfo().versionCode >= 15) {
          Preferences2.getInstance(AppContextHolder.LAUNCHER_PREFS_NAME).putBoolean("wallpaper.feature.used", true);
          EventBus.post("wallpaper.feature.used");
        }
        ThemeNotificationManager.getInstance().prefetchCachedItem();
        GameIconLoader.preload();
        break;

      case "hs.app.session.SESSION_END":
        Preferences2 prefs = Preferences2.getInstance(AppContextHolder.LAUNCHER_PREFS_NAME);
        // The daily report runs only when DateUtils2.daysBetween gives a positive day count since
        // the last logged time and the session sequence equals 2. It then resets the sequence to 0
        // and moves the logged time to now, so it cannot fire again on the same day.
        long lastLoggedEpoch = prefs.getLong("default_launcher_logged_epoch", 0L);
        long now = System.currentTimeMillis();
        int dayDiffOfLogged = DateUtils2.daysBetween(now, lastLoggedEpoch);
        if (dayDiffOfLogged > 0 && prefs.getLong("default_launcher_log_session_seq") == 2L) {
          prefs.putInt("default_launcher_log_session_seq", 0);
          prefs.putLong("default_launcher_logged_epoch", now);
          // dayCount is counted from the first-use time. reportDefaultLauncherStatus logs it as
          // "Day_" + (dayCount + 1).
          int dayCount = DateUtils2.daysBetween(now, ViewUtils.getFirstUseTime());
          checkNotificationCleaner();
          reportDefaultLauncherStatus(dayCount);
        }

        // When AppConfig.isSessionEndCheck is true, the counter is set back to 1 and the launcher
        // is asked to refresh its default page.
        if (AppConfig.isSessionEndCheck()) {
          AppConfig.setCounter(1L);
          EventBus.post("launcher_refresh_default_page");
        }
        break;

      case "hs.commons.config.CONFIG_LOAD_FINISHED":
        Logger.info(TAG, "hs config loadFinished!");
        ThemeNotificationManager.getInstance().loadKnownPackages();
        break;
      case "hs.commons.config.CONFIG_CHANGED":
        Logger.info(TAG, "hs config changed!");
        // A config change refreshes the helpers, clears the theme image cache (through
        // ThreadUtils.runOnce) and the ContactTheme cache, re-syncs the overlay setting and
        // re-initialises both the customize and main ads.
        BoostTipHelper.refresh();
        ThreadUtils.runOnce(() -> ThemeImageCache.getInstance().clearCache());
        ContactTheme.clearCache();
        CrashReporter.onConfigChanged();
        ConfigHelper.refresh();
        syncOverlayConfig();

        AdInitializer.initCustomizeAds(this);
        AdInitializer.initMainAds(this);
        break;
      default:
        break;
    }
  }

  private void reportScreenInfo() {
    ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Network[] a = connectivityManager.getAllNetworks();
      if (a != null) {
        if (a.length > 0) {
          connectivityManager.getNetworkInfo(a[0]);
        }
      }
    } else if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null) {
      connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    }

    Map<String, String> props = new HashMap<String, String>();
    // The dp size divides the pixel size by the density. For example, 1080x2160 pixels at density
    // 3 reports 360 by 720, formatted as the value types give it.
    props.put("DensityDpi", String.valueOf(getResources().getDisplayMetrics().densityDpi));
    props.put("ScreenSize", ScreenMetrics.getScreenWidth() + "x" + ScreenMetrics.getScreenHeight());
    props.put("ScreenSize-dp", (ScreenMetrics.getScreenWidth() / DimenUtils.getDensity()) + "x" + (ScreenMetrics.getScreenHeight() / DimenUtils.getDensity()));
    Analytics.logEventWithMap("User_ScreenInfo", props);
  }

  private void checkNotificationCleaner() {
    // The notification cleaner is switched on only when notification access is granted, the user
    // is new and NotificationCleanerHelper2 has not logged fake info. Otherwise its state is left
    // as it is.
    if (NotificationCleanerHelper2.isNotificationAccessGranted(this)) {
      if (ViewUtils.isNewUser()) {
        if (!NotificationCleanerHelper2.isFakeInfoLogged()) {
          NotificationCleanerProvider.setEnabled(true);
        }
      }
    }
  }

  private void reportDefaultLauncherStatus(final int dayCount) {
    // The events inside run when ViewUtils passes the default-launcher result to this callback.
    // The Vivo_ events depend on the DeviceInfo.IS_VIVO flag.
    ViewUtils.checkDefaultLauncher((isDefaultLauncher) -> {
      if (DeviceInfo.IS_VIVO) {
        Analytics.logEventWithFlagAndParams("Vivo_Set_As_Default", true, "isDefault",
            String.valueOf(isDefaultLauncher));
      }
      if (isDefaultLauncher) {
        if (DeviceInfo.IS_VIVO) {
          Analytics.logEventWithFlagAndParams("Vivo_Set_As_Default_Success",
              true, "OSVersion", String.valueOf(DeviceInfo.getOsVersion()));
        }
        // Logged only for a default launcher. For example, dayCount 0 is reported as type "Day_1".
        Analytics.logEventWithFlagAndParams("Status_DefaultLauncher", true, "type", "Day_" + (dayCount + 1));
      }
    });


    String themeName = "None";
    ThemeConfig themeConfig = AppContext.getInstance().getCurrentTheme();
    // themeName stays "None" unless the current theme exists and is third-party, in which case its
    // package name is used.
    if (themeConfig != null && themeConfig.isThirdParty()) {
      themeName = themeConfig.packageName;
    }
    boolean isWallpaperThirdParty = false;
    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
    try {
      WallpaperInfo wallpaperInfo = myWallpaperManager.getWallpaperInfo();
      // An exception while reading the wallpaper info is ignored, and the flag stays false.
      if (wallpaperInfo != null && AppContext.isThemeWallpaper(wallpaperInfo.getComponent().getClassName())) {
        isWallpaperThirdParty = true;
      }
    } catch (Exception ignore) {
    }

    // A PermissionHelper.check result of 0 or more is counted as granted, and a negative result as
    // not granted.
    boolean isPhoneGranted = PermissionHelper.check(this, android.Manifest.permission.READ_PHONE_STATE) >= 0;
    boolean isSmsGranted = PermissionHelper.check(this, android.Manifest.permission.READ_SMS) >= 0;
    boolean isContactsGranted = PermissionHelper.check(this, android.Manifest.permission.READ_CONTACTS) >= 0;
    boolean isLocationGranted = PermissionHelper.check(this, android.Manifest.permission.ACCESS_FINE_LOCATION) >= 0;
    boolean isCameraGranted = PermissionHelper.check(this, android.Manifest.permission.CAMERA) >= 0;
    boolean isStorageGranted = PermissionHelper.check(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) >= 0;
    boolean isNotificationGranted = NotificationCleanerHelper2.isNotificationAccessGranted(this);
    boolean isOverlayGranted = NotificationAccessChecker.canDrawOverApps(this);

    Analytics.logEventWithParams("Launcher_Feature_User_Ratio",
        "Notification Cleaner", NotificationCleanerProvider.isEnabled() ? "Notification Cleaner On" : "Notification Cleaner Off",
        "Is Tablet", getResources().getBoolean(R.bool.b) ? "Tablet" : "Phone",
        "Notification Access (Fixed)", isNotificationGranted ? "Notification Access On" : "Notification Access Off",
        "Charging Screen", ClickTracker.isChargingOn() ? "Charging On" : "Charging Off",
        "Call Assistant", CallAssistantPrefs.isEnabled() ? "Call Assistant On" : "Call Assistant Off",
        "SMS Assistant", MessageAssistantUtils.isEnabled() ? "SMS Assistant On" : "SMS Assistant Off",
        "Default Launcher", ViewUtils.isDefaultLauncher() ? "Default Launcher" : "Not Default Launcher",
        "Unread Message", UnreadMessageSettings.isOn() ? "Unread Message On" : "Unread Message Off",
        "App Lock", AppLockProvider.isOn() ? "App Lock On" : "App Lock Off",
        "Usage Access", NotificationAccessChecker.isUsageAccessOn() ? "Usage Access On" : "Usage Access Off",
        "Theme", themeName,
        "3D Or Live Wallpaper", isWallpaperThirdParty ? AppContext.getWallpaperName() : "None",
        "Phone Access", isPhoneGranted ? "Granted" : "Not granted",
        "SMS Access", isSmsGranted ? "Granted" : "Not granted",
        "Contacts Access", isContactsGranted ? "Granted" : "Not granted",
        "Location Access", isLocationGranted ? "Granted" : "Not granted",
        "Camera Access", isCameraGranted ? "Granted" : "Not granted",
        "Storage Access", isStorageGranted ? "Granted" : "Not granted",
        "Draw Over Apps", isOverlayGranted ? "Granted" : "Not granted");

    if (!ViewUtils.isDefaultLauncher()) {
      Analytics.logEventWithParams("Launcher_User_NotSetAsDefault", "Notification Access",
          isNotificationGranted ? "Notification Access On" : "Notification Access Off");
    }

    reportPermissionCheck("Launcher_Permission_Check", isPhoneGranted, isSmsGranted, isContactsGranted, isLocationGranted,
        isCameraGranted, isStorageGranted, isNotificationGranted, isOverlayGranted);

    // The Above23 copy of the permission event is sent only when FeatureFlags2.fastPath is set and
    // the recorded versionCode is at least 441.
    if (FeatureFlags2.fastPath && AppContextHolder2.getVersionInfo().versionCode >= 441) {
      reportPermissionCheck("Launcher_Permission_Check_Above23", isPhoneGranted, isSmsGranted, isContactsGranted, isLocationGranted,
          isCameraGranted, isStorageGranted, isNotificationGranted, isOverlayGranted);
    }

    // The value joins the phone, contacts and notification results. For example, it reads "true+
    // false+ true" when only contacts access is missing.
    Analytics.logEventWithFlagAndParams("AccessCheck", true, "CallFlashPermission",
        String.valueOf(isPhoneGranted) + "+ " + String.valueOf(isContactsGranted) + "+ " + String.valueOf(isNotificationGranted));

    reportTimeLength();

    // New users on days 1 through 5 get a day-named event. For example, dayCount 3 logs
    // "New_User_Agency_Info_3_DaysNew".
    if (dayCount > 0 && dayCount <= 5 && ViewUtils.isNewUser()) {
      String install_type = ProfileHelper.getProfile(this).getSource().name();
      String deviceType = getResources().getBoolean(R.bool.b) ? "Tablet" : "Phone";
      Analytics.logEventWithParams("New_User_Agency_Info_" + dayCount + "_DaysNew", "install_type", install_type,
          "user_level", "" + RemoteConfig.getString("not_configured", "UserLevel"), "version_code", "" + AppContextHolder2.getCurrentVersionInfo().versionCode,
          "device_type", deviceType);
    }
  }

  private void reportPermissionCheck(String eventName, boolean phone, boolean sms, boolean contacts, boolean location,
                                     boolean camera, boolean storage, boolean notification, boolean overlay) {
    // Alongside the single-permission fields, three combined fields report whether
    // phone+notification, sms+notification and all three were granted together.
    Analytics.logEventWithParams(eventName,
        "Phone Access", phone ? "Granted" : "Not granted",
        "SMS Access", sms ? "Granted" : "Not granted",
        "Contacts Access", contacts ? "Granted" : "Not granted",
        "Location Access", location ? "Granted" : "Not granted",
        "Camera Access", camera ? "Granted" : "Not granted",
        "Storage Access", storage ? "Granted" : "Not granted",
        "Draw Over Apps", overlay ? "Granted" : "Not granted",
        "Notification Access", notification ? "Granted" : "Not granted",
        "Call Assistant Access", phone && notification ?
            "Phone & Notification Access both granted" : "Phone & Notification Access not both granted",
        "Message Assistant Access", sms && notification ?
            "SMS & Notification Access both granted" : "SMS & Notification Access not both granted",
        "Call Assistant & Message Assistant Access", phone && sms && notification ?
            "All of Phone, SMS and Notification Access granted" : "Not all of Phone, SMS and Notification Access granted",
        "CallFlashPermission", String.valueOf(phone) + "+ "
            + String.valueOf(contacts) + "+ " + String.valueOf(notification));
  }

  public static void reportTimeLength() {
    // commit comes before the reads so that the times include the current period. clear at the end
    // resets the counters, so each report covers only the time since the previous one.
    FlowTracker.commit();
    // All eight values are put into buckets against the same thresholds, 1 to 120, by
    // FlowTracker.toRange.
    CategoryIdSet categoryIdSet = new CategoryIdSet(1, 3, 5, 10, 15, 20, 30, 60, 120);
    long t_desktop = FlowTracker.getDesktopTime();
    long t_fa = FlowTracker.getTime("FA");
    long t_clean = FlowTracker.getTime("Clean");
    long t_personalization = FlowTracker.getTime("Personalization");
    long t_game = FlowTracker.getTime("Game");
    long t_useful = FlowTracker.getUsefulTime();
    long t_locker = FlowTracker.getTime("Locker");

    // "All" is the sum of the seven tracked times, put into a bucket the same way as the
    // individual values.
    long all = t_desktop + t_fa + t_clean + t_personalization + t_game + t_useful + t_locker;
    Analytics.logEventWithParams("Launcher_TimeLength",
        "All", FlowTracker.toRange(categoryIdSet, all),
        "Desktop", FlowTracker.toRange(categoryIdSet, t_desktop),
        "Folder+Appdrawer", FlowTracker.toRange(categoryIdSet, t_fa),
        "Clean", FlowTracker.toRange(categoryIdSet, t_clean),
        "Personalization", FlowTracker.toRange(categoryIdSet, t_personalization),
        "Game", FlowTracker.toRange(categoryIdSet, t_game),
        "UsefulFeature", FlowTracker.toRange(categoryIdSet, t_useful),
        "Locker", FlowTracker.toRange(categoryIdSet, t_locker));

    FlowTracker.clear();
  }

  private void syncOverlayConfig() {
    ItemBinder itemBinder = AppContext.getInstance().getItemBinder();
    Boolean o = itemBinder.getOverride();
    // A null override means nothing is done. When the override already equals
    // AppEntryList.isLongPressEnabled, nothing is done either. Only a mismatch re-applies the
    // layout and sets the index to -1001.
    if (o != null) {
      if (AppEntryList.isLongPressEnabled() == (boolean) o) {
        return;
      }
      itemBinder.applyLayout(true, false);
      itemBinder.setIndex(-1001);
    }
  }

  @Override
  public void onActivate(String s) {
    FlowTracker.onActivate(s);
  }

  @Override
  public void onDeactivate(String s) {
    FlowTracker.onDeactivate(s);
  }

  @Override
  public void onTerminate() {
    // Undoes the registrations made during startup. It unregisters the receivers only when their
    // fields are non-null and releases AppContext only if an instance exists.
    EventBus.unregister(this);
    TimeTickReceiver.unregister();
    unregisterActivityLifecycleCallbacks(activityTracker);
    activityTracker = null;
    if (closeSystemDialogsReceiver != null) {
      ReceiverRegistry.unregister(this, closeSystemDialogsReceiver);
    }
    if (wallpaperReceiver != null) {
      ReceiverRegistry.unregister(this, wallpaperReceiver);
    }
    AppContext instance = AppContext.getInstanceOrNull();
    if (instance != null) instance.release();
    super.onTerminate();
  }

  static class TrimMemoryCallbacks implements ComponentCallbacks2 {
    private TrimMemoryCallbacks() {
    }

    @Override
    public void onLowMemory() {
      Glide.get(getContext()).onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
      Glide.get(getContext()).onTrimMemory(level);
      // Every trim level is passed to Glide, and only TRIM_MEMORY_COMPLETE also posts
      // "trim_memory_complete".
      if (level == TRIM_MEMORY_COMPLETE) {
        EventBus.post("trim_memory_complete");
      }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
  }

  private void recordInstallType() {

    UserProfileSource.Attribution userProfileSource = UserProfileSource.getSource(LauncherApplication.this);

    // The three Firebase user properties are set from the attribution at startup and set again by
    // each delayed new-user runnable below.
    FirebaseAnalytics.getInstance(LauncherApplication.this).setUserProperty("MediaSource", userProfileSource.getMediaSource());
    FirebaseAnalytics.getInstance(LauncherApplication.this).setUserProperty("Campaign", userProfileSource.getCampaign());
    FirebaseAnalytics.getInstance(LauncherApplication.this).setUserProperty("Channel", userProfileSource.getChannel());

    Map<String, String> args = new HashMap<>();

    String install_type = userProfileSource.getInstallType().name();

    args.put("ad_set", userProfileSource.getAdSet());
    args.put("ad_set_id", userProfileSource.getAdSetId());
    args.put("ad_id", userProfileSource.getAdId());

    // Joins the install type, media source and ad set with "|" for the publisher_debug_info field.
    String installTypePublisher = install_type + "|" + userProfileSource.getMediaSource() + "|" + userProfileSource.getAdSet();
    args.put("install_type", install_type);
    args.put("publisher_debug_info", installTypePublisher);
    Analytics.logEventWithMapAndFlag("install_type", false, args);

    // Agency_Info is sent 10000 ms later. user_level is read at that moment, not now, and is
    // "not_configured" when the key is missing.
    ThreadUtils.runDelayed(() -> Analytics.logEventWithFlagAndParams("Agency_Info", false,
        "install_type", install_type, "campaign_id", "" + userProfileSource.getCampaignId(),
        "user_level", "" + RemoteConfig.getString("not_configured", "UserLevel")), 10000L);

    if (ViewUtils.isNewUser()) {
      // "selling_point_id" is written immediately below. As a result, only the first start without
      // that key schedules the delayed new-user reports.
      if (!Preferences2.getInstance(AppContextHolder.PREFS_NAME).contains("selling_point_id")) {
        boolean isTablet = getResources().getBoolean(R.bool.b);
        String deviceType = isTablet ? "Tablet" : "Phone";
        if (isTablet) {
          Analytics.logEventWithFlagAndParams("New_User_With_Tablet", true,
              "Country", Locale.getDefault().getCountry().trim());
        }
        Preferences2.getInstance(AppContextHolder.PREFS_NAME).putString("selling_point_id", userProfileSource.getAdSet());
        // Each entry is a delay in seconds, multiplied by 1000 when scheduled. For example, 65
        // runs after 65000 ms and logs "New_User_Agency_Info_65". The largest, 22000, gives
        // 22,000,000 ms, which fits in an int.
        final int[] timeGenPastDaysConfig = new int[]{20, 40, 65, 95, 125, 365, 1850, 7300, 11000, 15000, 22000};
        for (int date : timeGenPastDaysConfig) {
          final String finalDeviceType = deviceType;
          ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
              UserProfileSource.Attribution userProfileSource = UserProfileSource.getSource(LauncherApplication.this);
              FirebaseAnalytics.getInstance(LauncherApplication.this).setUserProperty("MediaSource", userProfileSource.getMediaSource());
              FirebaseAnalytics.getInstance(LauncherApplication.this).setUserProperty("Campaign", userProfileSource.getCampaign());
              FirebaseAnalytics.getInstance(LauncherApplication.this).setUserProperty("Channel", userProfileSource.getChannel());
              if (!configChecked) {
                configChecked = true;
                String userLevel = RemoteConfig.getString("not_configured", "UserLevel");
                // CONFIG_CHANGED is posted for any user level except "1" and "3", including the
                // "not_configured" default.
                if (!"1".equals(userLevel) && !"3".equals(userLevel)) {
                  EventBus.post("hs.commons.config.CONFIG_CHANGED");
                }
              }

              Analytics.logEventWithParams("New_User_Agency_Info_" + date, "install_type", install_type,
                  "user_level", "" + RemoteConfig.getString("not_configured", "UserLevel"),
                  "version_code", "" + AppContextHolder2.getCurrentVersionInfo().versionCode,
                  "device_type", finalDeviceType);
            }
          }, date * 1000);
        }
      }
    } else {
      // Existing users whose recorded versionCode is below 290 get a single report under the
      // runOnce key "old_user_attribution". It is posted on the main looper 120000 ms (two
      // minutes) later.
      if (AppContextHolder2.getVersionInfo().versionCode < 290) {
        Preferences2.getInstance(AppContextHolder.PREFS_NAME).runOnce(
            () -> new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
              @Override
              public void run() {
                Analytics.logEventWithParams("Old_User_Agency_Info", "user_level", "" + RemoteConfig.getString("not_configured", "UserLevel"),
                    "version_code", "" + AppContextHolder2.getCurrentVersionInfo().versionCode,
                    "first_version_code", "" + AppContextHolder2.getVersionInfo().versionCode);
              }
            }, 2 * 60 * 1000), "old_user_attribution");

      }
    }
  }

  private void registerEarphoneReceiver() {
    IntentReceiver receiver = new IntentReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        boolean locked = false;
        try {
          // If the lock-state check throws, the event is logged as unlocked.
          locked = EarphoneState.isLocked(LauncherApplication.this);
        } catch (Exception e) {
          // ignored
        }
        // ACTION_HEADSET_PLUG carries the "state" extra, which is 0 when unplugged and 1 when
        // plugged. Here both 1 and 2 log On, 0 logs Off, and a missing extra (-1) logs nothing.
        switch (intent.getIntExtra("state", -1)) {
          case 1:
          case 2:
            Analytics.logEventWithParams("Launcher_Action_EarPhone", "Type", "On", "Lock_State", locked ? "locked" : "unlocked");
            break;
          case 0:
            Analytics.logEventWithParams("Launcher_Action_EarPhone", "Type", "Off", "Lock_State", locked ? "locked" : "unlocked");
            break;
        }
      }
    };
    ReceiverRegistry.register(this, receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
  }

  private void registerClipboardListener() {
    ClipboardManager cm = null;
    try {
      // A failure to get the clipboard service leaves cm null, and then no listener is added.
      cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    } catch (Exception ignored) {
    }
    if (cm != null) {
      cm.addPrimaryClipChangedListener(() -> Analytics.logEvent("Launcher_Action_Clipboard"));
    }
  }

  private void initAnalyticsOnce() {
    // The fast initialized check skips the runOnce call after init has finished. The flag is set
    // only inside the runnable, after the SDK init returns.
    if (!initialized) {
      ThreadUtils.runOnce(() -> {
        AnalyticsSdk.init(this, new LoggerConfig.Builder().build());
        initialized = true;
      });
    }
  }

  String daysSinceFirstUse() {
    // Whole days since install, rounded down by integer division. For example, 36 hours gives 1
    // day.
    long days = (System.currentTimeMillis() - InstallTimeHelper.getInstallTime()) / 1000 / 3600 / 24;
    if (days <= 1) {
      return "leq 1 day";
    } else if (days <= 5) {
      return "leq 5 days";
    } else if (days <= 10) {
      return "leq 10 days";
    } else if (days > 70) {
      return "greater than 70 days";
    } else {
      // Days 11 to 70 are rounded up to the next multiple of ten. For example, 23 days gives (2 +
      // 1) * 10 = 30, which is "leq 30 days", and 11 days gives "leq 20 days".
      long dayMark = (days / 10 + 1) * 10;
      return "leq " + dayMark + " days";
    }
  }

  public static boolean isLegacyVersion() {
    // True when the recorded versionCode is below 226.
    return AppContextHolder2.getVersionInfo().versionCode < 226;
  }
}
