/*
 * Shows the after-call screen for a finished or missed call, with call-back, message and optional
 * block or mark-as-spam actions, an ad area and a menu for turning the feature off. The
 * constructor reads the call data and the shared assistant config, fills the texts, wires the
 * buttons and starts watching for Home and Recents presses. The hosting screen calls refresh() to
 * fill the ad area, and every button and watcher ends in dismiss(). For a plain close or back
 * press, dismiss() may first show a full-screen ad, capped per day in preferences, and finish only
 * after that ad's closing animation.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.eltaria.assistant.ui.CallIdleAlertActivity;
import com.eltaria.assistant.ui.CallIdleAlertView;
import com.brileto.color.phone.ringtone.flash.game.luckydraw.CustomTypefaceSpan;
import com.eltaria.assistant.ui.MarkAsSpamActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("ViewConstructor")
public class CallIdleAlertView2 extends CallIdleAlertView {

    /**
     * Falls back to phoneNumber in the constructor when empty, so later code treats it as
     * non-empty unless the number is empty too.
     */
    private String displayName;

    private String phoneNumber;

    /**
     * Call type code: 2 is a missed call and builds the missed-call screen, any other value builds
     * the call-ended screen; DefaultStatistics maps 1, 2 and 3 to event labels.
     */
    private int callType;

    /**
     * Whole seconds from the call data, used only when the duration passed to showCallEnded is
     * zero.
     */
    private int callDuration;

    private Context context;

    private Typeface typeface;

    private int missedCount;

    /**
     * Static, so every instance shares it and each new alert overwrites it with the current
     * placement before loadAd reads it.
     */
    private static String adPlacement;

    private View callContainer;

    private Dialog disableDialog;

    AdHostView adView;
    private FrameLayout adContainer;

    private final CallAssistantConfig config;

    private final Statistics statistics;

    /**
     * Set and cleared by screenReceiver; while true, refresh() skips loading a live ad.
     */
    private boolean screenOff;

    private ViewGroup rootView;

    /**
     * Set when a full-screen ad is first tried, so a second close or back press always finishes
     * the alert instead of trying again.
     */
    private boolean fullScreenRequested;

    /**
     * Latched by the first onAdShown so the ad impression is logged once per view, then reported
     * to recordImpression on detach.
     */
    private boolean impressionReported;

    private AbstractInterstitialAd fullScreenAd;

    private final CallIdleAlertView2.PlacementConfig placementConfig;

    /**
     * The context must be an Activity, because the popup and dismiss() cast it.
     */
    public CallIdleAlertView2(Context context, CallIdleAlertActivity.CallData code) {
        super(context);
        this.context = context;
        this.callType = code.alertType;
        this.phoneNumber = code.number;
        this.displayName = code.displayName;
        this.callDuration = code.priority;
        this.missedCount = code.style;

        this.config = CallAssistantManager.getInstance().getConfig();

        this.placementConfig = config.getAlertSettings();

        this.statistics = config.getStatistics();

        // Resets the daily full-screen ad counter when the last show was not today, which is what
        // makes getMaxShowCount a per-day cap in canShowFullScreenAd.
        if (!DateUtils.isToday(PreferenceStore.getInstance().getLong("PREFS_KEY_FULL_SCREEN_AD_WITH_LOTTIE_LAST_SHOW", 0L)))
            PreferenceStore.getInstance().putInt("PREFS_KEY_FULL_SCREEN_AD_WITH_LOTTIE_SHOW_COUNT_EACH_DAY", 0);

        adPlacement = config.getAlertSettings().getPlacement();

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DINCond-Bold.otf");

        // Computed before displayName falls back to the number, so the spam action is offered only
        // for callers with no name in the call data.
        boolean enableMarkAsSpam = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && TextUtils.isEmpty(displayName)
                && config.getAlertSettings().isMarkAsSpamEnabled();
        LayoutInflater.from(this.context).inflate(R.layout.acb_phone_alert_end_call_n, this);

        ViewStub actionContainer = (ViewStub) findViewById(R.id.actions_button);
        boolean enableBlock = config.getAlertSettings().isBlockEnabled();
        // Spam layout wins over block, which wins over the plain layout; setupActions null-checks
        // the spam and block buttons because only one of these layouts holds each.
        actionContainer.setLayoutResource(enableMarkAsSpam ? R.layout.acb_call_alert_action_spam_layout
                : enableBlock ? R.layout.acb_call_alert_action_block_layout
                : R.layout.acb_call_alert_action_normal_layout);
        actionContainer.inflate();

        // The fallback must follow the layout choice above and precede the show methods, which
        // print displayName as the title.
        if (TextUtils.isEmpty(displayName)) {
            this.displayName = phoneNumber;
        }

        // 2: missed call
        if (this.callType == 2) {
            showMissedCall(phoneNumber);
            config.getStatistics().recordPlacement(0);
        } else {
            showCallEnded(phoneNumber, code.duration);

            config.getStatistics().recordPlacement(code.duration);
        }

        callContainer = findViewById(R.id.alert_call_container);

        rootView = (ViewGroup)findViewById(R.id.root_view);

        final View disableView = LayoutInflater.from(this.context).inflate(R.layout.acb_alert_disable_popup_view,
                (ViewGroup) callContainer, false);
        
        final TextView turnOff = (TextView) disableView.findViewById(R.id.tv_turn_off);
        String disableText = this.context.getString(R.string.acb_alert_disable_call_alert);
        turnOff.setText(disableText);
        // Measuring with zero specs, which means unspecified, gives the label a measured width
        // before the popup is ever shown, so the menu click can use it to place the popup.
        turnOff.measure(0, 0);

        final AnimatedOverlayPopup popup = new AnimatedOverlayPopup((Activity) this.context);
        popup.setMargin(0);
        popup.setContentView(disableView);
        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        turnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                CallIdleAlertView2.this.showDisableDialog();
            }
        });

        final ImageView close = (ImageView) findViewById(R.id.alert_close_btn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(CloseReason.CLOSE);
            }
        });
        final ImageView menu = (ImageView) findViewById(R.id.alert_menu_btn);
        // Places the popup so the menu label sits near the menu icon. For example, in
        // left-to-right with a 300 px menu, a 48 px close button, 8 px right padding and a 120 px
        // label, x is 300 - 48 - 8 - 60 + 12 = 196; a 50 px tall menu gives y = -40, lifting the
        // popup over the icon.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int w = menu.getWidth();
                int closeMeasuredWidth = close.getMeasuredWidth();
                int turnOffMeasuredWidth = turnOff.getMeasuredWidth();
                int x;
                if (UiUtils.isRtl()) {
                    x = turnOffMeasuredWidth / 2 + menu.getPaddingLeft() / 2 - 12;
                } else {
                    x = w - closeMeasuredWidth - menu.getPaddingRight() - turnOffMeasuredWidth / 2 + 12;
                }
                int y = -menu.getHeight() * 4 / 5;
                popup.showAsDropDown(menu, x, y);
            }
        });

        // Pressing Home or Recents closes the alert with a matching reason; the watcher is stopped
        // in dismiss() and on detach.
        homeWatcher = new HighlightController(this.context.getApplicationContext());
        homeWatcher.setListener(new HighlightController.ControllerListener() {
            @Override
            public void onHome() {
                dismiss(CloseReason.HOME);
            }

            @Override
            public void onRecents() {
                dismiss(CloseReason.RECENTS);
            }
        });
        homeWatcher.start();

        config.getStatistics().recordAlertShown(callType);
    }

    private HighlightController homeWatcher;

    /**
     * Picks one of two runnables and runs it at once: register listens for the two screen
     * broadcasts, unregister removes the receiver and swallows the error thrown when it was never
     * registered.
     */
    void registerScreenReceiver(boolean register) {
        (register ? (Runnable)new Runnable() {
            @Override
            public void run() {
                IntentFilter filter = new IntentFilter();
                filter.addAction("unordered_screen_off");
                filter.addAction("unordered_screen_on");
                ReceiverRegistry.register(AppContext.getContext(), screenReceiver, filter);
            }
        } : (Runnable)new Runnable() {
            @Override
            public void run() {
                try {
                    ReceiverRegistry.unregister(AppContext.getContext(), screenReceiver);
                } catch (Exception e) {
                    // Ignored: the receiver may not be registered.
                }
            }
        }).run();
    }

    /**
     * Keeps screenOff in step with the two screen broadcasts; any other action leaves it
     * unchanged.
     */
    IntentReceiver screenReceiver = new IntentReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("unordered_screen_off")) {
                screenOff = true;
            } else if (intent.getAction().equals("unordered_screen_on")) {
                screenOff = false;
            }
        }
    };

    /**
     * Builds the missed-call screen: red title with the caller and a repeat count, a missed-calls
     * hint, the current clock time, and the call-back button.
     */
    private void showMissedCall(final String phoneNumber) {

        final TextView callNumberText = (TextView) findViewById(R.id.alert_main_text);
        callNumberText.setTextColor(context.getResources().getColor(R.color.acb_phone_alert_miss_call_red));
        
        final TextView callMissedText = (TextView) findViewById(R.id.alert_call_hint1);

        final TextView dateText = (TextView) findViewById(R.id.alert_call_hint2);

        ViewGroup callbackBtn = (ViewGroup) findViewById(R.id.alert_callback_btn);
        ImageView miCall = (ImageView) findViewById(R.id.acb_action_call_image);
        miCall.setImageResource(R.drawable.acb_alert_miss_call_image);
        callbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack(phoneNumber);
            }
        });

        adContainer = (FrameLayout) findViewById(R.id.alert_ad_container);

        // Example: displayName "Home" and missedCount 3 give "Home(3)"; the first span covers
        // characters 0 to 4 and the second covers 5 to 6, so only the name and the digit "3" get
        // the custom font and the brackets keep the default.
        if (!TextUtils.isEmpty(displayName)) {
            String title = displayName;
            if ((missedCount > 1)) {
                title = displayName + "(" + missedCount + ")";
            }
            final CustomTypefaceSpan span = new CustomTypefaceSpan("", typeface);
            SpannableStringBuilder spannableTitle = new SpannableStringBuilder(title);

            spannableTitle.setSpan(span, 0, displayName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (missedCount > 1) {
                spannableTitle.setSpan(new CustomTypefaceSpan("", typeface), displayName.length() + 1, displayName.length() + 1 + String.valueOf(missedCount).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            callNumberText.setText(spannableTitle);
        }

        callMissedText.setText(context.getString(R.string.acb_alert_call_missed_calls));
        callMissedText.setTextColor(context.getResources().getColor(R.color.acb_phone_call_missed_call_text_color));
        final String pattern = "h:mm aa";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        // Shows the time the alert was built, not the time of the call.
        String hours = simpleDateFormat.format(new Date());
        dateText.setText(hours);
        
        setupActions();
    }

    /**
     * Builds the call-ended screen. A call of 30 seconds or more shows its length as the title
     * with the name below; a shorter or unknown call shows the name with the current clock time
     * below.
     */
    private void showCallEnded(final String phoneNumber, long duration) {

        final TextView callEndedText = (TextView) findViewById(R.id.alert_call_hint1);
        final TextView timeOrNameText = (TextView) findViewById(R.id.alert_call_hint2);

        callEndedText.setText(context.getString(R.string.acb_alert_call_call_ended));

        ViewGroup callbackBtn = (ViewGroup) findViewById(R.id.alert_callback_btn);
        callbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack(phoneNumber);
            }
        });
        adContainer = (FrameLayout) findViewById(R.id.alert_ad_container);
        setupActions();

        // Prefers the passed duration in milliseconds and otherwise converts the stored seconds.
        long ms = duration != 0 ? duration : (callDuration * 1000);
        String durationStr;
        Logger.debug("alert-calltime" + " duration= " + ms);

        // Example: ms 3725000 gives 3725 seconds, then 62 minutes and 5 seconds, then 1 hour and 2
        // minutes, so "01:02:05". A zero length gives "00:00", and that value is never displayed
        // because the zero case takes the short-call branch below.
        if (ms != 0) {
            int seconds = (int) ms / 1000;
            int minutes = seconds / 60;
            seconds = seconds % 60;
            int hours = minutes / 60;
            minutes = minutes % 60;
            durationStr = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else { //duration=0
            durationStr = "00:00";
        }

        final TextView timeOrNameTextView  = (TextView) findViewById(R.id.alert_main_text);
        timeOrNameTextView.setTypeface(typeface);
        if (ms >= 30000) {
            timeOrNameTextView.setText(durationStr);
            if (!TextUtils.isEmpty(displayName)) {
                timeOrNameText.setText(displayName);
            }
        } else {
            timeOrNameTextView.setText(displayName);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm aa", Locale.getDefault());
            String hours = simpleDateFormat.format(new Date());
            timeOrNameText.setText(hours);
        }
    }

    /**
     * Wires the message button, which exists in every action layout, and the spam and block
     * buttons when the inflated layout has them.
     */
    private void setupActions() {
        findViewById(R.id.send_message_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an SMS composer addressed to the number, closes the alert, then logs
                // action 11, which DefaultStatistics counts as a contact click.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("smsto:" + phoneNumber));
                ActivityLauncher.start(context, intent);
                dismiss(CloseReason.MESSAGE);

                // 11: message action
                config.getStatistics().recordAction(11, callType);
            }
        });

        View markAsSpam = findViewById(R.id.mark_as_spam);
        if (markAsSpam != null) {
            markAsSpam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new-task and clear-task flags let the spam screen start from the
                    // application context; the number is handed over through the manager singleton
                    // right after the start call.
                    Intent intent = new Intent(AppContext.getContext(), MarkAsSpamActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    AppContext.getContext().startActivity(intent);
                    CallAssistantManager.getInstance().setPhoneNumber(phoneNumber);
                    dismiss(CloseReason.MARK_AS_SPAM);

                    Analytics.logEvent("ColorPhone_MarkedSpam_SpamButton_Clicked");
                }
            });
        }

        View blockButton = findViewById(R.id.send_block_btn);
        if (blockButton != null) {
            blockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 12: block action
                    config.getStatistics().recordAction(12, callType);
                    config.getStatistics().recordBlockedNumber(phoneNumber);
                    dismiss(CloseReason.BLOCK_CLOSE);
                }
            });
        }
    }

    /**
     * Builds the turn-off dialog lazily and reuses it while it is open; both buttons null the
     * field, so the next open builds a new one.
     */
    private void showDisableDialog() {
        if (disableDialog == null) {
            BaseDialog2.Builder builder = new BaseDialog2.Builder(context, R.style.CloseDialogTheme);
            String title = context.getString(R.string.acb_alert_disable_call_alert_title);
            SpannableString spannableTitle = new SpannableString(title);
            // Both texts are tinted black with partial alpha, the title darker than the message.
            spannableTitle.setSpan(new ForegroundColorSpan(0xdf000000), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setTitle(spannableTitle);
            String message = context.getString(R.string.acb_alert_disable_call_alert_message);
            SpannableString spannableMessage = new SpannableString(message);
            spannableMessage.setSpan(new ForegroundColorSpan(0x8a000000), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setMessage(spannableMessage);
            builder.setPositiveButton(context.getString(R.string.acb_phone_alert_close_dialog_positive_action),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button only closes the dialog and leaves the assistant
                            // enabled.
                            if (disableDialog != null) {
                                disableDialog.dismiss();
                                disableDialog = null;
                            }
                        }
                    });
            builder.setNegativeButton(context.getString(R.string.acb_phone_alert_close_dialog_negative_action),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative button turns the assistant off in preferences, logs it,
                            // shows a toast and closes the alert with MENU_CLOSE.
                            if (disableDialog != null) {
                                Analytics.logEvent("Assistant_Disable", "Call");
                                ToastUtils.show(R.string.acb_alert_disable_call_successfully);
                                CallAssistantPrefs.setEnabled(false);
                                disableDialog.dismiss();
                                disableDialog = null;
                                dismiss(CloseReason.MENU_CLOSE);
                            }
                        }
                    });
            disableDialog = builder.create();
            // Button colours are set on show, because the buttons can only be fetched once the
            // dialog has been shown.
            disableDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ((BaseDialog2) dialog).getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.acb_phone_alert_negative_action));
                    ((BaseDialog2) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.acb_phone_alert_positive_action));
                }
            });
        }
        disableDialog.show();
    }

    /**
     * Opens the dialer with the number filled in but does not place the call; new-task is added so
     * the intent can start outside an activity stack.
     */
    private void callBack(final String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.start(context, intent);
        dismiss(CloseReason.CALL_BACK);

        // 10: call back action
        config.getStatistics().recordAction(10, callType);
    }

    /**
     * The screen receiver lives exactly as long as the view is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerScreenReceiver(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the watcher and reports whether an ad impression happened before the view goes
        // away.
        registerScreenReceiver(false);
        homeWatcher.stop();

        config.getStatistics().recordImpression(impressionReported);

        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Off unless remote config enables it; only a touch-down outside the call card closes the
        // alert, and that event is consumed.
        if (RemoteConfig.getBoolean(false, "Application", "FlashScreen", "ScreenFlash", "CallAssistant", "CallAssistantCloseByClickOutside")
                && event.getAction() == MotionEvent.ACTION_DOWN
                && !DeviceUtils.isTouchInside(callContainer, event)) {
            dismiss(CloseReason.TOUCH_OUTSIDE);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Stops the watcher and drops any open dialog first, so repeated calls are harmless up to the
     * ad step.
     */
    @Override
    public void dismiss(CloseReason code) {
        homeWatcher.stop();

        if (disableDialog != null) {
            disableDialog.dismiss();
        }
        this.disableDialog = null;

        // For a plain close or back press, the first attempt may show a full-screen ad instead of
        // finishing. canShowFullScreenAd shows it as a side effect, and returning here leaves the
        // alert up until the ad's own callbacks call dismiss again.
        if (code.equals(CloseReason.CLOSE) || code.equals(CloseReason.BACK)) {
            if (!fullScreenRequested && canShowFullScreenAd())
                return;
        }

        // Past this point the alert is finishing, so all ad views are torn down first.
        clearAd();

        Statistics statistics = config.getStatistics();

        // Statistics can take over the dismissal by returning true; otherwise the reason is
        // logged, and, except when the activity itself is being destroyed, the last-show time is
        // saved and the host activity is told to finish.
        if (!statistics.handleDismiss(code, (Activity) getContext())) {
            statistics.recordDismiss(code);

            if (CloseReason.ACTIVITY_DESTROY != code) {
                Preferences2.getInstance().putLong("PREFS_ALERT_MISS_CALL_LAST_SHOW_TIME", System.currentTimeMillis());
                EventBus.post("FINISH_CALL_IDLE_ALERT_ACTIVITY");
            }
        }
    }

    /**
     * Builds and loads the native ad only once per view; while adView is set, later refreshes do
     * nothing here.
     */
    private void loadAd(Context context) {
        if (adView == null) {
            adView = new AdHostView(context, adPlacement, null);

            // Maps the card layout's view ids so the ad fields land in the right child views.
            AdLayoutConfig layout = new AdLayoutConfig(R.layout.acb_phone_alert_ad_card_big);
            layout.setCallToActionId(R.id.ad_call_to_action);
            layout.setCornerId(R.id.ad_conner);
            layout.setTitleId(R.id.ad_title);
            layout.setSubtitleId(R.id.ad_subtitle);
            layout.setIconId(R.id.ad_icon);
            layout.setCoverId(R.id.ad_cover_img);
            adView.setCustomLayout(layout);
            adView.setAutoSwitchAd(3);

            adView.setExpressAdViewListener(new AdHostView.ExpressAdViewListener() {
                @Override
                public void onAdClicked(AdHostView hostView) {
                    // A click on the ad logs it and closes the alert.
                    config.getStatistics().recordAdClick(callType);
                    dismiss(CloseReason.CLICK_AD);
                }

                @Override
                public void onAdShown(AdHostView hostView) {
                    if (!impressionReported) {
                        config.getStatistics().recordAdImpression(callType);
                        impressionReported = true;
                    }
                }
            });

            adView.loadAd(new AdHostView.ExpressAdLoadListener() {

                @Override
                public void onAdLoaded(AdHostView hostView, float duration) {
                    // adContainer is nulled by clearAd, so an ad that arrives after dismissal is
                    // not attached.
                    if (null != adContainer) {
                        adContainer.setVisibility(VISIBLE);
                        adView.setGravity(Gravity.CENTER);
                        adContainer.addView(hostView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                }

                @Override
                public void onAdFailed(AdHostView hostView, AdError2 adError) {
                    // A failed load falls back to the static layout from config, if any.
                    showStaticAd();
                }

            });
        }
    }

    @Override
    public void refresh() {
        // Shows the static card when ads are off or when the full-screen ad is on; only with ads
        // on and full-screen off is a live ad loaded. For example, ads on and full-screen off
        // gives !(true && true), which is false, so loadAd runs unless the screen is off.
        boolean showStatic = !(config.getAlertSettings().isAdsEnabled() && !placementConfig.isFullScreenAdEnabled());
        if (showStatic) {
            showStaticAd();
        } else if (!screenOff) {
            loadAd(context);
        }
    }

    private void showStaticAd() {
        // A layout id of zero or less, as DefaultSettings returns, leaves the ad area unchanged.
        int layoutId = config.getAlertSettings().getLayoutResId();
        if (layoutId > 0) {
            View view = inflate(getContext(), layoutId, null);
            if (null != adContainer) {
                // Clears any earlier content so the static card replaces it instead of stacking.
                adContainer.removeAllViews();
                adContainer.setVisibility(VISIBLE);
                config.getStatistics().setStaticAdView(view);
                adContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * Shows the first ready interstitial from the main placement, else from the fallback, and
     * returns whether one was shown. The request is logged as (true, true) for the main placement,
     * (true, false) for the fallback and (false, false) for none.
     */
    private boolean showFullScreenAd() {
        // Set before any lookup, so even a failed attempt blocks a second try from dismiss().
        fullScreenRequested = true;

        fullScreenAd = findAd(placementConfig.getFullScreenPlacement());

        if (fullScreenAd == null) {
            fullScreenAd = findAd(placementConfig.getFallbackPlacement());

            if (fullScreenAd != null)
                statistics.recordFullScreenRequest(true, false);
        } else  {
            statistics.recordFullScreenRequest(true, true);
        }

        if (fullScreenAd != null) {
            fullScreenAd.setListener(new AbstractInterstitialAd.InterstitialAdListener() {

                @Override
                public void onClicked() {
                    dismiss(CloseReason.CLICK_AD);
                }

                @Override
                public void onShown() {
                    // Hides the alert card while the interstitial covers the screen.
                    findViewById(R.id.container).setVisibility(GONE);
                }

                @Override
                public void onClosed() {
                    // After the ad closes, a short animation plays and then the alert finishes.
                    // The stored flag flips on every close: when it was set, the little_guy
                    // animation is loaded and the flag cleared; otherwise the flag is set and the
                    // view keeps the animation from its layout.
                    findViewById(R.id.lottie_container).setVisibility(VISIBLE);

                    LottieAnimationView lottie = (LottieAnimationView) findViewById(R.id.lottie);
                    // Alternate the animation on every other close
                    if (PreferenceStore.getInstance().getBoolean("PREFS_KEY_IS_LAST_LOTTIE_LITTLE_PURPLE", false)) {
                        lottie.setAnimation("lottie/little_guy.json");
                        PreferenceStore.getInstance().putBoolean("PREFS_KEY_IS_LAST_LOTTIE_LITTLE_PURPLE", false);
                    } else {
                        PreferenceStore.getInstance().putBoolean("PREFS_KEY_IS_LAST_LOTTIE_LITTLE_PURPLE", true);
                    }
                    // Two repeats means three runs in all; ending or cancelling then closes the
                    // alert with CLOSE_AD.
                    lottie.setRepeatCount(2);
                    lottie.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            dismiss(CloseReason.CLOSE_AD);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            dismiss(CloseReason.CLOSE_AD);
                        }
                    });
                    lottie.playAnimation();

                    // Fades the whole alert out over 160 ms, 1.2 seconds after the animation
                    // starts.
                    CallIdleAlertView2.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rootView.animate().alpha(0f).setDuration(160).start();
                        }
                    }, 1200);
                }

                @Override
                public void onError(AdError2 error) {
                }
            });
            fullScreenAd.showAd(null, null);
            // Saves the show time and bumps today's count, the two values canShowFullScreenAd
            // checks next time.
            PreferenceStore.getInstance().putLong("PREFS_KEY_FULL_SCREEN_AD_WITH_LOTTIE_LAST_SHOW", System.currentTimeMillis());
            PreferenceStore.getInstance().putInt("PREFS_KEY_FULL_SCREEN_AD_WITH_LOTTIE_SHOW_COUNT_EACH_DAY",
                    PreferenceStore.getInstance().getInt("PREFS_KEY_FULL_SCREEN_AD_WITH_LOTTIE_SHOW_COUNT_EACH_DAY", 0) + 1);
            return true;
        } else {
            statistics.recordFullScreenRequest(false, false);
            return false;
        }
    }

    /**
     * Tries to show a full-screen ad only when the feature is on, the configured interval has
     * passed and today's count is below the cap. Example: with a 2 hour interval and a cap of 3, a
     * last show 3 hours ago and a count of 2 passes both tests. A last-show time of 0 always
     * passes the interval test.
     */
    private boolean canShowFullScreenAd() {
        if (!placementConfig.isFullScreenAdEnabled())
            return false;

        long lastShowTime = PreferenceStore.getInstance().getLong("PREFS_KEY_FULL_SCREEN_AD_WITH_LOTTIE_LAST_SHOW", 0L);
        int currentShowCount = PreferenceStore.getInstance()
            .getInt("PREFS_KEY_FULL_SCREEN_AD_WITH_LOTTIE_SHOW_COUNT_EACH_DAY", 0);

        if (System.currentTimeMillis() - lastShowTime >= placementConfig.getIntervalHours() * DateUtils.HOUR_IN_MILLIS
                && currentShowCount < placementConfig.getMaxShowCount()) {
            return showFullScreenAd();
        }

        return false;
    }

    /**
     * Asks for at most one ad for the placement and returns it, or null when the list is null or
     * empty.
     */
    public static AbstractInterstitialAd findAd(String placement) {
        List ads = AdManagerRegistry.getInstance().getAds(placement, 1);
        AbstractInterstitialAd ad = null;
        if (ads != null && !ads.isEmpty())
            ad = (AbstractInterstitialAd) ads.get(0);
        return ad;
    }

    /**
     * Removes ad views and frees both ad objects; nulling each field makes later ad callbacks and
     * repeated calls skip them.
     */
    private void clearAd() {
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
        if (fullScreenAd != null) {
            fullScreenAd.destroy();
            fullScreenAd = null;
        }

        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Settings the alert reads from CallAssistantConfig: which call types show it, ad and action
     * switches, full-screen ad limits and the static ad layout.
     */
    public interface PlacementConfig {
        boolean isEnabledForCallType(int callType);

        long getTimeoutMillis();

        boolean isAdsEnabled();

        boolean isBlockEnabled();

        String getAdUnitId();

        String getPlacement();

        int getChance();

        long getRetryDelay();

        boolean isCustomLayout();

        boolean isMarkAsSpamEnabled();

        boolean isEnabled();

        boolean isSkipFirstShow();

        int getMissedCallLimit();

        int getDelayMinutes();

        boolean isPreloadAd();

        boolean isPersistent();

        boolean isFullScreenAdEnabled();

        String getFullScreenPlacement();

        String getFallbackPlacement();

        int getIntervalHours();

        int getMaxShowCount();

        int getLayoutResId();

        void onAlertShown();

        boolean shouldShowOnLauncher();

        boolean shouldShowOnApps();
    }

    /**
     * Base settings that read the on/off switches from remote config, all defaulting to off except
     * mark-as-spam, and hard-code the rest, including full-screen ads off and no static layout.
     */
    public abstract static class DefaultSettings implements PlacementConfig {

        static int ALERT_TYPE_MISSED = 0;

        static int ALERT_TYPE_ENDED  = 1;

        @Override
        public boolean isEnabledForCallType(int callType) {
            // Type 1 maps to the outgoing-call switch, 3 to the incoming-call switch, and any
            // other type, including a missed call, to the failed-incoming switch.
            if (callType == 1) {
                return RemoteConfig
                        .getBoolean(false, "Application", "ScreenFlash", "CallAssistant", "ShowWhenOutgoingCall");
            } else if (callType == 3) {
                return RemoteConfig
                        .getBoolean(false, "Application", "ScreenFlash", "CallAssistant", "ShowWhenIncomingCall");
            } else {
                return RemoteConfig
                        .getBoolean(false, "Application", "ScreenFlash", "CallAssistant", "ShowWhenIncomingFailedCall");
            }
        }

        @Override
        public long getTimeoutMillis() {
            return 3000;
        }

        @Override
        public boolean isAdsEnabled() {
            return RemoteConfig.getBoolean(false, "Application", "ScreenFlash", "CallAssistant", "ShowAds");
        }

        @Override
        public boolean isBlockEnabled() {
            return RemoteConfig.getBoolean(false, "Application", "ScreenFlash", "CallAssistant", "ShowBlock");
        }

        @Override
        public String getAdUnitId() {
            return "";
        }

        @Override
        public String getPlacement() {
            return "Test AdPlacement";
        }

        @Override
        public int getChance() {
            return 3;
        }

        @Override
        public long getRetryDelay() {
            return 0;
        }

        @Override
        public boolean isCustomLayout() {
            return false;
        }

        @Override
        public boolean isMarkAsSpamEnabled() {
            return RemoteConfig.getBoolean(true, "Application", "ScreenFlash", "CallAssistant", "ShowMarkAsSpam");
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean isSkipFirstShow() {
            return false;
        }

        @Override
        public int getMissedCallLimit() {
            return 0;
        }

        @Override
        public int getDelayMinutes() {
            return 0;
        }

        @Override
        public boolean isPreloadAd() {
            return false;
        }

        @Override
        public boolean isPersistent() {
            return false;
        }

        @Override
        public boolean isFullScreenAdEnabled() {
            return false;
        }

        @Override
        public String getFullScreenPlacement() {
            return "";
        }

        @Override
        public String getFallbackPlacement() {
            return "";
        }

        @Override
        public int getIntervalHours() {
            return 0;
        }

        @Override
        public int getMaxShowCount() {
            return 0;
        }

        @Override
        public int getLayoutResId() {
            return 0;
        }

        @Override
        public void onAlertShown() {
        }

        @Override
        public boolean shouldShowOnLauncher() {
            return true;
        }

        @Override
        public boolean shouldShowOnApps() {
            return true;
        }
    }

    /**
     * Hooks the alert calls to log its events and to take over dismissal through handleDismiss.
     */
    public interface Statistics {

        void recordPlacement(long duration);

        void recordAlertShown(int callType);

        void recordAction(int number, int callType);

        void recordBlockedNumber(String phoneNumber);

        void recordDismiss(CloseReason code);

        void recordImpression(boolean impressionReported);
        void onAlertStart();

        void recordAdImpression(int callType);
        void recordAdClick(int callType);

        void recordAdState(boolean ready);
        void recordFullScreenRequest(boolean requested, boolean successful);

        void setStaticAdView(View view);

        void onAlertHidden();

        boolean handleDismiss(CloseReason code, Activity activity);

        void onAlertReset();

        void onAdReady();

        void onAdLoaded();

        void recordSpamCall(String phoneNumber);
        void recordNumber(String phoneNumber);

        void recordContact(String phoneNumber);

        void recordSource(String source);

        void recordIdleBucket(String bucket);
    }

    /**
     * Logs alert, ad and action events with the call type as a label; most other hooks do nothing,
     * and handleDismiss never takes over dismissal.
     */
    public static class DefaultStatistics implements Statistics {
        /**
         * Maps call type 3 to "in_suc", 2 to "in_fail" and 1 to "out"; any other value gives an
         * empty label.
         */
        public static String callTypeName(int callType) {
            switch (callType) {
                case 3:
                    return "in_suc";
                case 2:
                    return "in_fail";
                case 1:
                    return "out";
                default:
                    return "";
            }
        }

        @Override
        public void recordImpression(boolean impressionReported) {
        }

        @Override
        public void onAlertStart() {

        }

        @Override
        public void recordAlertShown(int callType) {
            Analytics.logEvent("CallFinished_View_Shown", "callType", callTypeName(callType));
        }

        @Override
        public void recordAdImpression(int callType) {
            Analytics.logEvent("CallFinished_View_AD_Shown", "callType", callTypeName(callType));
        }

        @Override
        public void recordAdClick(int callType) {
            Analytics.logEvent("CallFinished_View_AD_Clicked", "callType", callTypeName(callType));
        }

        @Override
        public void recordAdState(boolean ready) {

        }

        @Override
        public void recordFullScreenRequest(boolean requested, boolean successful) {

        }

        @Override
        public void setStaticAdView(View view) {

        }

        /**
         * Action 10 logs a call-back click, 12 logs nothing, and any other value, such as 11 from
         * the message button, logs a contact click.
         */
        @Override
        public void recordAction(int number, int callType) {
            // 10: call back, 12: block
            if (10 == number) {
                Analytics.logEvent("CallFinished_View_CallBack_Clicked", "callType", callTypeName(callType));
            } else if (12 != number) {
                Analytics.logEvent("CallFinished_View_Contact_Click", "callType", callTypeName(callType));
            }
        }

        @Override
        public void recordDismiss(CloseReason code) {

        }

        @Override
        public void onAlertHidden() {

        }

        @Override
        public boolean handleDismiss(CloseReason code, Activity activity) {
            // Returning false always leaves the finish steps to CallIdleAlertView2.dismiss.
            return false;
        }

        @Override
        public void onAlertReset() {

        }

        @Override
        public void onAdReady() {

        }

        @Override
        public void onAdLoaded() {

        }

        @Override
        public void recordSpamCall(String phoneNumber) {

        }

        @Override
        public void recordPlacement(long callDuration) {

        }

        @Override
        public void recordNumber(String phoneNumber) {

        }

        @Override
        public void recordContact(String phoneNumber) {

        }

        @Override
        public void recordBlockedNumber(String phoneNumber) {
            Logger.info("CallIdleAlert", "onActionBlockBtnClick phoneNumber == " + phoneNumber);
        }

        @Override
        public void recordSource(String source) {
        }

        @Override
        public void recordIdleBucket(String bucket) {
        }

        /**
         * Logs whether the alert should show along with the lock-screen state; nothing in this
         * view calls it.
         */
        public void logShouldShow(int callType, boolean screenLocked) {
            Analytics.logEvent("CallFinished_View_Should_Show",
                    "lock", String.valueOf(screenLocked),
                    "callType", callTypeName(callType));
        }
    }
}
