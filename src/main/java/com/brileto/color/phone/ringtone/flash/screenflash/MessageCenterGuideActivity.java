/*
 * Translucent guide screen that asks the user to grant notification access. The OK button opens
 * the access settings through showNotificationAccessGuide, schedules a check 30 s later that logs
 * grant events if access has been gained, logs the click and finishes. Tapping the white area just
 * finishes. Each creation increments a stored show counter and logs it.
 */
package com.brileto.color.phone.ringtone.flash.screenflash;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.BackgroundExecutor;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.NotificationAccessChecker;
import com.brileto.color.phone.ringtone.flash.Preferences;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;
import com.brileto.color.phone.ringtone.flash.ihs.SettingLauncherPadActivity;

public class MessageCenterGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        Button button = (Button) findViewById(R.id.nd);
        // finish() runs right after the delayed check is scheduled. The check touches no activity
        // state, so it can still run after the activity is gone.
        button.setOnClickListener(v -> {
            showNotificationAccessGuide();

            // The check runs 30 × 1000 = 30000 ms later, giving the user time to grant access in
            // settings. Events are logged only if access is held at that moment.
            BackgroundExecutor.executeDelayed(() -> {
                if (NotificationAccessChecker.isNotificationAccessGranted()) {
                    Analytics.logEvent("Settings_SMS_Assistant_NotificationAccess_Gained");

                    Analytics.logEventWithParams("NotificationAccess_Grant_Success",
                            "type", "WhatsApp");

                    Analytics.logEventWithFlag("AuthorityPage_NotificationAccess_Grant_Success", true, "type", "WhatsApp");
                    EventLogger.logEventWithParams("Permissions_Access_Analysis", "Notification_Access_Granted", "WhatsApp");

                }
            }, 30 * DateUtils.SECOND_IN_MILLIS);

            Analytics.logEvent("Settings_SMS_Assistant_NotificationAccess_Guide_OK_Btn_Clicked");
            Analytics.logEventWithParams("WhatsAppFB_Guide_Click", "type", "LauncherSettings");
            finish();
        });

        View whiteArea = findViewById(R.id.wv);
        whiteArea.setOnClickListener(v -> finish());

        // Read, increment, then write back. The pre-increment makes the first showing log "1", and
        // any count above 9, such as the 12th showing, logs as "9+".
        int times = Preferences.getInstance().getInt("MESSAGE_CENTER_GUIDE_SHOW_TIMES", 0);
        Preferences.getInstance().putInt("MESSAGE_CENTER_GUIDE_SHOW_TIMES", ++times);
        Analytics.logEventWithParams("Settings_SMS_Assistant_NotificationAccess_Guide_Shown",
                "order", times > 9 ? "9+" : times + "");

        Analytics.logEventWithParams("WhatsAppFB_Guide_Show", "type", "LauncherSettings");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations removes the transition when the activity leaves the
        // foreground.
        overridePendingTransition(0, 0);
    }

    /**
     * type stays 0 if opening the settings throws. The exception is swallowed, and no guide
     * overlay or events follow.
     */
    public static void showNotificationAccessGuide() {

        int type = 0;
        try {
            SettingLauncherPadActivity.startSettings(AppContextHolder2.getContext(), 1);
            type = 1;
        } catch (Exception e) {
        }
        // The full-screen overlay and its events need both API 18 or later and a settings launch
        // that did not throw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && type != 0) {
            Analytics.logEventWithParams("Authority_NotificationAccess_Guide_showed","type", "WhatsApp");
            Analytics.logEventWithFlag("AuthorityPage_NotificationAccess_Guide_Show", true, "type", "WhatsApp");
            LauncherFloatWindowManager.getInstance().showFullScreenGuide(AppContextHolder2.getContext(),
                    LauncherFloatWindowManager.Type.NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN,false);
        }
    }

}
