/*
 * Runs one scratch-card round of the lucky draw game, wrapping a LuckyDrawEraseView and counting
 * the plays made today. When inflation finishes, the saved play count is loaded, the remaining
 * chances are shown and updateReward either draws a clover count or, once chances run out, locks
 * the card and shows the time left in the day. Touch moves over the erase area are sent straight
 * into its ScratchView. The erase view calls back through ScratchEventListener: onScratchFinished
 * counts and saves the play, and onRewardReady shows the result dialog and tries to show an
 * interstitial ad. The play count is saved to preferences after each scratch and again on detach.
 */
package com.brileto.color.phone.ringtone.flash.game.luckydraw;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.AbstractInterstitialAd;
import com.brileto.color.phone.ringtone.flash.AdError2;
import com.brileto.color.phone.ringtone.flash.AdManagerRegistry;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AppConfig;
import com.brileto.color.phone.ringtone.flash.InterstitialAd;
import com.brileto.color.phone.ringtone.flash.LuckyDrawConfig;
import com.brileto.color.phone.ringtone.flash.LuckyDrawDialog;
import com.brileto.color.phone.ringtone.flash.LuckyLinkSpan;
import com.brileto.color.phone.ringtone.flash.MainHandler;
import com.brileto.color.phone.ringtone.flash.NetworkUtil;
import com.brileto.color.phone.ringtone.flash.Preferences;
import com.brileto.color.phone.ringtone.flash.RemoteConfig;
import com.brileto.color.phone.ringtone.flash.ShowDialogTask;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class LuckyDrawLayout extends FrameLayout implements LuckyDrawEraseView.ScratchEventListener {
    /**
     * Shared store for the draw's counters; it is written with the play count, the last play time
     * and the not-clicked counter.
     */
    private static final Preferences prefs = Preferences.get("_lucky_draw");
    public LuckyDrawEraseView eraseView;
    private TextView chancesText;
    private TextView hintText;
    private AnnouncementView announcementView;
    /**
     * Window bounds of the erase view, recorded on ACTION_DOWN and used to filter and offset later
     * ACTION_MOVE points.
     */
    private float touchLeft;
    private float touchRight;
    private float touchTop;
    private float touchBottom;
    /**
     * Set to false once no chances remain, after which dispatchTouchEvent drops every touch for
     * this layout and its children.
     */
    private boolean touchEnabled = true;
    private Random random = new Random();
    /**
     * Play count at inflation time, so getPlayTimes can report only the plays made while this
     * layout existed.
     */
    private int initialPlayTimes;
    /**
     * Clover count drawn for the current card; onRewardReady passes it to the result dialog as
     * "symbol number".
     */
    private int cloverNum;
    private int playTimes;
    /**
     * 插屏广告
     */
    private AbstractInterstitialAd interstitialAd;

    public LuckyDrawLayout(Context context) {
        super(context);
        initView(context);
    }

    public LuckyDrawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LuckyDrawLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.l_, this, true);
    }

    /**
     * Chooses the card state from playTimes compared with LuckyDrawConfig.getTotalChances(): once
     * the chances are used up, the result view is shown and scratching is turned off; otherwise a
     * new clover count is drawn and handed to the erase view.
     */
    public final void updateReward() {
        int random;
        if (playTimes >= LuckyDrawConfig.getTotalChances()) {
            LuckyDrawEraseView luckyDrawEraseView = eraseView;
            luckyDrawEraseView.resultView.setVisibility(View.VISIBLE);

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            // Hours and minutes until the end of the day. At 14:20 this gives hour 9 and minute
            // 39, shown as "09" and " 39".
            int minute = 59 - cal.get(Calendar.MINUTE);
            int hour = 23 - cal.get(Calendar.HOUR_OF_DAY);
            if (minute == 60) {
                minute = 0;
                hour += 1;
            }
            luckyDrawEraseView.playTimesText.setText(String.format("%02d", hour));
            luckyDrawEraseView.cloverNumText.setText(String.format(" %02d", minute));
            luckyDrawEraseView.bonusText.setText(luckyDrawEraseView.getContext().getString(R.string.bvm, LuckyDrawConfig.getTotalChances()));
            eraseView.disableScratch();
            touchEnabled = false;
        } else {
            // A value from 1 to 10 gives 0 clovers for 1 (10%), 1 clover for 2 to 7 (60%) and 2
            // clovers for 8 to 10 (30%).
            random = new Random().nextInt(10) + 1;
            if (random == 1) {
                cloverNum = 0;
            } else if (random <= 7) {
                cloverNum = 1;
            } else {
                cloverNum = 2;
            }
            eraseView.setCloverNum(cloverNum);
        }
    }

    /**
     * Plays made since this layout was inflated, for example 5 when 3 were saved earlier and 8
     * have now been counted.
     */
    public int getPlayTimes() {
        return playTimes - initialPlayTimes;
    }

    @Override
    protected void onFinishInflate() {
        // Layout children exist only after inflation, so every findViewById lookup and the first
        // updateReward happen here and not in the constructors.
        super.onFinishInflate();

        playTimes = LuckyDrawConfig.getPlayTimesSaved();
        initialPlayTimes = playTimes;

        // Receive scratch events
        eraseView = (LuckyDrawEraseView) findViewById(R.id.ard);
        eraseView.setScratchEventListener(this);
        eraseView.setMaxErasePercent(70);
        eraseView.setWatermark(R.drawable.aby);
        chancesText = (TextView) findViewById(R.id.arc);
        // Remaining chances are total minus plays, for example 10 - 3 shows 7.
        chancesText.setText(getContext().getString(R.string.bvy, LuckyDrawConfig.getTotalChances() - playTimes));

        announcementView = (AnnouncementView) findViewById(R.id.ara);

        hintText = (TextView) findViewById(R.id.arb);

        String hint = getContext().getString(R.string.bw_);
        SpannableStringBuilder spanString = new SpannableStringBuilder(hint);
        // The "xluckyx" marker in the hint text, if present, gets a LuckyLinkSpan over exactly
        // that marker; a hint without it is shown as plain text.
        int highlightStart = hint.indexOf("xluckyx");

        if (highlightStart >= 0) {
            LuckyLinkSpan span = new LuckyLinkSpan(getContext());
            spanString.setSpan(span, highlightStart, highlightStart + "xluckyx".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        hintText.setText(spanString);

        updateReward();
        // Asks the registry for one "Game" interstitial early, so onRewardReady may find one
        // ready.
        AdManagerRegistry.getInstance().preload(1, "Game");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The announcement scroll starts when the view is attached, and onDetachedFromWindow
        // clears every pending callback on the same handler.
        announcementView.scrollHandler.post(new AnnouncementScroller(announcementView));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        announcementView.scrollHandler.removeCallbacksAndMessages(null);
        // Saves the play count again on detach, in addition to the save after each scratch, then
        // releases any held interstitial.
        prefs.putInt("pref_play_times_today", playTimes);
        if (null != interstitialAd) {
            interstitialAd.release();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        float x = event.getX();
        float y = event.getY();

        int i = event.getAction();
        switch (i) {
            case MotionEvent.ACTION_MOVE:
                // Only points strictly inside the recorded bounds erase; the point is shifted by
                // the left and top edges before it is passed to the scratch view.
                if (x > touchLeft && x < touchRight && y > touchTop && y < touchBottom) {
                    LuckyDrawEraseView luckyDrawEraseView = eraseView;
                    float eraseX = x - touchLeft;
                    float eraseY = y - touchTop;
                    ScratchView scratchView = luckyDrawEraseView.scratchView;
                    // onEraseStart fires on the first erasing move only, because firstTouch is
                    // then cleared for the rest of the card.
                    if (scratchView.firstTouch) {
                        scratchView.listener.onEraseStart();
                    }
                    scratchView.firstTouch = false;
                    // The first move of each stroke starts a new path at that point, and later
                    // moves extend it until UP clears isDrawing.
                    if (!scratchView.isDrawing) {
                        scratchView.startErase(eraseX, eraseY);
                        scratchView.isDrawing = true;
                    }
                    scratchView.continueErase(eraseX, eraseY);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger ends the stroke, and resetErase starts a recount of the
                // erased area.
                ScratchView scratchView = eraseView.scratchView;
                scratchView.isDrawing = false;
                scratchView.resetErase();
                scratchView.invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                // When the erase view reports isActive, scratching is disabled and DOWN is not
                // consumed, so this layout receives no further events from the gesture.
                if (eraseView.isActive) {
                    eraseView.disableScratch();
                    handled = false;
                } else {
                    int[] location = new int[2];
                    eraseView.getLocationInWindow(location);
                    touchLeft = location[0];
                    touchRight = location[0] + eraseView.getWidth();

                    touchTop = location[1];
                    touchBottom = location[1] + eraseView.getHeight();
                }
                break;
            default:
                handled = super.onTouchEvent(event);
                break;
        }
        return handled;
    }

    @Override // android.view.ViewGroup
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false here stops the event before any child or this layout's onTouchEvent sees
        // it.
        if (!touchEnabled) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onRewardReady() {
        // The context must be an Activity, and nothing is shown once it is finishing.
        if (((Activity) getContext()).isFinishing()) {
            return;
        }

        LuckyDrawDialog luckyDrawDialog = new LuckyDrawDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("symbol number", cloverNum);
        luckyDrawDialog.setArguments(bundle);
        // The dialog is posted 500 ms later on the main handler instead of being shown at once.
        MainHandler.postDelayed(new ShowDialogTask(this, luckyDrawDialog), 500L);

        // A previous ad is released before a new one is taken, so at most one is held.
        if (interstitialAd != null) {
            interstitialAd.release();
            interstitialAd = null;
        }
        // A ready registry ad is used first; the AdCaffe interstitial is tried only when none is
        // available and both the stored flag and the remote flag are true.
        List<AbstractInterstitialAd> adHolders = AdManagerRegistry.getInstance().getAds("Game", 1);
        InterstitialAd fanInterstitialAd = null;
        if (adHolders.size() > 0) {
            interstitialAd = adHolders.get(0);
            interstitialAd.setListener(new AbstractInterstitialAd.InterstitialAdListener() {
                @Override
                public void onShown() {

                }

                @Override
                public void onError(AdError2 error) {

                }

                @Override
                public void onClosed() {
                    interstitialAd.release();
                    Preferences.get(AppConfig.PREFS_AD).putLong("interstitial_ad_dismiss_time",
                            System.currentTimeMillis());
                }

                @Override
                public void onClicked() {

                }
            });
            interstitialAd.showAd(null, null);

            if (((LuckyDrawActivity) getContext()).fromRecommend) {
                LuckyDrawConfig.logEventWithSource("LuckyDraw_Ad_Show", "Recommend");
            } else {
                LuckyDrawConfig.logEventWithSource("LuckyDraw_Ad_Show", "Shortcut");
            }
        } else if (Preferences.get(AppConfig.PREFS_APP).getBoolean("ad_caffe_enable", false)
                && RemoteConfig.getBoolean(false,
                "Application",
                "AdCaffe",
                "ShowInterAds")) {
            // Shows with a probability set by remote config. The default 50 passes for nextInt
            // values 0 to 49, which is 50%, and a value of 30 would give 30%.
            if (random.nextInt(100) < RemoteConfig.getInt(50,
                    "Application",
                    "AdCaffe",
                    "ShowAdCaffeGame")) {
                fanInterstitialAd = new InterstitialAd(getContext());
                fanInterstitialAd.setInterstitialAdListener(new InterstitialAd.InterstitialAdListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onAdShown() {
                        Analytics.logEventWithFlag("Launcher11_AcbAdNative_Viewed_In_App_AdCaffeInterstitial",
                                true, "Game", "true");
                    }

                    @Override
                    public void onAdNotShown() {
                        Analytics.logEventWithFlag("Launcher11_AcbAdNative_Viewed_In_App_AdCaffeInterstitial",
                                true, "Game", "false");
                    }

                    @Override
                    public void onAdDismissed() {
                        Preferences.get(AppConfig.PREFS_AD).putLong("interstitial_ad_dismiss_time",
                                System.currentTimeMillis());
                    }
                });
                fanInterstitialAd.load("GameAdCaffe");
            }

            // A skipped AdCaffe attempt is logged as not viewed, the same as the listener's
            // onAdNotShown.
            if (fanInterstitialAd == null) {
                Analytics.logEventWithFlag("Launcher11_AcbAdNative_Viewed_In_App_AdCaffeInterstitial",
                        true, "Game", "false");
            }
        }

        // The ad-chance event is logged on every reward, whatever happened with the ads, with -1
        // passed as the default network type.
        if (((LuckyDrawActivity) getContext()).fromRecommend) {
            Analytics.logEventWithParams("LuckyDraw_Ad_Chance", "type", "Recommend",
                    "network", String.valueOf(NetworkUtil.getNetworkType(-1)));
        } else {
            Analytics.logEventWithParams("LuckyDraw_Ad_Chance", "type", "Shortcut",
                    "network", String.valueOf(NetworkUtil.getNetworkType(-1)));
        }
        // Preloads again so the next reward may have an ad ready.
        AdManagerRegistry.getInstance().preload(1, "Game");
    }

    @Override
    public final void onScratchFinished() {
        int currentPlayTimes = playTimes;
        LuckyDrawConfig.getTotalChances();
        // Logs the run-out event when the play being finished is the twentieth, since
        // currentPlayTimes is read before the increment.
        if (currentPlayTimes == 19) {
            LuckyDrawConfig.logEvent("LuckyDraw_ChancesRunOut");
        }

        playTimes++;

        Analytics.logEvent("LuckyDraw_Scratch");

        chancesText.setText(getContext().getString(R.string.bvy, LuckyDrawConfig.getTotalChances() - playTimes));
        // Every finished scratch resets the not-clicked counter and stores the time and the new
        // play count.
        prefs.putInt("pref_recommendation_not_clicked_times", 0);
        prefs.putLong("pref_last_play_time", System.currentTimeMillis());
        prefs.putInt("pref_play_times_today", playTimes);
    }
}
