/*
 * Static helpers for the message assistant. They store the on/off switch in preferences and notify
 * observers of changes. They decide support from three checks: the default SMS app is Messenger,
 * the config enables the assistant, and the system passes. They also look up the default SMS
 * package in a way that depends on the Android version.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;

import com.calbefen.notification.NotificationMessageAlertActivity;

import java.util.List;

public class MessageAssistantUtils {

    /**
     * Observers subscribed to this event see the change right after the preference is written.
     */
    public static void setEnabled(boolean enabled) {
        Preferences2 provider = Preferences2.getInstance();
        provider.putBoolean("prefs_sms_message_assistant", enabled);

        Analytics3.notifyObservers("NOTIFY_CHANGE_SMS_ASSISTANT");
    }

    public static boolean isEnabled() {
        Preferences2 provider = Preferences2.getInstance();
        // When the user has never set the switch, the config default applies; this needs
        // MessageAssistant to be initialized.
        return provider.getBoolean("prefs_sms_message_assistant", MessageAssistant.getInstance().getConfig().isEnabledByDefault());
    }

    public static boolean isSupported() {
        // All three checks must pass; the default-SMS check runs first.
        return isFacebookDefaultSms()
                && isAssistantConfigured()
                && SystemCheckUtils.isSupported();
    }

    public static boolean isFacebookDefaultSms() {
        // Whether the default sms app is com.facebook.orca.
        String defaultSms = getDefaultSmsPackage(AppContext2.getContext());
        return TextUtils.equals(defaultSms, "com.facebook.orca");
    }

    public static boolean isAssistantConfigured() {
        NotificationMessageAlertActivity.Config config = MessageAssistant.getInstance().getConfig().getAlertConfig();
        // Needs the SMS assistant flag plus at least one Messenger flag, either alert or queue.
        return config.isSmsAssistantEnabled() && (config.isMessengerAlertEnabled() || config.isMessengerQueueEnabled());
    }

    public static String getDefaultSmsPackage(Context context) {
        String defaultSmsPackage = "";

        // KitKat and later ask the Telephony API; any exception is swallowed and leaves the result
        // as "".
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            try {
                defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
            } catch (Exception e) {
            }
        } else  {
            // Older versions take the package of the first activity resolving a VIEW intent for
            // the mms-sms type, or null when none resolves.
            Intent intent = new Intent("android.intent.action.VIEW").addCategory("android.intent.category.DEFAULT").
                    setType("vnd.android-dir/mms-sms");
            List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, 0);
            if (resolveInfo != null && !resolveInfo.isEmpty()) {
                defaultSmsPackage = resolveInfo.get(0).activityInfo.packageName;
            } else {
                defaultSmsPackage = null;
            }
        }

        return defaultSmsPackage;
    }
}
