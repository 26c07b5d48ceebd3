/*
 * Shows one incoming message as a pop-up alert. onCreate reads the message and contact from the
 * launching intent, then builds a one-item list, a reply box, close and open-app buttons and an ad
 * fragment; when no message was passed it finishes at once. Button, back, home, recents, ad-click
 * and reply exits all run through finishWithReason, which reports the reason to the AlertTracker
 * from MessageAssistant's config, stops the home watcher and finishes. onResume and onPause add up
 * visible seconds in stayTime, which onDestroy buckets into an analytics event along with the ad
 * outcome.
 */
package com.calbefen.sms;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.AdFragment;
import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.Analytics3;
import com.brileto.color.phone.ringtone.flash.BaseActivity;
import com.brileto.color.phone.ringtone.flash.ContactInfo;
import com.brileto.color.phone.ringtone.flash.HighlightController;
import com.brileto.color.phone.ringtone.flash.MessageAssistant;
import com.brileto.color.phone.ringtone.flash.NotificationAdapter;
import com.brileto.color.phone.ringtone.flash.NotificationData;
import com.brileto.color.phone.ringtone.flash.NotificationItem2;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.RemoteConfig;

import java.util.ArrayList;

@Deprecated
public class SmsMessageAlertActivity extends BaseActivity {
    private static final String TAG = SmsMessageAlertActivity.class.getSimpleName();

    /**
     * Message passed in the launching intent; when it is absent the activity finishes in onCreate
     * without building any views.
     */
    private NotificationData smsInfo;
    /**
     * Optional sender contact; when it is null or has an empty name, the message title is shown
     * instead.
     */
    private ContactInfo contact;
    /**
     * Main-thread handler whose pending callbacks and messages are cleared in finishWithReason.
     */
    private Handler handler = new Handler();
    /**
     * Set by the ad fragment's onAdShown callback and reported to the tracker in onDestroy.
     */
    private boolean adShown;

    /**
     * Reports home and recents presses so the alert can close with the matching ExitReason;
     * started in onCreate and stopped on exit.
     */
    private HighlightController homeWatcher;

    private ImageView replyButton;
    private ProgressBar progressBar;
    private ImageView sendFailedTip;
    private EditText editText;
    private BroadcastReceiver messageReceiver;

    private AdConfig adConfig;
    private AlertTracker alertTracker;

    /**
     * Uptime in milliseconds at the last resume; onPause subtracts it to get the visible interval.
     */
    private long resumeTime;
    private long stayTime;

    /**
     * Placement label sent with the stay-time event; set to NotOnLockScreen when the alert is
     * shown.
     */
    private String alertShowWhere;

    /**
     * Ad settings supplied through MessageAssistant's config; subclasses decide whether ads are
     * enabled and available and where they are placed.
     */
    public abstract static class AdConfig {
        public abstract boolean isAdEnabled();
        public abstract boolean isAdAvailable();
        public abstract String getAdPlacement();

        /**
         * Reads the remote-config flag at Application/ScreenFlash/CallAssistant/ShowAds,
         * defaulting to false; loadAd passes the result to the ad fragment.
         */
        public boolean showAds() {
            return RemoteConfig.getBoolean(false,
                    "Application", "ScreenFlash", "CallAssistant", "ShowAds");
        }

        /**
         * When true, showAlert reveals the jump-to-default button that opens the SMS app.
         */
        public boolean canJumpToDefault() {
            return true;
        }
    }

    /**
     * Receives show, exit and click events from the alert; the click hooks log fixed Analytics3
     * events unless overridden, while the three ad hooks must be supplied by a subclass.
     */
    public abstract static class AlertTracker {
        public void onShow() {}
        public void onAction(ExitReason reason) {}

        public void onReplyClicked() {
            Analytics3.trackEvent("Message_View_Reply_Clicked");
        }

        public void onInputFocused() {

        }

        public void onOpenAppClicked() {
            Analytics3.trackEvent("Message_View_OpenApp_Clicked");
        }

        public void onCloseClicked() {
            Analytics3.trackEvent("Message_View_Close_Clicked");
        }

