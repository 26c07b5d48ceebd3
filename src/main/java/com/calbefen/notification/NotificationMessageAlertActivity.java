/*
 * Shows the queued message groups one sender at a time, or the notification-access guide, and
 * reports each step to the listener. onCreate takes the display config and reporter from the
 * MessageAssistant singleton and wires the home/recents watcher and the buttons. It then either
 * shows the guide, or copies the queue's groups, shows the first one and loads an ad. Button, key,
 * watcher and ad-click exits go through finishWithReason, which keeps the first reason given.
 * onDestroy uses whether groups or the guide were shown to decide whether to clear the queue, save
 * the destroy time and report the close.
 */
package com.calbefen.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.AdFragment;
import com.brileto.color.phone.ringtone.flash.AppContext2;
import com.brileto.color.phone.ringtone.flash.BaseActivity;
import com.brileto.color.phone.ringtone.flash.ContactGroup;
import com.brileto.color.phone.ringtone.flash.HighlightController;
import com.brileto.color.phone.ringtone.flash.MessageAssistant;
import com.brileto.color.phone.ringtone.flash.MessageAssistantUtils;
import com.brileto.color.phone.ringtone.flash.MessageGroup;
import com.brileto.color.phone.ringtone.flash.NotificationAccessChecker;
import com.brileto.color.phone.ringtone.flash.NotificationAdapter;
import com.brileto.color.phone.ringtone.flash.NotificationGroup;
import com.brileto.color.phone.ringtone.flash.NotificationQueue;
import com.brileto.color.phone.ringtone.flash.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The message center alert: the chat messages (Messenger, WhatsApp, Messages) that the message
 * assistant took from the status bar and queued, one sender at a time, with "next", "reply"
 * (opens the chat in its app), close and a menu that turns the assistant off; an ad below when
 * the display config allows it. Without notification access it shows the access guide instead. Its
 * destroy time starts the interval before the assistant takes notifications again.
 */
public class NotificationMessageAlertActivity extends BaseActivity {

    /**
     * Read in onCreate to choose the lock-screen flag and the "OnLockScreen"/"NotOnLockScreen"
     * label for the show report.
     */
    public static final String EXTRA_ON_LOCK_SCREEN = "com.calbefen.notification.extra.ON_LOCK_SCREEN";
    /**
     * When true, onCreate calls listener.onBackToDesktop() after the first group is shown.
     */
    public static final String EXTRA_BACK_TO_DESKTOP = "com.calbefen.notification.extra.BACK_TO_DESKTOP";

    /** Where the destroy time is kept (MessageAssistant reads it). */
    public static final String PREFS_NAME = "ACB_PHONE_MESSAGE_ALERT_ACTIVITY_FILE_NAME";
    /**
     * Holds System.currentTimeMillis() at destroy, written only when groups or the guide were
     * shown.
     */
    public static final String KEY_DESTROY_TIME = "ACB_PHONE_NOTIFICATION_ALERT_DESTROY_TIME";
    /** Alerts shown since the app's last launch (for the "msgSrcCount" report). */
    private static int countSinceLastLaunch;

    /**
     * A snapshot of the queue taken in onCreate. onDestroy treats a non-empty list as proof that
     * messages were shown.
     */
    private final List<MessageGroup> groups = new ArrayList<>();
    /**
     * Position of the group on screen; the next button advances from it.
     */
    private int index;
    /**
     * Lets onDestroy record the destroy time and report the close even though no groups were
     * loaded on the guide path.
     */
    private boolean guideShown;
    /**
     * Stays null until the first finishWithReason call; a null at destroy is reported as
     * ACTIVITY_DESTROY.
     */
    private CloseReason closeReason;
    /**
     * Reports home and recents presses through its listener so they close the alert with their own
     * reasons; it is stopped both in finishWithReason and in onDestroy.
     */
    private HighlightController homeWatcher;
    private String alertShowWhere;

    private DisplayConfig displayConfig;
    private AlertListener listener;

