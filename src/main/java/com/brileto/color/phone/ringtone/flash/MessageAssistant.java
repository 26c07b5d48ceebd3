/*
 * Receives posted status-bar notifications and hands each one to ThreadUtils.runInBackground. It
 * then filters it through a chain of early returns: the alert cool-down, the user and config
 * switches, a supported package, the call category, ongoing or non-clearable state, age over 30
 * seconds, and an empty title or text. A notification that passes gets a tidied title and takes
 * one of two paths. If the floating ball can show, an enabled, non-duplicate notification is
 * cancelled and shown at once. Otherwise a queue-enabled notification is cancelled and inserted or
 * merged into NotificationQueue. init must create the singleton before getInstance or getConfig is
 * used.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.calbefen.notification.NotificationMessageAlertActivity;

public class MessageAssistant {

    private static final String TAG = MessageAssistant.class.getSimpleName();

    // 单例
    private static volatile MessageAssistant INSTANCE = null;

    // 配置项
    private AssistantConfig config;

    // 上一条通知
    private NotificationInfo lastNotification;

    // 默认短信app
    private String defaultSmsPackage;

    /**
     * 初始化
     *
     * @param config
     */
    private MessageAssistant(Context globalContext, AssistantConfig config) {
        this.config = config;
    }

    /**
     * The first call creates the instance and keeps its config; later calls return that instance
     * and ignore the config passed in.
     */
    public static MessageAssistant init(AssistantConfig config) {
        if (INSTANCE == null) {
            INSTANCE = new MessageAssistant(AppContext2.getContext(), config);
        }
        return INSTANCE;
    }

    public static boolean isInitialized() {
        return INSTANCE != null;
    }

    public static MessageAssistant getInstance() {
        if (INSTANCE == null) {
            throw new IllegalStateException("Must call init before get Instance!");
        }
        return INSTANCE;
    }

    public AssistantConfig getConfig() {
        if (config == null) {
            throw new IllegalStateException("Must call init before get Instance!");
        }
        return config;
    }

    /**
     * When show reporting is enabled, it preloads ad slot 1 with the config's report data.
     */
    public void reportAlertDestroy() {
        NotificationMessageAlertActivity.Config code = getConfig().getAlertConfig();
        if (code.isShowReportEnabled()) {
            AdManager.getInstance().preload(1, code.getShowReportData());
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onNotificationPosted(final StatusBarNotification notification) {

        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                handleNotification(notification);
            }
        });
    }

    /**
     * API 18 启动
     * @param notification
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void handleNotification(StatusBarNotification notification) {
        // isDestroyTimeout is true only once the alert interval has passed since the alert screen
        // was last destroyed, so this returns while still inside the cool-down.
        if (!isDestroyTimeout()) {
            Logger.debug(TAG, "MessageAssistant internal invalid.");
            return;
        }

        if (!MessageAssistantUtils.isEnabled()) {
            Logger.debug(TAG, "MessageAssistant setting not enabled.");
            return;
        }

        AssistantConfig assistantConfig = MessageAssistant.getInstance().getConfig();
        if (!assistantConfig.getAlertConfig().isEnabled()) {
            Logger.debug(TAG, "MessageAssistant config not enabled.");
            return;
        }

        if (!NotificationFilter.isSupportedPackage(notification.getPackageName())) {
            return;
        }

        // Notifications in the call category are never turned into message alerts.
        String category = NotificationExtras.getCategory(notification.getNotification());
        if (TextUtils.equals("call", category)) {
            Logger.debug(TAG, "onNotificationPosted(),  at least Lollipop, is call");
            return;
        }

        // The ongoing check applies only before Lollipop; on newer versions, ongoing notifications
        // go on to the clearable check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // under Lollipop
            if (notification.isOngoing()) {
                Logger.debug(TAG, "onNotificationPosted(),  under Lollipop, is ongoing");
                return;
            }

        }

        if (!notification.isClearable()) {
            Logger.debug(TAG, "onNotificationPosted(),  not clearable");
            return;
        }

        final NotificationInfo info = NotificationFilter.toNotificationInfo(notification);

        // Ignore notifications older than 30 seconds.
        if (System.currentTimeMillis() - info.timestamp > 30000) {
            Logger.debug(TAG, "onNotificationPosted, current notification expired(seconds): "
                    + (System.currentTimeMillis() - info.timestamp) / 1000
                    + ";Is your Time-Settings use server time?");
            return;
        }

        // 标题或文字为空
        if (TextUtils.isEmpty(info.title) || TextUtils.isEmpty(info.text)) {
            Logger.debug(TAG, "onNotificationPosted(),  title or text is empty");
            return;
        }

        // tidy title.
        info.title = info.title.replace(": \u200b", "");
        String[] textElements = info.title.split("\\(");
        if (textElements.length > 0) {
            info.title = textElements[0].trim();
        } else {
            info.title = "";
        }

        // The foreground path shows the message directly; the background path only queues it.
        if (FloatingBallChecker.shouldShowFloatingBall()) {
            // Duplicates are detected with NotificationInfo.equals (same package, title and text).
            // lastNotification is updated only on this path.
            if (isPackageEnabled(assistantConfig.getAlertConfig(), notification.getPackageName())
                    && !info.equals(lastNotification)) {
                lastNotification = info;

                // cancel
                NotificationFilter.cancel(notification);

                Logger.info("notification", "show info == " + info);

                NotificationQueue.getInstance().showMessage(info);

            } else {
                Logger.info("notification", "not show  onScreen == " + isPackageEnabled(assistantConfig.getAlertConfig(), notification.getPackageName()));
                Logger.info("notification", "not show  title == " + !TextUtils.isEmpty(info.title) + "  text == " + !TextUtils.isEmpty(info.text));
                Logger.info("notification", "not show  notified == " + !info.equals(lastNotification));
            }

        } else {
            // Queue eligibility uses the separate per-package queue flags, not the alert flags.
            if (isPackageEnabledInBackground(assistantConfig.getAlertConfig(), notification.getPackageName())) {

                // Cancel the old message notification.
                NotificationFilter.cancel(notification);

                //Ignore the notification with which postTime is too early.
                long postTime = System.currentTimeMillis() - notification.getPostTime();
                if (TextUtils.equals(notification.getPackageName(), "com.whatsapp")) {
                    if (postTime > 1000) {
                        Logger.debug(TAG, "post time to early");
                        return;
                    } else {
                        Logger.debug(TAG, "post time " + (postTime));
                    }

                    // Grouped notification message.
                    if (notification.getTag() != null) {
                        Logger.debug(TAG, "onNotificationPosted(), tag != null");
                        NotificationQueue.getInstance().updateGroupedMessage(info);
                        return;
                    }
                }

                Logger.debug(TAG, "onNotificationPosted(), will insert packageName = " + info.packageName);

                NotificationQueue.getInstance().insert(info);
            }

        }
    }

    /**
     * 获取默认短信包名
     *
     * @return
     */
    public String getDefaultSmsPackage() {
        // The lookup result is cached on first use. A null result is not cached, so the lookup
        // runs again on the next call; an empty string is cached.
        if (defaultSmsPackage == null) {
            defaultSmsPackage = MessageAssistantUtils.getDefaultSmsPackage(AppContext2.getContext());
        }
        return defaultSmsPackage;
    }

    /**
     * 判断包名是否需要加入queue以及消息提醒
     *
     * @param config
     * @param pkgName
     * @return
     */
    private boolean isPackageEnabled(NotificationMessageAlertActivity.Config config, String pkgName) {
        boolean enabled = (config.isMessengerAlertEnabled() && TextUtils.equals("com.facebook.orca", pkgName))
                || (config.isWhatsAppAlertEnabled() && TextUtils.equals("com.whatsapp", pkgName))
                || (config.isMessagesAlertEnabled() && TextUtils.equals(PackageConstants.PACKAGE_MESSAGES, pkgName));
        if (!enabled) {
            Logger.info("notification", "not show pkgName == " + pkgName);
            return false;
        }
        return true;

    }

    /**
     * 判断包名是否需要加入queue
     * Determine whether the package name needs to join the queue.
     *
     * @param config
     * @param pkgName
     * @return
     */
    private boolean isPackageEnabledInBackground(NotificationMessageAlertActivity.Config config, String pkgName) {
        // Uses the same three packages as isPackageEnabled, but gated by the queue flags.
        return (config.isMessengerQueueEnabled() && TextUtils.equals("com.facebook.orca", pkgName))
                || (config.isWhatsAppQueueEnabled() && TextUtils.equals("com.whatsapp", pkgName))
                || (config.isMessagesQueueEnabled() && TextUtils.equals(PackageConstants.PACKAGE_MESSAGES, pkgName));
    }

    private boolean isDestroyTimeout() {
        // The destroy time defaults to 0 when it was never stored, so the difference is huge and
        // the check passes. For example, with a 60000 ms interval and a destroy 20000 ms ago,
        // 20000 > 60000 is false and notifications are ignored.
        Preferences2 preferences = Preferences2.getInstance(
                "ACB_PHONE_MESSAGE_ALERT_ACTIVITY_FILE_NAME");
        long lastActiDestroyedTime = preferences.getLong("ACB_PHONE_NOTIFICATION_ALERT_DESTROY_TIME", 0L);
        return System.currentTimeMillis() - lastActiDestroyedTime > config.getAlertConfig().getAlertInterval();
    }
}