        public abstract void onAdShown(boolean show);
        public abstract void onAdClicked();
        public abstract void onAdDisplayed();
    }

    /**
     * Why the alert closed, passed to AlertTracker.onAction.
     */
    public enum ExitReason {
        BACK,
        HOME,
        RECENTS,
        CLOSE,
        OPEN_APP,
        REPLY,
        CLICK_AD,
        READ_CONTACT_ERROR,
        ACTIVITY_DESTROY
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both config objects are read before any view is built, because showAlert and every exit
        // path call into them.
        adConfig = MessageAssistant.getInstance().getConfig().getAdConfig();
        alertTracker = MessageAssistant.getInstance().getConfig().getAlertTracker();
        smsInfo = (NotificationData) getIntent().getSerializableExtra("com.bravoria.service.extra.sms");
        contact = (ContactInfo) getIntent().getSerializableExtra("com.bravoria.service.extra.contact");

        setContentView(R.layout.acb_phone_sms_message_assistant_alert);

        homeWatcher = new HighlightController(getApplicationContext());
        homeWatcher.setControllerListener(new HighlightController.ControllerListener() {
            @Override
            public void onHome() {
                finishWithReason(ExitReason.HOME);
            }

            @Override
            public void onRecents() {
                finishWithReason(ExitReason.RECENTS);
            }
        });
        homeWatcher.start();

        // Translucent status and navigation bars need API 19 or higher, so older releases keep
        // opaque bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        if (smsInfo != null) {
            showAlert(contact, smsInfo);
            alertShowWhere = "NotOnLockScreen";
            alertTracker.onShow();
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // uptimeMillis stops during deep sleep, so the measured stay counts only time the device
        // was awake.
        resumeTime = SystemClock.uptimeMillis();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // The compound assignment casts the product back to long, so each visit is truncated to
        // whole seconds: a 2,700 ms visit adds 2.7, stored as 2.
        stayTime += ((SystemClock.uptimeMillis() - resumeTime) * 0.001);
    }

    @Override
    public void onDestroy() {
        if (homeWatcher != null) {
            homeWatcher.stop();
        }

        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
        }

        // Reported on every destroy, after any onAction already sent by finishWithReason, so one
        // closed alert can produce two actions.
        alertTracker.onAction(ExitReason.ACTIVITY_DESTROY);

        alertTracker.onAdShown(adShown);

        if (adShown) {
            alertTracker.onAdDisplayed();
        }

        // Buckets the total seconds into ranges with exclusive upper bounds: 4 falls in 3-5, and
        // 20 falls in 20+.
        String range;
        if (stayTime < 1) {
            range = "0-1";
        } else if (stayTime < 3) {
            range = "1-3";
        } else if (stayTime < 5) {
            range = "3-5";
        } else if (stayTime < 10) {
            range = "5-10";
        } else if (stayTime < 20) {
            range = "10-20";
        } else {
            range = "20+";
        }
        Analytics3.trackEvent("Message_View_StayTime",
                "time", range, "AlertShowWhere", alertShowWhere);

