/*
 * Shows a one-button card asking for message access: prepareAction builds a click handler, and
 * onPositiveClick runs it after the base click handling. The handler either opens the
 * notification-access guide directly or first requests SMS and call-log permissions, opening the
 * guide only when both are granted, and it logs click analytics in both cases.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.notificationcleaner.activity.NotificationGuideActivity;

public class NotificationAuthorizeCard extends BaseCard {
  /**
   * Set by prepareAction and null until then, so a positive click before that does only the base
   * handling.
   */
  private Runnable pendingAction;

  NotificationAuthorizeCard(Context context) {
    super(context);
  }

  @Override protected int getButtonCount() {
    return 1;
  }

  @Override protected int getSecondaryButtonCount() {
    return 0;
  }

  @Override protected GuideText createHeader() {
    return null;
  }

  @Override protected GuideText createTitle() {
    return new GuideText(getResources().getString(R.string.ka), Color.parseColor("#454545"), 1.0f);
  }

  @Override protected ButtonSpec createButton() {
    return new ButtonSpec(getResources().getColor(R.color.q6), Color.parseColor("#FFFFFF"),
        getResources().getString(R.string.a60),
        (int) getResources().getDimension(R.dimen.hn));
  }

  @Override protected Drawable getIcon() {
    return ContextCompat.getDrawable(context, R.drawable.ajn);
  }

  @Override protected void onCloseClicked(View source) {
    // Disable the close button
  }

  @Override protected void onShown() {
    super.onShown();
    // Window flags go on the hosting activity once the card is shown, before the view event is
    // logged.
    FeatureFlags2.applyWindowFlags(activity.getWindow());
    Analytics.logEvent("Alert_UnreadMessage_Viewed");
  }

  @Override protected Drawable getSecondaryIcon() {
    // Loaded on first use and cached in the inherited field for later calls.
    if (secondaryIcon == null) {
      secondaryIcon = ContextCompat.getDrawable(context, R.drawable.a28);
    }
    return secondaryIcon;
  }

  @Override protected void prepareAction(View targetView) {
    pendingAction = new Runnable() {
      @Override public void run() {
        // Times the whole branch, including both permission requests, for the 2000 ms check in the
        // analytics call below.
        long start = System.currentTimeMillis();

        if (BadgeSettings.isAccessGranted(getContext())) {
          openNotificationGuide();
        } else {
          // Both permissions are requested even if the first is refused, each result gets its own
          // toast, and the guide opens only when both return true.
          boolean r1 = BadgeSettings.requestSmsPermission(true);
          ToastUtils.showToast(r1 ? R.string.zm : R.string.zn);
          boolean r2 = BadgeSettings.requestCallLogPermission(true);
          BadgeSettings.saveState();
          ToastUtils.showToast(r2 ? R.string.zm : R.string.zn);
          Logger.debug("NotificationAuthorizeTip", "Click positive btn, check permission : sms = "
              + (r1) + ", call-log = " + (r2));
          if (r1 && r2) {
            openNotificationGuide();
          }
        }
        // Reported as "Permission" when handling the click took at least 2 seconds.
        Analytics3.logEventWithParams("Alert_UnreadMessage_OK_BtnClicked", "type1",
            (System.currentTimeMillis() - start >= 2000) ? "Permission" : "No Permission", "type2",
            Build.BRAND + "," + Build.MODEL);
      }

      private void openNotificationGuide() {
        // Launches the guide only while notification access is missing, so if access is already
        // granted, a click logs analytics and opens nothing.
        if (!NotificationCleanerHelper2.isNotificationAccessGranted(getContext())) {
          Intent intent = new Intent(getContext(), NotificationGuideActivity.class);
          intent.putExtra("EXTRA_START_FROM", "unread_message_desktop_tip");
          intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
          ActivityLauncher.startActivity(getContext(), intent);
          Analytics.logEventWithParam("UnreadMessage_Guide_Click", "type", "Message_Alert");
        }
      }
    };
    super.prepareAction(targetView);
  }

  @Override protected void onPositiveClick() {
    super.onPositiveClick();
    if (pendingAction != null) {
      pendingAction.run();
    }
  }
}