    /** Why the alert closed. */
    public enum CloseReason {
        BACK,
        CLOSE,
        MENU_CLOSE,
        HOME,
        RECENTS,
        CONTENT,
        REPLY,
        CLICK_AD,
        GUIDE,
        /**
         * Never passed to finishWithReason; onDestroy reports it when the alert closed without a
         * recorded reason.
         */
        ACTIVITY_DESTROY
    }

    /**
     * The alert's switches (the app's feature gives them): which sources are taken over (shown at
     * once as an alert or on the floating ball, or only queued), the time after an alert during
     * which nothing is taken, and the show report.
     */
    public interface Config {
        boolean isEnabled();

        boolean isFloatingBallEnabled();

        boolean isSmsAssistantEnabled();

        boolean isMessengerAlertEnabled();

        boolean isWhatsAppAlertEnabled();

        boolean isMessagesAlertEnabled();

        boolean isMessengerQueueEnabled();

        boolean isWhatsAppQueueEnabled();

        boolean isMessagesQueueEnabled();

        /** Milliseconds after an alert closed during which no notification is taken. */
        long getAlertInterval();

        boolean isShowReportEnabled();

        /** The placement the show report preloads. */
        String getShowReportData();
    }

    /** What the alert may show: its ad and the sources; the app's feature gives the answers. */
    public interface DisplayConfig {
        String getAdPlacement();

        boolean isAdEnabled();

        boolean isAdAvailable();

        boolean showAds();

        boolean canJumpToDefault();

        boolean isLockScreenAllowed();

        boolean isReady();

        boolean shouldShowWhenNotLocked();

        boolean isAnyMessengerEnabled();

        boolean isFbMessengerEnabled();

        boolean isWhatsappEnabled();

        boolean isSmsEnabled();

        boolean shouldShowMessageAd();

        /** The alert's ad placement, activated at start (AdInitializer). */
        default String getPackage() {
            return getAdPlacement();
        }

        default boolean isEnabled() {
            return isAdEnabled();
        }

        /** The placement is activated also when the ad is available without being enabled. */
        default boolean isOverride() {
            return isAdAvailable();
        }
    }

    /** What the alert reports. */
    public interface AlertListener {
        void onAdChance(boolean forcedShow);

        void onAlertClosed(CloseReason type);

        void onAdShown();

        void onAdClicked();

        void onNextClicked(String target);

        void onReplyClicked(String target);

        void onBackToDesktop();

        void onMessageShown(int countSinceLastLaunch, String type, String alertShowWhere);

        void onSendClicked(String target);

        void onContentClicked(String target);

        void onGuideShown(int order);

        void onGuideOkClicked();

        void onFloatingBallShown(int msgCount, String where);
    }

    /** Told when the user goes from the access guide to the system's notification access page. */
    public interface GuideCallback {
        void onGuideStarted();
    }

