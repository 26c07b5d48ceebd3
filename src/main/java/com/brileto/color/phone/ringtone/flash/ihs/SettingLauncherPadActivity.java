/*
 * Opens a system settings screen chosen by a START_TO extra and closes again when a result comes
 * back. startSettings starts it in a new task, and both onCreate and onNewIntent pass through
 * handleIntent. That method asks for notification access (1, only when FeatureFlags2.enabled),
 * opens accessibility settings (2) or dismisses the launcher float window and finishes (3). A
 * receiver for ACTION_CLOSE_SYSTEM_DIALOGS is registered in onCreate and unregistered in
 * onDestroy, and dismisses the float window while this activity lives.
 */
package com.brileto.color.phone.ringtone.flash.ihs;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;

import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.BaseActivity;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.IntentReceiver;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.ReceiverRegistry;
import com.brileto.color.phone.ringtone.flash.SystemDialogHandler;
import com.brileto.color.phone.ringtone.flash.badge.NotificationServiceV18;
import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;

public class SettingLauncherPadActivity extends BaseActivity {
    private final static String logTag = SettingLauncherPadActivity.class.getSimpleName();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets any Context start the activity, including one that is not an
     * Activity, such as a service or the application.
     */
    public static void startSettings(Context context, int startTo) {
        Logger.verbose(logTag, "startSystemSettingsActivity startTo = " + startTo);
        Intent intent = new Intent(context, SettingLauncherPadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("START_TO", startTo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReceiverRegistry.register(this, dialogListener, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Passing null makes handleIntent fall back to getIntent(), the intent that launched this
        // instance.
        handleIntent(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() is not updated by onNewIntent, so the new intent is passed explicitly;
        // otherwise a second startSettings call would replay the first START_TO value.
        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.verbose(logTag, "onDestroy");
        ReceiverRegistry.unregister(this, dialogListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result ends the flow, whatever its code: the float window is hidden and marked
        // inactive before the activity closes.
        Logger.verbose(logTag, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        LauncherFloatWindowManager.getInstance().dismiss();
        LauncherFloatWindowManager.getInstance().setActive(false);
        finish();
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            intent = getIntent();
        }

        if (intent != null) {
            // A missing extra defaults to 1, the notification-access branch; values other than 1
            // to 3 match no case and leave the activity open.
            int startTo = intent.getIntExtra("START_TO", 1);

            Logger.verbose(logTag, "handleIntentEvent startTo = " + startTo);
            switch (startTo) {
                case 1: {
                    // With the flag off, case 1 does nothing, and the activity stays open until
                    // another intent or a result arrives.
                    if (FeatureFlags2.enabled) {
                        NotificationServiceV18.requestNotificationAccess(this, 1);
                    }
                    break;
                }
                case 2: {
                    ActivityLauncher.launch(this, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 1);
                    break;
                }
                case 3: {
                    LauncherFloatWindowManager.getInstance().dismiss();
                    finish();
                    break;
                }
            }
        }
    }

    // Dismisses the float window whenever system dialogs are closed
    private IntentReceiver dialogListener = new IntentReceiver() {

        private SystemDialogHandler handler = new SystemDialogHandler();

        @Override
        public void onReceive(Context context, Intent intent) {
            Runnable runnable = () -> LauncherFloatWindowManager.getInstance().dismiss();

            // The same dismiss runnable fills all five slots, so whichever branch the handler
            // takes for this broadcast, the float window is dismissed.
            handler.handle(intent, runnable, runnable, runnable, runnable, runnable);
        }
    };
}
