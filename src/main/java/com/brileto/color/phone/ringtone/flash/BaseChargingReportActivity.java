/*
 * Shows the charging report as a dimmed overlay that grows from its main layout to reveal either a
 * report card or, when the card is empty, an ad. onCreate inflates the layout and hands all sizing
 * and click wiring to a one-shot global layout listener, because view heights are only known after
 * the first layout pass. animateCardHeight builds the height animator, and it is started once
 * content is attached: right away for a card, or from the ad load callback. Exit paths set
 * closeType before calling finish(), which records it once; onDestroy records it only if finish
 * did not.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BaseChargingReportActivity extends BaseActivity implements ReportCard.Callback {

    /**
     * Set once finish() has recorded a close type, so onDestroy does not record the same close a
     * second time.
     */
    private boolean reportFinished;

    private View rootView;

    private View animationLayout;
    private View mainLayout;

    private ImageView titleIcon;
    private ImageView configIcon;
    private ImageView closeIcon;
    private ViewGroup cardContainer;
    private ViewGroup adContainer;

    private Dialog closeDialog;

    private BroadcastReceiver homeKeyReceiver;

    /**
     * Built by animateCardHeight and started by startHeightAnimation; each call to
     * animateCardHeight replaces it with a new animator that starts from the current height.
     */
    private ValueAnimator heightAnimator;

    /**
     * Becomes true only in the ad load callback; onDestroy reports it together with the placement.
     */
    private boolean adReady;
    private AdHostView adView;
    /**
     * Progress label logged on destroy: "Not load", then "ad Loading" and "ad Loaded" around the
     * load call, then "Ad Finish: Success" once the ad is shown.
     */
    protected String adStatus = "Not load";

    /**
     * How the report was dismissed; OTHER is skipped by finish() and left for onDestroy to record.
     */
    private CloseType closeType = CloseType.OTHER;

    /**
     * The returned layout must contain every charging_report view id looked up in onCreate, since
     * the casts and later calls assume those views exist.
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No enter animation, matching the zero transitions used when finishing.
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);

        setContentView(getLayoutId());
        rootView = findViewById(R.id.charging_report_root_view);
        animationLayout = findViewById(R.id.charging_report_animation_layout);
        mainLayout = findViewById(R.id.charging_report_main_layout);
        titleIcon = (ImageView) findViewById(R.id.charging_report_title_icon);
        titleIcon.setImageResource(ChargingReportHolder.getInstance().getTitleIconRes());
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(ChargingReportHolder.getInstance().getTitle());
        configIcon = (ImageView) findViewById(R.id.charging_report_config_icon);
        closeIcon = (ImageView) findViewById(R.id.charging_report_close_icon);
        cardContainer = (ViewGroup) findViewById(R.id.charging_report_card_container);
        adContainer = (ViewGroup) findViewById(R.id.charging_report_ad_container);

        // Sizes and animations need measured heights, so the rest of setup waits for the first
        // layout pass.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first so it runs only once; before API 16
                        // the removal method has a different name.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        int mainHeight = mainLayout.getHeight();
                        // Pins the animated layout to the main layout's measured height, so the
                        // card or ad growth starts from that size.
                        setViewHeight(animationLayout, mainHeight);

                        // Alpha 138 of 255 gives roughly 54 percent black behind the report.
                        int mHalfTransBlackColor = Color.argb(138, 0, 0, 0);
                        rootView.setBackgroundColor(mHalfTransBlackColor);

                        // Activity may have finished after layout change.
                        if (isFinishing()) {
                            return;
                        }

                        closeIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChargingReportHolder.getInstance().logEventWithParams(
                                        "ChargingReportView_Close_Clicked", false, getEventParams());
                                finishWithType(CloseType.CLOSE_BTN);
                            }
                        });

                        // Popup bubble holding the turn-off option, inflated against the root to
                        // get layout params but not attached to it.
                        View reveal = getLayoutInflater().inflate(R.layout.charging_report_disable_popup_view,
                                (ViewGroup) rootView, false);
                        final TextView turnOff = (TextView) ReportUtils.findView(reveal, R.id.tv_turn_off);
                        turnOff.setText(getString(R.string.acb_charging_report_disable_charging));
                        // Measured without constraints so its natural width is known when the
                        // settings icon positions the bubble.
                        turnOff.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                        final RevealAnimator revealAnimator = new RevealAnimator(BaseChargingReportActivity.this);
                        revealAnimator.setDelay(0);
                        revealAnimator.setupAnimators(reveal);
                        revealAnimator.setCloseListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                revealAnimator.hide();
                            }
                        });

                        turnOff.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChargingReportHolder.getInstance().logEventWithParams(
                                        "ChargingReportView_Settings_Dismiss_Clicked", false,
                                        getEventParams());
                                revealAnimator.hide();
                                // While the report is still enabled the user has to confirm
                                // through the close dialog; otherwise the setting is written off,
                                // settings open and the activity finishes.
                                if (ChargingReportHolder.getInstance().isReportEnabled()) {
                                    showCloseDialog();
                                } else {
                                    ChargingReportSettings.setChargingReportEnabled(false);
                                    ReportUtils.startSettings(
                                            ChargingReportHolder.getInstance().getSettingsComponent(), 0);
                                    finish();
                                    ChargingReportHolder.getInstance().logEventWithParams(
                                            "ChargeReport_Disabled", false, "Entrance", "Alert");
                                }
                            }
                        });

                        configIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int configWidth = configIcon.getWidth();
                                int bubbleWidth = turnOff.getMeasuredWidth();
                                int exactLeft;
                                // Places the bubble under the icon. LTR example: icon width 96,
                                // bubble width 200 and right padding 12 give exactLeft -116, so
                                // the bubble's right edge lands at 84, 12 px inside the icon's
                                // right edge. The vertical offset is minus four fifths of the icon
                                // height, e.g. -76 for a height of 96.
                                if(ReportUtils.isRtl()) {
                                    exactLeft = configIcon.getPaddingLeft() / 2;
                                } else {
                                    exactLeft = configWidth - bubbleWidth - configIcon.getPaddingRight();
                                }
                                revealAnimator.bindAnchor(configIcon, exactLeft, -configIcon.getHeight() * 4 / 5);
                                ChargingReportHolder.getInstance().logEventWithParams(
                                        "ChargingReportView_Settings_Clicked", false, getEventParams());
                            }
                        });


                        ReportCard card = ChargingReportHolder.getInstance().getCard();
                        if (card.isEmpty()) {
                            // If no card exists, just load ad.
                            int animHeight = (int) getResources().getDimension(R.dimen.charging_report_card_height);
                            // The animator is prepared here with the fixed card height; a
                            // successful ad load replaces it with one sized to the ad and starts
                            // that one.
                            animateCardHeight(animHeight);
                            loadAd();
                        } else {
                            // The card area is two thirds of the layout width plus the card
                            // margin; e.g. width 1080 gives 720 plus the margin. Growth starts
                            // only if the card produced a view.
                            int adWidth = (int)(animationLayout.getWidth() / 1.5f);
                            int animHeight = (int)getResources().getDimension(R.dimen.charging_report_card_margin) + adWidth;
                            boolean attachSuccess = attachCard(card, animHeight);
                            if (attachSuccess) {
                                animateCardHeight(animHeight);
                                startHeightAnimation();
                            }
                        }

                        // Runs after either branch, even when the card failed to attach;
                        // subclasses hook in here.
                        onCardShown();
                    }
                });

        // Registered in onCreate and unregistered in onDestroy.
        registerHomeKeyReceiver();

        ChargingReportHolder.getInstance().onActivityShown();
    }

    /**
     * Returns false when the card produces no view and leaves the container untouched; otherwise
     * it replaces any earlier content and fixes the container height to animHeight.
     */
    private boolean attachCard(ReportCard card, int animHeight) {
        boolean attachSuccess = false;
        View cardView = card.createView(this);
        if (cardView != null) {
            cardContainer.getLayoutParams().height = animHeight;
            cardContainer.removeAllViews();
            cardContainer.addView(cardView);

            attachSuccess = true;
        }
        return attachSuccess;
    }

    protected void onCardShown() {
    }

    /**
     * Extra event parameters as key/value pairs; e.g. the source "Plugged" yields
     * {"ChargingStatus", "Plugged"}, while an empty or null source yields no pairs.
     */
    private String[] getEventParams() {
        if (TextUtils.isEmpty(getEventSource())) {
            return new String[0];
        } else {
            return new String[] {"ChargingStatus", getEventSource()};
        }
    }

    /**
     * Null by default, so no status parameter is attached unless a subclass overrides this.
     */
    protected String getEventSource() {
        return null;
    }

    private void registerHomeKeyReceiver() {
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only a close-system-dialogs broadcast whose reason is "homekey" counts as
                // leaving through Home; any other reason is ignored.
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) &&
                        TextUtils.equals("homekey", intent.getStringExtra("reason"))) {
                    finishWithType(CloseType.HOME);
                    overridePendingTransition(0, 0);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, filter);
    }

    private void showCloseDialog() {
        // The dialog is built once and reused; both buttons clear the field when they dismiss it,
        // so the next call builds a fresh one.
        if (null == closeDialog) {
            BaseDialog2.Builder builder = new BaseDialog2.Builder(
                    BaseChargingReportActivity.this, R.style.CloseDialogTheme);
            final String titleStr = getString(R.string.acb_charging_report_close_dialog_title);
            SpannableString ss = new SpannableString(titleStr);
            // The title uses alpha 0xdf and the message 0x8a over black, so the title reads darker
            // than the body.
            ss.setSpan(new ForegroundColorSpan(0xdf000000), 0,
                    titleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setTitle(ss);

            final String msgStr = getString(R.string.acb_charging_report_close_dialog_content);
            ss = new SpannableString(msgStr);
            ss.setSpan(new ForegroundColorSpan(0x8a000000), 0,
                    msgStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setMessage(ss);
            builder.setPositiveButton(getString(R.string.acb_charging_report_close_dialog_positive_action),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The null check makes a repeat click after the field was cleared do
                            // nothing.
                            if (null != closeDialog) {
                                ChargingReportHolder.getInstance().logEventWithParams(
                                        "ChargingReportView_Settings_Dismiss_Alert_NotNow_Clicked", false,
                                        getEventParams());
                                closeDialog.dismiss();
                                closeDialog = null;
                            }
                        }
                    }
            );
            builder.setNegativeButton(getString(R.string.acb_charging_report_close_dialog_negative_action),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Disabling is written before the null check, so it happens even if
                            // the dialog field was already cleared.
                            ChargingReportSettings.setChargingReportEnabled(false);
                            if (null != closeDialog) {
                                ChargingReportHolder.getInstance().logEventWithParams(
                                        "ChargingReportView_Settings_Dismiss_Alert_TurnOff_Clicked", false,
                                        getEventParams());
                                ReportUtils.startSettings(
                                        ChargingReportHolder.getInstance().getSettingsComponent(), 0);
                                closeDialog.dismiss();
                                closeDialog = null;
                                finishWithType(CloseType.CLOSE_BTN);
                            }
                        }
                    }
            );

            closeDialog = builder.create();
            // Applied on each show, so the button colors hold every time the cached dialog appears
            // again.
            closeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ((BaseDialog2) dialog).getButton(Dialog.BUTTON_NEGATIVE).setTextColor(
                            ContextCompat.getColor(AppContextHolder2.getAppContext(), R.color.charging_screen_alert_negative_action));
                    ((BaseDialog2) dialog).getButton(Dialog.BUTTON_POSITIVE).setTextColor(
                            ContextCompat.getColor(AppContextHolder2.getAppContext(), R.color.charging_screen_alert_positive_action));
                }
            });
        }

        closeDialog.show();
    }

    /**
     * Builds, but does not start, an animator that grows animationLayout from its current height
     * by animHeight over 667 ms with deceleration; e.g. 1200 grows to 1920 for 720. The card
     * container becomes visible when the animation starts.
     */
    private void animateCardHeight(final int animHeight) {
        int mainHeight = animationLayout.getHeight();
        heightAnimator = ValueAnimator.ofInt(mainHeight, mainHeight + animHeight);
        heightAnimator.setInterpolator(new DecelerateInterpolator());
        heightAnimator.setDuration(667);
        heightAnimator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                cardContainer.setVisibility(View.VISIBLE);
            }
        });
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                setViewHeight(animationLayout, value);
            }
        });
    }

    private void loadAd() {
        adStatus = "ad Loading";
        if (adReady) {
            heightAnimator.start();
        }
        String placementId = ChargingReportHolder.getInstance().getAdPlacement();
        adView = new AdHostView(BaseChargingReportActivity.this, placementId, null);
        // Maps the ad's fields onto the views of the report's ad layout.
        adView.setCustomLayout(new AdLayoutConfig(R.layout.charging_report_ad_view)
                .setTitleId(R.id.ad_title)
                .setSubtitleId(R.id.ad_subtitle)
                .setCallToActionId(R.id.ad_call_to_action)
                .setIconId(R.id.ad_icon)
                .setCoverId(R.id.ad_cover_img)
                .setCornerId(R.id.ad_conner));

        adView.setExpressAdViewListener(new AdHostView.ExpressAdViewListener() {
            @Override
            public void onAdShown(AdHostView placement) {
                ChargingReportHolder.getInstance().logEventWithParams(
                        "ChargingReportView_AD_Show", true, "Scene", ChargingReportHolder.getInstance().getScene());
                adStatus = "Ad Finish: Success";
            }

            @Override
            public void onAdClicked(AdHostView placement) {
                // Set before finish() so the ad click is the close type that finish records.
                closeType = CloseType.AD_CLICK;
                finish();
            }
        });

        adView.setLoadListener(new AdHostView.ExpressAdLoadListener() {
            @Override
            public void onAdLoaded(AdHostView adView, float height) {
                // The report grows by the height the ad reports. If the ad fails, nothing expands
                // and adReady stays false.
                adReady = true;
                animateCardHeight((int) height);
                startHeightAnimation();
            }

            @Override
            public void onAdFailed(AdHostView adView, AdError2 errorCode) {
            }
        });

        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.setAutoSwitchAd(0);
        adView.load();
        // Set as soon as load() is requested, not when the ad arrives; onAdShown later moves it to
        // success.
        adStatus = "ad Loaded";
    }

    private void startHeightAnimation() {
        // Skipped while finishing, e.g. when a layout or ad callback arrives after the user has
        // closed the report.
        if (heightAnimator != null && !isFinishing()) {
            heightAnimator.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records the close only if finish() has not, e.g. an OTHER close from onCardClick, or
        // destruction without finish().
        if (!reportFinished) {
            ChargingReportHolder.getInstance().recordClose(closeType);
        }
        Logger.debug("ChargingReportView onDestroy");
        if (closeDialog != null) {
            closeDialog.dismiss();
        }
        if (null != adView) {
            Logger.debug("ExpressADView destroy");
            adView.destroy();
            adView = null;
        }
        // unregisterReceiver throws if the receiver is not registered; any exception is ignored so
        // the remaining teardown still runs.
        try {
            unregisterReceiver(homeKeyReceiver);
        } catch (Exception ex) {
            //ignore
        }
        ChargingReportHolder.getInstance().logEventWithParams(
                "ChargingReportView_AD_Test", true, "Status", adStatus);

        // Reports whether the placement delivered an ad during this showing.
        ChargingReportHolder.getInstance().recordAdStatus(
                ChargingReportHolder.getInstance().getAdPlacement(), adReady);
    }

    public void finishWithType(CloseType closeType) {
        this.closeType = closeType;
        finish();
    }

    /**
     * Records any close type but OTHER and marks reportFinished so onDestroy skips it; OTHER is
     * left for onDestroy.
     */
    @Override
    public void finish() {
        super.finish();
        if (closeType != CloseType.OTHER) {
            ChargingReportHolder.getInstance().recordClose(closeType);
            reportFinished = true;
        }
        Logger.debug("ChargingReportView Finish, type = " + closeType);
        overridePendingTransition(0, 0);
    }

    /**
     * The view must already have layout params, i.e. it must sit in a layout.
     */
    protected static void setViewHeight(View view, int newHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = newHeight;
        view.setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        // Set before super so the finish() it triggers records BACK.
        closeType = CloseType.BACK;
        super.onBackPressed();
    }

    /**
     * Finishes with whatever closeType is already set, normally OTHER, which onDestroy then
     * records.
     */
    public void onCardClick(View view) {
        finish();
    }
}
