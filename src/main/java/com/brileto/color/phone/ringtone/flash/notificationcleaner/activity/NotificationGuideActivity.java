/*
 * Guides the user to turn on notification access for the cleaner, then forwards to
 * NotificationBlockedActivity. Some entry points named in EXTRA_START_FROM show an animated
 * walkthrough with a button, while four of them skip it and open the system notification-listener
 * settings at once. Opening settings starts a handler poll that checks access every second and is
 * cancelled after two minutes. On success the poll logs analytics and relaunches this activity
 * with EXTRA_IS_AUTHORIZATION_SUCCESS, which onNewIntent handles. onResume also forwards and
 * finishes whenever access is granted and the cleaner is enabled, and pendingOpenCheck makes sure
 * the open-success event and broadcast happen once per settings trip.
 */
package com.brileto.color.phone.ringtone.flash.notificationcleaner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.badge.NotificationServiceV18;
import com.brileto.color.phone.ringtone.flash.BaseActivity2;
import com.brileto.color.phone.ringtone.flash.IntentFactory;
import com.brileto.color.phone.ringtone.flash.NotificationCleanerHelper;
import com.brileto.color.phone.ringtone.flash.NotificationCleanerHelper2;
import com.brileto.color.phone.ringtone.flash.SmsAssistantConfig;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;
import com.brileto.color.phone.ringtone.flash.FlowTracker;
import com.brileto.color.phone.ringtone.flash.ActionBarStyler;
import com.brileto.color.phone.ringtone.flash.ViewFinder;
import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.FontManager;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.data.NotificationCleanerProvider;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.views.AnimatedHorizontalIcons;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.views.AnimatedNotificationGroup;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.views.AnimatedNotificationHeader;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.views.AnimatedShield;

public class NotificationGuideActivity extends BaseActivity2 {
  private static final String TAG = "NOTIFICATION_ORGANIZER_GUIDE_ACTIVITY";

  /**
   * The CHECK message re-posts itself until access is granted; the CANCEL message removes the
   * pending CHECK and so ends the poll.
   */
  private static final int MSG_WHAT_NOTIFICATION_LISTENING_CHECK = 100;
  private static final int MSG_WHAT_NOTIFICATION_LISTENING_CANCEL = 101;

  /**
   * In skip mode the first onResume raises resumeCount from 0 to 1, and the next one (normally the
   * return from settings) finishes the activity because 1 >= 1.
   */
  private static final int MAX_RESUME_COUNT = 1;

  private AnimatedHorizontalIcons horizontalIcons;
  private AnimatedShield shieldView;
  private AnimatedNotificationGroup notificationGroup;
  private AnimatedNotificationHeader notificationHeader;
  private View guideLayer;

  private View contentView;
  private View cardView;
  private ImageView rootImage;
  private LinearLayout phoneContainer;
  /**
   * Set only when onCreate sends the user straight to settings without the guide.
   */
  private boolean skipGuide = false;
  private int resumeCount = 0;
  /**
   * Taken from EXTRA_START_FROM and null when absent; the comparisons use TextUtils.equals, which
   * accepts null.
   */
  private String startFrom;
  /**
   * Set when settings are opened and cleared, with a log line, in onDestroy.
   */
  private boolean waitingForSettings;
  /**
   * Set by openNotificationSettings. Whichever of onResume or onNewIntent first sees access
   * granted logs OpenSuccess, sends the active-notifications broadcast and clears the flag, so
   * neither runs twice.
   */
  private boolean pendingOpenCheck;

  /**
   * Created during construction on the main thread, so messages are handled on the main looper.
   */
  @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_WHAT_NOTIFICATION_LISTENING_CHECK:
          Logger.debug(TAG, "MSG_WHAT_NOTIFICATION_LISTENING_CHECK");