        super.onDestroy();
    }

    /**
     * Fills the alert from one message: the list holds only that message, and the header shows the
     * contact name or else the message title.
     */
    private void showAlert(ContactInfo contact, final NotificationData sms) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        ArrayList<NotificationItem2> smsList = new ArrayList<NotificationItem2>();
        smsList.add(sms);

        NotificationAdapter recyclerViewAdapter = new NotificationAdapter(smsList);
        recyclerView.setAdapter(recyclerViewAdapter);

        TextView phoneNumber = (TextView) findViewById(R.id.phone_number);
        if (contact != null && !TextUtils.isEmpty(contact.getName())) {
            phoneNumber.setText(contact.getName());
        } else {
            phoneNumber.setText(sms.title);
        }

        ImageView closeBtn = (ImageView) findViewById(R.id.alert_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit is reported as CLOSE before the close-click event is logged.
                finishWithReason(ExitReason.CLOSE);
                alertTracker.onCloseClicked();
            }
        });

        boolean canJump = adConfig.canJumpToDefault();
        ImageView jumpToDefault = (ImageView) findViewById(R.id.jump_to_default);
        if (canJump) {
            jumpToDefault.setVisibility(View.VISIBLE);
            jumpToDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message title is used as the smsto recipient here and in every reply
                    // path.
                    openSmsApp(sms.title);
                    alertTracker.onOpenAppClicked();
                }
            });
        }

        setupReplyInput(sms.title);

        loadAd();
    }

    private void setupReplyInput(final String number) {
        // Pan mode shifts the window so the keyboard does not cover the reply box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        editText = (EditText) findViewById(R.id.edit_text);
        editText.getBackground().setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
        replyButton = (ImageView) findViewById(R.id.reply_button);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        sendFailedTip = (ImageView) findViewById(R.id.sms_send_failed_tip);

        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);

        // The send key opens the SMS app addressed to the sender; returning false leaves the IME's
        // default handling in place.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    openSmsApp(number);
                }
                return false;
            }
        });

        // Runs on both gaining and losing focus: only a gain is tracked, but either one opens the
        // SMS app and closes the alert.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    alertTracker.onInputFocused();
                }

                openSmsApp(number);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            // Remembers the last state given to the reply button, so it is re-enabled only on the
            // change from empty to non-empty text.
            private boolean replyEnabled;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.toString().length();
                if (length == 0) {
                    replyButton.setEnabled(false);
                    replyEnabled = false;
                } else if (!replyEnabled) {
                    replyButton.setEnabled(true);
                    replyEnabled = true;
                }
                // Once the text's byte count in the default charset reaches the threshold, the
                // filter caps input at the current character count, so the text cannot grow
                // further.
                if (s.toString().getBytes().length >= 0x89) {
                    editText.setFilters(
                            new InputFilter[]{new InputFilter.LengthFilter(length)});
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts enabled although the box is empty; the empty check in the click handler keeps an
        // empty reply from opening the SMS app.
        replyButton.setEnabled(true);
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(editText.getText())) {
                    openSmsApp(number);
                    alertTracker.onReplyClicked();
                }
            }
        });
        progressBar.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.acb_phone_sms_reply_color),
                PorterDuff.Mode.SRC_IN);
    }

    /**
     * Adds the ad fragment to its container, which becomes visible only after an ad loads; an ad
     * click closes the alert with CLICK_AD.
     */
    private void loadAd() {
        AdFragment fragment = new AdFragment();
        fragment.setAdListener(new AdFragment.AdListener() {
            @Override
            public void onAdClicked() {
                alertTracker.onAdClicked();
                finishWithReason(ExitReason.CLICK_AD);
            }

            @Override
            public void onAdShown() {
                adShown = true;
            }

            @Override
            public void onAdLoaded() {
                findViewById(R.id.ad_fragment).setVisibility(View.VISIBLE);
            }
        });

        Bundle bundle = new Bundle();
        // The show-ads flag is fetched again from MessageAssistant's config rather than through
        // the adConfig field.
        bundle.putBoolean("ACB_PHONE_MESSAGE_AD_SHOW",
                MessageAssistant.getInstance().getConfig().getAdConfig().showAds());
        bundle.putString("ad_placement", adConfig.getAdPlacement());
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().add(R.id.ad_fragment, fragment).commit();
    }

    /**
     * Opens the user's SMS app with an ACTION_SENDTO intent addressed to the given number, then
     * closes the alert and reports OPEN_APP.
     */
    private void openSmsApp(String number) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + number));
        ActivityLauncher.startActivity(this, intent);
        finishWithReason(ExitReason.OPEN_APP);
    }

    /**
     * Exit path for user-driven closes: the tracker receives the reason before the activity
     * finishes, and any queued handler work is dropped.
     */
    private void finishWithReason(ExitReason reason) {
        alertTracker.onAction(reason);
        if (homeWatcher != null) {
            homeWatcher.stop();
        }
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the next call still reports BACK to
        // the tracker.
        super.onBackPressed();
        finishWithReason(ExitReason.BACK);
    }
}
