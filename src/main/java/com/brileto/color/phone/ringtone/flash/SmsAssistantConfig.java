/*
 * Answers SMS assistant feature switches. Most come from remote config under
 * Application/ScreenFlash with a false default; a few also read the local MessageAssistantUtils
 * switch. The static forceEnable flag short-circuits every switch except isFloatingBallOn to true.
 * isSmsAssistantEnabled also requires the install to predate a remote cutoff date.
 * enableSmsCleaning sets the local switch that isSmsAssistantReady and isWhatsappSourceOn read.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.notificationcleaner.data.NotificationCleanerProvider;

import java.util.Date;

public class SmsAssistantConfig {
    /**
     * forces all SMS assistant switches on
     */
    private static boolean forceEnable = false;

    public static boolean isSmsAssistantEnabled() {

        // Unless forced, the remote Enable key and the install-date check must both hold.
        boolean smsAssistantOn = forceEnable;
        if (!forceEnable) {
            smsAssistantOn = (RemoteConfig
                    .getBooleanConfig(false, "Application",
                            "ScreenFlash",
                            "SMSAssistant", "Enable")
                    && isActiveBeforeDate());
            int curVersionCode = AppContext.getPackageInfo().versionCode;
            if (curVersionCode >= 441) {
            }
        }

        return smsAssistantOn;
    }

    public static boolean isFbMessengerSourceOn() {
        return forceEnable || RemoteConfig
                .getBooleanConfig(false, "Application",
                        "ScreenFlash",
                        "SMSAssistant",
                        "SourceSwitch", "FBMessenger");
    }

    public static boolean isShowWhenNotLocked() {
        return forceEnable || RemoteConfig
                .getBooleanConfig(false, "Application",
                        "ScreenFlash",
                        "SMSAssistant",
                        "ShowWhenNotLock");
    }

    public static boolean isAnyMessengerEnabled() {
        return forceEnable || isFbMessengerSourceOn();
    }

    /**
     * Needs both the local switch and the remote Whatsapp source key.
     */
    public static boolean isWhatsappSourceOn() {
        return forceEnable || (MessageAssistantUtils.isEnabled() && RemoteConfig
                .getBooleanConfig(false, "Application",
                        "ScreenFlash",
                        "SMSAssistant",
                        "SourceSwitch", "Whatsapp"));
    }

    public static boolean isShowWhenNotLockedAllowed() {
        return forceEnable || RemoteConfig
                .getBooleanConfig(false, "Application",
                        "ScreenFlash",
                        "SMSAssistant",
                        "ShowWhenNotLock");
    }

    public static boolean isSmsSourceOn() {
        return forceEnable || RemoteConfig
                .getBooleanConfig(false, "Application",
                        "ScreenFlash",
                        "SMSAssistant",
                        "SourceSwitch", "SMS");
    }

    public static boolean isSmsAssistantReady() {
        return forceEnable || MessageAssistantUtils.isEnabled();
    }

    /**
     * On when either the assistant's Enable key or the general ShowSettings key is set.
     */
    public static boolean isSmsAssistantSettingsOn() {
        return forceEnable
                || (RemoteConfig.getBooleanConfig(false,
                "Application", "ScreenFlash",
                "SMSAssistant", "Enable")
                || RemoteConfig.getBooleanConfig(false,
                "Application", "ScreenFlash",
                "ShowSettings"));
    }

    /**
     * Turns on both the notification cleaner and the message assistant switch.
     */
    public static void enableSmsCleaning() {
        NotificationCleanerProvider.setEnabled(true);
        MessageAssistantUtils.setEnabled(true);
    }

    /**
     * Unlike the other switches, this one defaults to true and ignores forceEnable.
     */
    public static boolean isFloatingBallOn() {
        return RemoteConfig
                .getBooleanConfig(true, "Application",
                        "ScreenFlash",
                        "FloatingBall");
    }

    public static boolean isActiveBeforeDate() {
        String dateStr = RemoteConfig.getStringConfig("2020-01-01",
                "Application", "ScreenFlash",
                "ActiveBeforeTime");
        // Expects year, month and day numbers split on dashes. The default 2020-01-01 becomes
        // Date(120, 0, 1) at local midnight, because this constructor takes years since 1900 and
        // zero-based months. A value without three numeric parts throws.
        String[] dateStrings = dateStr.split("-");
        Date onlineDate = new Date(Integer.parseInt(dateStrings[0]) - 1900,
                Integer.parseInt(dateStrings[1]) - 1, Integer.parseInt(dateStrings[2]));

        // True only when the install time is strictly earlier than that midnight.
        return new Date(SafeMode.getInstallTime()).before(onlineDate);
    }

    /**
     * The message box: the notification alert's ad goes to the "MessageBox" placement and its
     * open button may jump to the default app. Off unless remote config turns it on.
     */
    public static boolean isMessageBoxEnabled() {
        return forceEnable || RemoteConfig
                .getBooleanConfig(false, "Application",
                        "ScreenFlash",
                        "SMSAssistant", "MessageBox");
    }
}