          // While access is still missing, the check is re-posted 1000 ms later; the poll ends
          // only on success or through the CANCEL message.
          if (!NotificationCleanerHelper2.isNotificationAccessGranted(NotificationGuideActivity.this)) {
            Logger.debug(TAG, "MSG_WHAT_NOTIFICATION_LISTENING_CHECK, continue check");
            sendEmptyMessageDelayed(MSG_WHAT_NOTIFICATION_LISTENING_CHECK, 1000);
          } else {
            IntentFactory.getInstance().sendEvent(10009);
            LauncherFloatWindowManager.getInstance().refreshFloatWindow();
            LauncherFloatWindowManager.getInstance().setFloatWindowEnabled(false);

            SmsAssistantConfig.enableSmsCleaning();

            // For the unread-message entry the break leaves the switch, so this path skips the
            // success relaunch below and only logs and marks access as granted.
            if (TextUtils.equals(startFrom, "unread_message_desktop_tip")) {
              Analytics.logEventWithParam("NotificationAccess_Grant_Success", "type",
                  "UnreadMessage");

              Analytics.logEventWithFlag("AuthorityPage_NotificationAccess_Grant_Success",
                  true, "type", "MessageAlert_UnreadMessage");

              EventLogger.logEventWithParams("Permissions_Access_Analysis",
                  "Notification_Access_Granted",
                  "MessageAlert_UnreadMessage");

              FeatureFlags2.markNotificationAccessGranted(AppContextHolder2.getContext());
              break;
            } else {
              Analytics.logEventWithParam("NotificationAccess_Grant_Success", "type",
                  "NotificationCleaner");

              if (TextUtils.equals(startFrom, "NotificationBar")) {
                Analytics.logEventWithFlag("AuthorityPage_NotificationAccess_Grant_Success",
                    true, "type",
                    "NotificationBar_NC");

                EventLogger.logEventWithParams("Permissions_Access_Analysis",
                    "Notification_Access_Granted",
                    "NotificationBar_NC");
              } else if (TextUtils.equals(startFrom,
                  "LauncherSettings")) {
                Analytics.logEventWithFlag("AuthorityPage_NotificationAccess_Grant_Success",
                    true, "type",
                    "LauncherSetting_NC");

                EventLogger.logEventWithParams("Permissions_Access_Analysis",
                    "Notification_Access_Granted",
                    "LauncherSetting_NC");
              } else if (TextUtils.equals(startFrom,
                  "RESULT_PAGE_CARD")) {
                Analytics.logEventWithFlag("AuthorityPage_NotificationAccess_Grant_Success",
                    true, "type",
                    "ResultPage_NC_Card");

                EventLogger.logEventWithParams("Permissions_Access_Analysis",
                    "Notification_Access_Granted",
                    "ResultPage_NC_Card");
              } else {
                Analytics.logEventWithFlag("AuthorityPage_NotificationAccess_Grant_Success",
                    true, "type", startFrom);

                EventLogger.logEventWithParams("Permissions_Access_Analysis",
                    "Notification_Access_Granted",
                    startFrom);
              }
            }

            // The success relaunch does not re-post the check, so the poll stops. NEW_TASK is
            // required because the app context is not an activity. SINGLE_TOP with CLEAR_TOP
            // delivers the intent to an existing instance through onNewIntent instead of creating
            // a new one.
            Intent showTipIntent =
                new Intent(AppContextHolder2.getContext(), NotificationGuideActivity.class);
            showTipIntent.putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS",
                true);

            showTipIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            AppContextHolder2.getContext().startActivity(showTipIntent);
          }
          break;
        case MSG_WHAT_NOTIFICATION_LISTENING_CANCEL:
          Logger.debug(TAG, "MSG_WHAT_NOTIFICATION_LISTENING_CANCEL");
          // Posted 2 minutes after settings open; it removes only the pending check and leaves the
          // activity as it is.
          removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CHECK);
          break;
        default:
          break;
      }
    }
  };

  @Override public void onCreate(Bundle savedInstanceState) {
    Logger.debug(TAG, "onCreate()");

    super.onCreate(savedInstanceState);
    setContentView(R.layout.d6);

    // startFrom is read first because the later branches and click handlers test it. The listeners
    // need the view fields that initViews fills.
    readStartFromIntent();
    initViews();
    setupAnimationListeners();

    if (TextUtils.equals(startFrom, "NotificationBar")) {
      EventLogger.logEventWithParams("Permissions_Access_Analysis",
          "Notification_Access_Guide_Showed",
          "NotificationBar_NC");
    }

    // These four entry points skip the walkthrough. If access and the cleaner are both already on,
    // nothing happens here and onResume forwards at once.
    if (TextUtils.equals(startFrom, "NotificationBar") || TextUtils
        .equals(startFrom, "RESULT_PAGE_CARD")
        || TextUtils.equals(startFrom, "unread_message_desktop_tip")
        || TextUtils.equals(startFrom, "BoostTip")) {
      if (!NotificationCleanerHelper2.isNotificationAccessGranted(NotificationGuideActivity.this)
          || !NotificationCleanerProvider.isCleanerEnabled()) {

        // The cleaner is enabled before settings open, so once access is granted the two-part
        // check in onResume passes.
        NotificationCleanerProvider.setCleanerEnabled(true);
        skipGuide = true;
        resumeCount = 0;

        openNotificationSettings();
      }
    } else {
      // Other entry points show the walkthrough and its guide layer.
      Analytics.logEventWithParam("NotificationCleaner_Guide_Show", "type", startFrom);
      startAnimations();
      guideLayer.setVisibility(View.VISIBLE);
    }
  }

  private void readStartFromIntent() {
    Intent intent = getIntent();
    if (intent != null) {
      startFrom = intent.getStringExtra("EXTRA_START_FROM");
    }
  }

  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();
    FeatureFlags2.setupWindow(this);
    ActionBarStyler.applyTitle(this, getString(R.string.zf), FontManager.getTypeface(FontManager.FontType.ROBOTO_MEDIUM), 0);
  }

  @Override public void onResume() {
    super.onResume();
    Logger.debug(TAG, "onResume()");

    // In skip mode the float window is left untouched; otherwise it is disabled and refreshed on
    // every resume.
    if (skipGuide) {
      if (resumeCount >= MAX_RESUME_COUNT) {
        finish();
      } else {
        resumeCount++;
      }
    } else {
      LauncherFloatWindowManager.getInstance().setFloatWindowEnabled(false);
      LauncherFloatWindowManager.getInstance().refreshFloatWindow();
    }

    // This runs on every resume, including the first one after onCreate, so a user who already has
    // access is sent on without seeing the guide.
    if (NotificationCleanerHelper2.isNotificationAccessGranted(NotificationGuideActivity.this)
        && NotificationCleanerProvider.isCleanerEnabled()) {
      NotificationCleanerHelper.refresh();
      if (pendingOpenCheck) {
        Analytics.logEventWithParam("NotificationCleaner_OpenSuccess", "type", startFrom);
        pendingOpenCheck = false;
        sendActiveNotificationsBroadcast();
      }

      Intent intent = new Intent(NotificationGuideActivity.this, NotificationBlockedActivity.class);
      if (!TextUtils.isEmpty(startFrom)) {
        intent.putExtra("EXTRA_START_FROM", startFrom);
      }
      // CLEAR_TOP with SINGLE_TOP reuses an existing NotificationBlockedActivity instead of
      // stacking a second one.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
          | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivity(intent);
      finish();
    }
  }

  @Override public void onStart() {
    super.onStart();
    // Paired with endFrom in onStop, so each visible period is tracked as one flow.
    FlowTracker.startFlow("Clean");
  }

  @Override public void onStop() {
    super.onStop();
    FlowTracker.endFlow("Clean");
  }

  @Override public void onNewIntent(Intent intent) {
    Logger.debug(TAG, "onNewIntent()");

    super.onNewIntent(intent);
    // A null intent or a missing extra counts as false; any other new intent is ignored.
    boolean isAuthorizationSuccess =
        intent == null ? false : intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false);
    if (isAuthorizationSuccess) {
      // onResume normally runs after onNewIntent and may forward again, but pendingOpenCheck keeps
      // the event and the broadcast from repeating.
      if (pendingOpenCheck) {
        Analytics.logEventWithParam("NotificationCleaner_OpenSuccess", "type", startFrom);

        sendActiveNotificationsBroadcast();

        pendingOpenCheck = false;
      }

      Intent showTipIntent = new Intent(this, NotificationBlockedActivity.class);
      if (!TextUtils.isEmpty(startFrom)) {
        showTipIntent.putExtra("EXTRA_START_FROM", startFrom);
      }
      showTipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
          | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
      startActivity(showTipIntent);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onDestroy() {
    super.onDestroy();

    if (waitingForSettings) {
      waitingForSettings = false;
      Logger.debug(TAG, "onDestroy(), stop ignore system settings lock");
    }

    // Removes both message types so the one-second poll and the two-minute cancel do not outlive
    // the activity.
    handler.removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CANCEL);
    handler.removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CHECK);
  }

  private void initViews() {

    View rootView = ViewFinder.find(this, R.id.pw);
    // Lets the layout draw under the status bar; the insets call below adjusts the affected view.
    rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    ViewFinder.applyInsets(findViewById(R.id.xp), 0, 0, 0, 0);

    contentView = findViewById(R.id.pi);

    cardView = findViewById(R.id.xq);
    // DENSITY_HIGH is 240 dpi, so on screens at or below it the card is shrunk to 90% in both
    // axes.
    if (getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH) {
      cardView.setScaleX(0.9f);
      cardView.setScaleY(0.9f);
    }

    rootImage = (ImageView) findViewById(R.id.xr);
    phoneContainer = (LinearLayout) findViewById(R.id.xs);
    horizontalIcons = (AnimatedHorizontalIcons) findViewById(R.id.xt);
    horizontalIcons.reset();
    shieldView = (AnimatedShield) findViewById(R.id.xw);
    notificationGroup = (AnimatedNotificationGroup) findViewById(R.id.xu);
    notificationHeader = (AnimatedNotificationHeader) findViewById(R.id.xv);
    guideLayer = findViewById(R.id.xx);

    // The button enables the cleaner first. If access already exists it forwards directly with no
    // poll; otherwise it opens settings, which sets pendingOpenCheck.
    findViewById(R.id.xz).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Analytics.logEvent("NotificationCleaner_Guide_BtnClick");
        Analytics.logEventWithParam("NotificationCleaner_Guide_Clicked", "type", startFrom);
        if (TextUtils.equals(startFrom, "NotificationBar")) {
          EventLogger.logEventWithParams("Permissions_Access_Analysis",
              "Notification_Access_Guide_Clicked", "NotificationBar_NC");
        }

        NotificationCleanerProvider.setCleanerEnabled(true);
        if (NotificationCleanerHelper2.isNotificationAccessGranted(NotificationGuideActivity.this)) {
          Analytics.logEventWithParam("NotificationCleaner_OpenSuccess", "type", "GuideClick");
          NotificationCleanerHelper.refresh();

          sendActiveNotificationsBroadcast();

          Intent intent = new Intent(NotificationGuideActivity.this, NotificationBlockedActivity.class);
          if (!TextUtils.isEmpty(startFrom)) {
            intent.putExtra("EXTRA_START_FROM", startFrom);
          }
          startActivity(intent);
          finish();
        } else {
          openNotificationSettings();
        }
      }
    });

    // The real size of the phone image is known only after layout, so this one-shot listener
    // removes itself on its first call. Below API 16 the removal method has its older name.
    rootImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          rootImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
          rootImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        // Sizes derive from the phone frame as laid out (230 x 452 dp). At 230 x 452 px the
        // container is (int) 216.2 x (int) 339 = 216 x 339. It is offset 45.2 down and 5.75
        // sideways, and the sideways offset is negated in RTL. The shield is 69 x 135.
        int imageWidth = rootImage.getWidth();
        int imageHeight = rootImage.getHeight();
        final float offsetTop = imageHeight * 0.1f;

        // The container gets fresh LayoutParams, so any RelativeLayout rules from the XML are
        // dropped and its position comes only from setX and setY.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams((int) (imageWidth * 0.94f), (int) (imageHeight * 0.75f));
        phoneContainer.setX((DisplayUtils.isRtl() ? -1 : 1) * (imageWidth * 0.025f));
        phoneContainer.setY(offsetTop);
        phoneContainer.setLayoutParams(containerParams);

        // The shield reuses its existing params, which keeps its RelativeLayout rules and changes
        // only width and height.
        RelativeLayout.LayoutParams shieldParams = (RelativeLayout.LayoutParams) shieldView.getLayoutParams();
        shieldParams.width = (int) (imageWidth * 0.3f);
        shieldParams.height = (int) (imageHeight * 0.3f);
        shieldView.setLayoutParams(shieldParams);
      }
    });
  }

  private void openNotificationSettings() {
    // Cleared only in onDestroy.
    waitingForSettings = true;

    boolean startSuccess = false;
    try {
      // This action string equals Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS. If starting it
      // throws, startSuccess stays false and the logging and tip are skipped, but the poll below
      // still starts.
      Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
      startSuccess = true;
    } catch (Exception e) {
      Logger.debug(TAG, "start system setting error!");
    }

    // The analytics events and the full-screen overlay tip appear only on API 18+ and only when
    // settings actually opened.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      if (startSuccess) {
        if (TextUtils.equals(startFrom, "unread_message_desktop_tip")) {
          Analytics.logEventWithParam("Authority_NotificationAccess_Guide_showed", "type",
              "UnreadMessage");
        } else {
          Analytics.logEventWithParam("Authority_NotificationAccess_Guide_showed", "type",
              "NotificationCleaner");
        }

        if (TextUtils.equals(startFrom, "NotificationBar")) {
          Analytics.logEventWithFlag("AuthorityPage_NotificationAccess_Guide_Show", true, "type",
              "NotificationBar_NC");
        } else if (TextUtils.equals(startFrom, "LauncherSettings")) {
          Analytics.logEventWithFlag("AuthorityPage_NotificationAccess_Guide_Show", true, "type",
              "LauncherSetting_NC");
        } else if (TextUtils.equals(startFrom, "RESULT_PAGE_CARD")) {
          Analytics.logEventWithFlag("AuthorityPage_NotificationAccess_Guide_Show", true, "type",
              "ResultPage_NC_Card");
        } else if (TextUtils.equals(startFrom, "unread_message_desktop_tip")) {
          Analytics.logEventWithFlag("AuthorityPage_NotificationAccess_Guide_Show", true, "type",
              "MessageAlert_UnreadMessage");
        } else {
          Analytics.logEventWithFlag("AuthorityPage_NotificationAccess_Guide_Show", true, "type",
              startFrom);
        }
        LauncherFloatWindowManager.getInstance()
            .showFullScreenTip(AppContextHolder2.getContext(), LauncherFloatWindowManager.WindowType.NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN, false);
      }
    }

    // Set whether or not settings opened, so a later grant is still reported once.
    pendingOpenCheck = true;

    // Clearing both messages before posting restarts the timers, so repeated calls, such as two
    // button taps, do not stack polls. The cancel fires 2 * 60 * 1000 = 120000 ms later.
    handler.removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CHECK);
    handler.removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CANCEL);
    handler.sendEmptyMessageDelayed(MSG_WHAT_NOTIFICATION_LISTENING_CHECK, 1000);
    handler.sendEmptyMessageDelayed(MSG_WHAT_NOTIFICATION_LISTENING_CANCEL, 2 * 60 * 1000);

    Analytics.logEvent("NotificationCleaner_AccessGuide_Show");
  }

  private void setupAnimationListeners() {
    // The chain is wired here: when the group finishes, the shield starts 300 ms later. When the
    // shield finishes, the header is shown and attached to the group. When the header finishes,
    // the group is shown and the icons start 200 ms later.
    notificationHeader.setOnHeaderAnimationFinishListener(new AnimatedNotificationHeader.Listener() {
      @Override public void onAnimationStart() {
      }

      @Override public void onAnimationFinish() {
        notificationGroup.showGroup();
        horizontalIcons.postDelayed(new Runnable() {
          @Override public void run() {
            horizontalIcons.startAnimation();
          }
        }, 200);
      }
    });

    notificationGroup.setOnAnimationFinishListener(new AnimatedNotificationGroup.Listener() {
      @Override public void onAnimationStart() {
      }

      @Override public void onAnimationFinish() {
        handler.postDelayed(new Runnable() {
          @Override public void run() {
            shieldView.start();
          }
        }, 300);
      }
    });

    shieldView.setOnAnimationFinishListener(new AnimatedShield.Listener() {
      @Override public void onAnimationFinish() {
        notificationHeader.setVisibility(View.VISIBLE);
        notificationGroup.attachHeader(notificationHeader);
      }
    });
  }

  private void startAnimations() {
    // After a 200 ms delay, the icon and group animations are started together.
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        horizontalIcons.playAnimation();
        notificationGroup.startGroupAnimation();
      }
    }, 200);
  }

  private void sendActiveNotificationsBroadcast() {
    Logger.debug(NotificationServiceV18.TAG, "NotificationGuideActivity sendGetActiveNotificationBroadcast");
    Intent intent = new Intent("get_current_active_notifications");
    // Setting the package keeps the broadcast inside this app.
    intent.setPackage(getPackageName());
    sendBroadcast(intent);
  }
}