    /** Opens the alert in a new task; onLockScreen lets it show over the lock screen. */
    public static void launch(boolean onLockScreen, boolean backToDesktop) {
        Context context = AppContext2.getContext();
        Intent intent = new Intent(context, NotificationMessageAlertActivity.class);
        intent.putExtra(EXTRA_ON_LOCK_SCREEN, onLockScreen);
        intent.putExtra(EXTRA_BACK_TO_DESKTOP, backToDesktop);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ActivityLauncher.launch(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes MessageAssistant already holds a config that provides both the display config
        // and the reporter; both are used without null checks.
        displayConfig = MessageAssistant.getInstance().getConfig().getDisplayConfig();
        listener = MessageAssistant.getInstance().getConfig().getReporter();
        boolean onLockScreen = getIntent().getBooleanExtra(EXTRA_ON_LOCK_SCREEN, false);
        alertShowWhere = onLockScreen ? "OnLockScreen" : "NotOnLockScreen";
        // The window shows over the lock screen only when the intent asked for it and both display
        // checks pass.
        if (onLockScreen && displayConfig.isLockScreenAllowed() && displayConfig.shouldShowWhenNotLocked()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.notification_message_alert);

        // The watcher starts before any early return, so the guide path and the empty-queue path
        // also leave through its stop calls.
        homeWatcher = new HighlightController(getApplicationContext());
        homeWatcher.setControllerListener(new HighlightController.ControllerListener() {
            @Override
            public void onHome() {
                finishWithReason(CloseReason.HOME);
            }

            @Override
            public void onRecents() {
                finishWithReason(CloseReason.RECENTS);
            }
        });
        homeWatcher.start();

        findViewById(R.id.alert_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithReason(CloseReason.CLOSE);
            }
        });
        findViewById(R.id.alert_menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View disable = findViewById(R.id.alert_disable_btn);
                // The menu button only toggles the disable button between visible and gone; the
                // disable button does the work.
                disable.setVisibility(disable.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.alert_disable_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the assistant off before closing, so the MENU_CLOSE report follows the
                // disable.
                MessageAssistantUtils.setEnabled(false);
                finishWithReason(CloseReason.MENU_CLOSE);
            }
        });

        // The guide path returns before groups are filled, so onDestroy does not clear the queue.
        if (!NotificationAccessChecker.isGranted()) {
            showGuide();
            return;
        }
        groups.addAll(NotificationQueue.getInstance().getMessageGroups());
        // With nothing queued, the activity closes through plain finish(): no reason, no destroy
        // time and no report, because groups is empty and guideShown is false.
        if (groups.isEmpty()) {
            finish();
            return;
        }
        showGroup(0);
        // Counted only for alerts that reach a shown group; the value is static, so it keeps
        // counting across alerts in the same process.
        countSinceLastLaunch++;
        listener.onMessageShown(countSinceLastLaunch, typeOf(groups.get(0)), alertShowWhere);
        if (getIntent().getBooleanExtra(EXTRA_BACK_TO_DESKTOP, false)) {
            listener.onBackToDesktop();
        }
        // The ad is loaded only after a group is shown, never for the guide.
        loadAd();
    }

    /** Notification access is off: one card that leads to the system's access page. */
    private void showGuide() {
        guideShown = true;
        findViewById(R.id.alert_message_layout).setVisibility(View.GONE);
        findViewById(R.id.alert_guide_layout).setVisibility(View.VISIBLE);
        listener.onGuideShown(1);
        findViewById(R.id.alert_guide_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGuideOkClicked();
                // The guide listener is optional; without one, OK just closes the alert with
                // GUIDE.
                GuideCallback guide = MessageAssistant.getInstance().getConfig().getGuideListener();
                if (guide != null) {
                    guide.onGuideStarted();
                }
                finishWithReason(CloseReason.GUIDE);
            }
        });
    }

    /**
     * Rebuilds the whole card for the given position with a fresh layout manager and adapter. Each
     * listener captures this group, so a next click reports the group being left.
     */
    private void showGroup(int position) {
        index = position;
        final MessageGroup group = groups.get(position);
        TextView name = (TextView) findViewById(R.id.alert_contact_name);
        // Uses the contact's name when the group has a contact with a name, else the group's key.
        name.setText(group.contact != null && group.contact.getName() != null ? group.contact.getName() : group.key);
        TextView count = (TextView) findViewById(R.id.alert_message_count);
        // The counter is 1-based: showing position 1 of three groups passes 2 and 3.
        count.setText(getString(R.string.app_message_alert_count, position + 1, groups.size()));

        RecyclerView list = (RecyclerView) findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        NotificationAdapter adapter = new NotificationAdapter(group.messages);
        adapter.setOnItemClickListener(new NotificationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick() {
                listener.onContentClicked(typeOf(group));
                openChat(group, CloseReason.CONTENT);
            }
        });
        list.setAdapter(adapter);

        View next = findViewById(R.id.alert_next_btn);
        // With a single group there is nothing to cycle to, so the next button is hidden.
        next.setVisibility(groups.size() > 1 ? View.VISIBLE : View.GONE);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNextClicked(typeOf(group));
                // Wraps to the start: with three groups, index 2 goes to (2 + 1) % 3 = 0.
                showGroup((index + 1) % groups.size());
            }
        });
        findViewById(R.id.alert_reply_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReplyClicked(typeOf(group));
                openChat(group, CloseReason.REPLY);
            }
        });
    }

    /** Opens the chat the way its notification would have (its content intent), else its app. */
    private void openChat(MessageGroup group, CloseReason reason) {
        if (group instanceof ContactGroup) {
            Intent sms = ((ContactGroup) group).getIntent();
            if (sms != null) {
                ActivityLauncher.startActivity(this, sms);
            }
        } else if (group instanceof NotificationGroup) {
            NotificationGroup notificationGroup = (NotificationGroup) group;
            Notification notification = notificationGroup.getNotification();
            boolean opened = false;
            if (notification != null && notification.contentIntent != null) {
                try {
                    notification.contentIntent.send();
                    opened = true;
                } catch (PendingIntent.CanceledException e) {
                    // A cancelled pending intent falls through to launching the notification's
                    // package.
                    opened = false;
                }
            }
            if (!opened) {
                Intent launch = getPackageManager().getLaunchIntentForPackage(notificationGroup.getPackageName());
                if (launch != null) {
                    ActivityLauncher.startActivity(this, launch);
                }
            }
        }
        finishWithReason(reason);
    }

    private void loadAd() {
        // An ad needs both checks; if either fails, no ad chance is reported and no fragment is
        // added.
        if (!displayConfig.isAdAvailable() || !displayConfig.showAds()) {
            return;
        }
        listener.onAdChance(false);
        AdFragment fragment = new AdFragment();
        fragment.setAdListener(new AdFragment.AdListener() {
            @Override
            public void onAdLoaded() {
                findViewById(R.id.ad_fragment).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdShown() {
                listener.onAdShown();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
                // An ad click closes the alert, so CLICK_AD becomes the close reason unless
                // another reason was recorded first.
                finishWithReason(CloseReason.CLICK_AD);
            }
        });
        Bundle bundle = new Bundle();
        // The fragment reads these two arguments: whether the message ad may show, and the
        // placement to load.
        bundle.putBoolean("ACB_PHONE_MESSAGE_AD_SHOW", displayConfig.shouldShowMessageAd());
        bundle.putString("ad_placement", displayConfig.getAdPlacement());
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().add(R.id.ad_fragment, fragment).commit();
    }

    /** "Messenger", "WhatsApp" or "SMS" for the report. */
    static String typeOf(MessageGroup group) {
        // Type codes 2 and 3 get their own labels; every other code, including unknown ones,
        // reports as "SMS".
        switch (group.type) {
            case 2:
                return "WhatsApp";
            case 3:
                return "Messenger";
            default:
                return "SMS";
        }
    }

    private void finishWithReason(CloseReason reason) {
        // Only the first reason sticks. For example, a reply click records REPLY, and a home press
        // reported before the activity goes away does not replace it.
        if (closeReason == null) {
            closeReason = reason;
        }
        if (homeWatcher != null) {
            homeWatcher.stop();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithReason(CloseReason.BACK);
    }

    @Override
    protected void onDestroy() {
        if (homeWatcher != null) {
            homeWatcher.stop();
        }
        if (!groups.isEmpty()) {
            // What was shown has been read: the queue empties.
            NotificationQueue.getInstance().clear();
        }
        if (!groups.isEmpty() || guideShown) {
            // This timestamp starts the interval during which the assistant takes no
            // notifications.
            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                    .putLong(KEY_DESTROY_TIME, System.currentTimeMillis()).apply();
            // Reports the recorded reason, or ACTIVITY_DESTROY when the activity went away without
            // one, as after a system kill.
            listener.onAlertClosed(closeReason != null ? closeReason : CloseReason.ACTIVITY_DESTROY);
            MessageAssistant.getInstance().reportAlertDestroy();
        }
        super.onDestroy();
    }
}
