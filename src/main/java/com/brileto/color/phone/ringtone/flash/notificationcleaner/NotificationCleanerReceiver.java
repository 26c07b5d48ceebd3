/*
 * Clears the notification cleaner's data for an app once it is fully uninstalled. On API 18+, a
 * package-removed broadcast that is not part of an update first asks the cleaner provider to drop
 * the package from its unblock list. It then deletes that package's stored notifications on a
 * background thread and refreshes the cleaner.
 */
package com.brileto.color.phone.ringtone.flash.notificationcleaner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.BaseBroadcastReceiver;
import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.BackgroundExecutor;
import com.brileto.color.phone.ringtone.flash.NotificationCleanerHelper;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.data.NotificationCleanerProvider;

public class NotificationCleanerReceiver extends BaseBroadcastReceiver {

  @Override
  public void handleReceive(Context context, Intent intent) {
    // Null intents, intents without an action and devices below API 18 (JELLY_BEAN_MR2) are
    // ignored.
    if (intent == null || TextUtils.isEmpty(intent.getAction())
        || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      return;
    }
    switch (intent.getAction()) {
      case Intent.ACTION_PACKAGE_REMOVED:
        // EXTRA_REPLACING is true when the removal is half of an update reinstall, so the app's
        // records are kept in that case.
        if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
          Uri data = intent.getData();
          if (data != null) {
            // For a package: URI the scheme-specific part is the package name, e.g.
            // "package:com.example.app" gives "com.example.app".
            final String packageName = data.getSchemeSpecificPart();
            if (!TextUtils.isEmpty(packageName)) {
              Bundle extras = new Bundle();
              extras.putString("EXTRA_APP_PACKAGE_NAME", packageName);
              // This provider call runs synchronously on the receiver's thread; the method name
              // and the extras key must match what the provider expects.
              AppContextHolder2.getContext().getContentResolver().call(
                  NotificationCleanerProvider.getUnblockListUri(AppContextHolder2.getContext()),
                  "METHOD_REMOVE_APP_FROM_UNBLOCK_LIST", null, extras);

              // The delete runs first and the refresh afterwards, so the refresh sees the
              // package's rows already gone; packageName is final so the Runnable can capture it.
              BackgroundExecutor.execute(new Runnable() {
                @Override public void run() {
                  AppContextHolder2.getContext().getContentResolver().delete(
                      NotificationCleanerProvider.getNotificationUri(AppContextHolder2.getContext()),
                      "package_name=?", new String[]{packageName});
                  NotificationCleanerHelper.refresh();
                }
              });
            }
          }
        }
        break;
      default:
        break;
    }
  }
}
