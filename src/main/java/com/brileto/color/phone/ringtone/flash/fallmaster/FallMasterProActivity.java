/*
 * Runs a two-lane reflex game in which each lane is a FallScene whose sprite switches sides when
 * the lane is tapped, and a collision in either lane ends the round. The score is the number of
 * whole seconds since the round started, and the best score is kept in preferences. When a round
 * ends, the game-over sound plays, one of two views flashes according to which lane ended it, and
 * then a result panel appears that may show an interstitial ad. The paused flag is state shared by
 * these steps: it ends the score loop, blocks music restarts, and decides how back presses and
 * onStop behave. A first-run guide hides the start panel until it is dismissed.
 */
package com.brileto.color.phone.ringtone.flash.fallmaster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brileto.color.phone.ringtone.flash.AdError2;
import com.brileto.color.phone.ringtone.flash.AdEventLogger;
import com.brileto.color.phone.ringtone.flash.AdManagerRegistry;
import com.brileto.color.phone.ringtone.flash.AdSession2;
import com.brileto.color.phone.ringtone.flash.AbstractInterstitialAd;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AnimatorListenerAdapter2;
import com.brileto.color.phone.ringtone.flash.AppContextHolder;
import com.brileto.color.phone.ringtone.flash.BackgroundExecutor;
import com.brileto.color.phone.ringtone.flash.BaseActivity4;
import com.brileto.color.phone.ringtone.flash.CategoryIdSet;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.DrawableFactory;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.FallMasterLauncher;
import com.brileto.color.phone.ringtone.flash.Preferences2;
import com.brileto.color.phone.ringtone.flash.R;
import com.selvivo.view.TypefacedTextView;

import java.util.List;
import java.util.Random;

public class FallMasterProActivity extends BaseActivity4 {
    private TextView scoreText;
    private LottieAnimationView guideAnimation;
    private FallScene leftScene;
    private FallScene rightScene;
    private ViewGroup resultPanel;
    private ViewGroup guideOverlay;
    private View restartButton;
    private View exitButton;
    private View winView;
    private View loseView;
    private MediaPlayer player;
    private long gameStartTime;
    /**
     * Set only by startGame; until then a back press finishes the activity.
     */
    private boolean gameStarted = false;
    /**
     * Whole seconds since gameStartTime, rewritten by the score loop every 50 ms and read by
     * onGameOver and the result panel.
     */
    private int currentScore;
    private int highestScore;
    private boolean resultShowing;
    private AbstractInterstitialAd interstitialAd;
    private long startTime;
    /**
     * The "from" intent extra, 0 when absent; 1, 2 and 3 pick ad-log labels, 11 marks or clears
     * the launcher source, and anything else is logged as "Else".
     */
    private int fromSource;
    /**
     * Starts at 0, so the first result panel always passes the 10-second check.
     */
    private long lastAdTime;
    private Random random = new Random();
    private boolean guideShowing;
    /**
     * True after onGameOver, onStop or onDestroy; only restartGame clears it.
     */
    private boolean paused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.cd);
        if (getIntent() != null) {
            // With no extra, the value stays 0 and ad events are labelled "Else".
            fromSource = getIntent().getIntExtra("from", 0);
        }
        AdSession2.markEnter();
        scoreText = (TextView) findViewById(R.id.tc);
        guideOverlay = (ViewGroup) findViewById(R.id.tf);
        findViewById(R.id.ti).setBackground(DrawableFactory.createRoundedBackground(0xffffffff,
                DisplayUtils.dpToPx(27.0f), true));
        // Both the button and the start panel hide the panel and start a round, so whichever is
        // tapped, startGame runs only once per tap.
        findViewById(R.id.ti).setOnClickListener(v -> {
            findViewById(R.id.th).setVisibility(View.GONE);
            startGame();
        });
        findViewById(R.id.th).setOnClickListener(v -> {
            findViewById(R.id.th).setVisibility(View.GONE);
            startGame();
        });
        resultPanel = (ViewGroup) findViewById(R.id.tg);
        restartButton = resultPanel.findViewById(R.id.an2);
        exitButton = resultPanel.findViewById(R.id.an3);
        winView = findViewById(R.id.td);
        winView.setVisibility(View.INVISIBLE);
        loseView = findViewById(R.id.te);
        loseView.setVisibility(View.INVISIBLE);
        leftScene = (FallScene) findViewById(R.id.ta);
        // A tap flips this lane's sprite and restarts the music, rewinding it to 0 first if it is
        // already playing.
        leftScene.setOnClickListener(v -> {
            leftScene.toggleSide();
            resumeMusic();
        });
        rightScene = (FallScene) findViewById(R.id.tb);
        rightScene.setOnClickListener(v -> {
            rightScene.toggleSide();
            resumeMusic();
        });
        // A death in one lane stops the other lane, whose stopped flag then halts its own
        // collision checks; the left lane passes true (winView) and the right lane passes false
        // (loseView).
        leftScene.setOnDeathListener(() -> {
            rightScene.stopSpawning();
            onGameOver(true);
        });
        rightScene.setOnDeathListener(() -> {
            leftScene.stopSpawning();
            onGameOver(false);
        });
        highestScore = Preferences2.getPrefs("_fall_master").getInt("pref_key_fall_master_highest_score", 0);
        // The flag is stored before the guide is shown, so the guide appears at most once even if
        // the user leaves at once.
        if (!Preferences2.getPrefs("_fall_master").getBoolean("pref_key_has_show_fall_master_guide", false)) {
            Preferences2.getPrefs("_fall_master").putBoolean("pref_key_has_show_fall_master_guide", true);
            guideOverlay.setVisibility(View.VISIBLE);
            // The start panel stays hidden while the guide is up; hideGuide shows it again.
            findViewById(R.id.th).setVisibility(View.GONE);
            guideAnimation = (LottieAnimationView) guideOverlay.findViewById(R.id.uo);
            guideAnimation.useHardwareAcceleration();
            guideAnimation.playAnimation();
            guideShowing = true;
            guideOverlay.findViewById(R.id.amz).setBackground(DrawableFactory.createRoundedBackground(0xfff2eee8,
                    DisplayUtils.dpToPx(24.0f), true));
            guideOverlay.findViewById(R.id.amz).setOnClickListener(v -> hideGuide());
        }
        // The game music; playGameOverSound replaces this player and restartGame recreates it.
        player = MediaPlayer.create(this, R.raw.e);
        // The session start, used only for the play-time event in onDestroy.
        startTime = System.currentTimeMillis();
        Analytics.logEvent("Game_Open_FallMaster");
        EventLogger.logEventWithParams("GamesCenter_Analysis", "SpecialGames", "Game_Open_FallMaster");
        // Warms the "Game" placement so an ad may be ready when the first result panel asks.
        AdManagerRegistry.getInstance().preload(1, "Game");
    }

    @Override
    public void onBackPressed() {
        // The guide is closed first, and before any round a back press exits. During a running
        // round (not paused) back is ignored. After game over with the panel showing, back
        // restarts the round, and when paused without the panel, for example during the end flash,
        // the default back runs.
        if (guideShowing) {
            hideGuide();
        } else {
            if (!gameStarted) {
                finish();
            } else if (paused) {
                if (resultShowing) {
                    resultPanel.setVisibility(View.GONE);
                    resultShowing = false;
                    restartGame();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving mid-round stops both lanes and closes the game. After game over paused is
        // already true, so the activity and its result panel are kept.
        if (!paused) {
            paused = true;
            rightScene.stopSpawning();
            leftScene.stopSpawning();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        paused = true;
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
        if (interstitialAd != null) {
            interstitialAd.release();
        }
        // Whole seconds since onCreate, truncated, grouped by the listed bounds.
        int costTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
        Analytics.logEventWithParam("Game_Time_FallMaster", "Type",
                new CategoryIdSet(5, 10, 20, 30, 60, 90, 120, 300, 480).getCategory(costTime));
        EventBus.post("EVENT_BACK_FROM_FALL_MASTER");
    }

    private void startGame() {
        gameStarted = true;
        leftScene.startSpawning();
        rightScene.startSpawning();
        gameStartTime = System.currentTimeMillis();
        // Updates the elapsed-seconds score until the game stops
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                // The loop ends itself once paused is set; restartGame clears paused before
                // calling startGame, so the next round gets a fresh loop.
                if (paused) {
                    BackgroundExecutor.removeCallbacks(this);
                    return;
                }
                // For example, 2,750 ms after the start gives a score of 2.
                currentScore = (int) ((System.currentTimeMillis() - gameStartTime) / 1000);
                scoreText.setText(String.valueOf(currentScore));
                BackgroundExecutor.postDelayed(this, 50);
            }
        });
    }

    public void onGameOver(boolean isWin) {
        // The round length logged here is currentScore in seconds, grouped by the listed bounds.
        Analytics.logEventWithParam("Game_Innings_FallMaster", "Duration",
                new CategoryIdSet(3, 5, 8, 12, 15, 30, 60, 120).getCategory(currentScore));
        EventLogger.logEventWithParams("GamesCenter_Analysis", "SpecialGames", "Game_Innings_FallMaster");
        // The best score is saved after every round, even when it did not change.
        highestScore = Math.max(currentScore, highestScore);
        Preferences2.getPrefs("_fall_master").putInt("pref_key_fall_master_highest_score", highestScore);
        // Setting paused ends the score loop and makes lane taps stop restarting the music.
        paused = true;
        playGameOverSound();
        playEndAnimation(isWin);
    }

    private void restartGame() {
        // This must come before startGame, or the new score loop would see paused and end at once.
        paused = false;
        // resetItems empties both lanes and clears their stopped flags; startSpawning then starts
        // the frame loop again through invalidate.
        leftScene.resetItems();
        rightScene.resetItems();
        startGame();
        currentScore = 0;
        scoreText.setText("0");
        // Releases the game-over sound player and loads a fresh game-music player, started by the
        // next lane tap.
        if (player != null) {
            player.release();
        }
        player = MediaPlayer.create(this, R.raw.e);
    }

    private void showResultPanel() {
        // Lets a back press restart the round from the panel.
        resultShowing = true;
        resultPanel.findViewById(R.id.sg).setBackground(DrawableFactory.createRoundedBackground(0xff191715,
                DisplayUtils.dpToPx(20.0f), false));
        restartButton.setBackground(DrawableFactory.createRoundedBackground(0xffffcb90, DisplayUtils.dpToPx(20.0f),
                true));
        // Listeners are set again on every show; restart hides the panel before a new round
        // begins.
        restartButton.setOnClickListener(v -> {
            resultShowing = false;
            resultPanel.setVisibility(View.GONE);
            restartGame();
        });
        exitButton.setBackground(DrawableFactory.createRoundedBackground(0xfff2eee8, DisplayUtils.dpToPx(20.0f),
                true));
        exitButton.setOnClickListener(v -> finish());
        resultPanel.setVisibility(View.VISIBLE);
        // The panel starts transparent and fades in over 400 ms.
        resultPanel.setAlpha(0f);
        String str = getString(R.string.blk, highestScore);
        SpannableString spannedStr = new SpannableString(str);
        // Colours the first place the best-score digits appear in the formatted text; for a best
        // score of 12 found at index 5, the span covers indexes 5 to 7.
        int start = str.indexOf(String.valueOf(highestScore));
        if (start >= 0) {
            spannedStr.setSpan(new ForegroundColorSpan(0xff5c8cb0), start,
                    start + String.valueOf(highestScore).length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TypefacedTextView) resultPanel.findViewById(R.id.an0)).setText(String.valueOf(currentScore));
        ((TypefacedTextView) resultPanel.findViewById(R.id.an1)).setText(spannedStr);
        resultPanel.animate().alpha(1f).setDuration(400).start();
        // At most one interstitial chance every 10 seconds
        if (System.currentTimeMillis() - lastAdTime >= 10000) {
            Analytics.logEvent("Game_Ad_Chance_FallMaster");
            EventLogger.logEventWithParams("GamesCenter_Analysis", "SpecialGames", "Game_Ad_Chance_FallMaster");
            FallMasterLauncher.preload();
            if (fromSource == 11) {
                FallMasterLauncher.markSource();
            }
            AdSession2.markChance();
            // Any earlier ad object is released before a new one is requested.
            if (interstitialAd != null) {
                interstitialAd.release();
                interstitialAd = null;
            }
            // Maps the source code to the label used for the ad-chance event.
            if (fromSource == 2) {
                AdEventLogger.logAdEvent("Game_Ad_Chance", "From", "Appdrawer");
            } else if (fromSource == 3) {
                AdEventLogger.logAdEvent("Game_Ad_Chance", "From", "Smartfolder");
            } else if (fromSource == 1) {
                AdEventLogger.logAdEvent("Game_Ad_Chance", "From", "GameCenter");
            } else {
                AdEventLogger.logAdEvent("Game_Ad_Chance", "From", "Else");
            }
            EventLogger.logEventWithParams("GamesCenter_Analysis", "User_Behavior", "Game_Ad_Chance");
            // lastAdTime is set only when an ad is shown, so a chance with no ad available does
            // not start the 10-second wait.
            List ads = AdManagerRegistry.getInstance().getAds("Game", 1);
            if (ads.size() > 0) {
                lastAdTime = System.currentTimeMillis();
                interstitialAd = (AbstractInterstitialAd) ads.get(0);
                interstitialAd.setListener(new AbstractInterstitialAd.InterstitialAdListener() {
                    @Override
                    public void onError(AdError2 adError2) {

                    }

                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onClicked() {

                    }

                    @Override
                    public void onClosed() {
                        // On close the ad is released and the dismiss time is saved in the
                        // app-wide preferences.
                        interstitialAd.release();
                        Preferences2.getPrefs(AppContextHolder.PREF_NAME)
                                .putLong("interstitial_ad_dismiss_time",
                                        System.currentTimeMillis());
                    }
                });
                interstitialAd.showAd(this, null);
                // adFrom uses different spelling and casing from the label passed to AdEventLogger
                // for the same source.
                String adFrom;
                if (fromSource == 2) {
                    adFrom = "AppDrawer";
                    AdEventLogger.logAdEvent("Game_Ad_Show", "From", "Appdrawer");
                } else if (fromSource == 3) {
                    adFrom = "SmartFolder";
                    AdEventLogger.logAdEvent("Game_Ad_Show", "From", "Smartfolder");
                } else if (fromSource == 1) {
                    adFrom = "GameCenter";
                    AdEventLogger.logAdEvent("Game_Ad_Show", "From", "GameCenter");
                } else {
                    adFrom = "Else";
                    AdEventLogger.logAdEvent("Game_Ad_Show", "From", "Else");
                }
                EventLogger.logEventWithParams("GamesCenter_Analysis", "User_Behavior", "Game_Ad_Show");
                EventLogger.logEventWithParams("Launcher_AdShow_Analysis", "Game", adFrom);
                AdSession2.markShown();
                Analytics.logEvent("Game_Ad_Show_FallMaster");
                EventLogger.logEventWithParams("GamesCenter_Analysis", "SpecialGames", "Game_Ad_Show_FallMaster");
                EventLogger.logEventWithParams("Launcher_AdChance_Viewed_In_App", "Game", "true");
                FallMasterLauncher.notifyAdShown();
                if (fromSource == 11) {
                    FallMasterLauncher.clearSource();
                }
            } else {
                EventLogger.logEventWithParams("Launcher_AdChance_Viewed_In_App", "Game", "false");
            }
            // Requests a replacement ad after each chance, whether or not one was shown.
            AdManagerRegistry.getInstance().preload(1, "Game");
        }
    }

    private void playEndAnimation(boolean isWin) {
        final View targetView = isWin ? winView : loseView;
        targetView.setVisibility(View.VISIBLE);
        // Eight alpha keyframes over 350 ms: a fade in, a hold at full opacity, and a fade out.
        // The view is then hidden and the result panel shown, so the panel follows game over by
        // about 350 ms.
        Animator anim = ObjectAnimator.ofFloat(targetView, "alpha",
                new float[]{0f, 0.5f, 1f, 1f, 1f, 1f, 0.5f, 0f}).setDuration(350);
        anim.addListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animator) {
                targetView.setVisibility(View.INVISIBLE);
                showResultPanel();
            }
        });
        anim.start();
    }

    private void resumeMusic() {
        // Skipped after game over, so lane taps cannot restart the game music over the game-over
        // sound.
        if (!paused && player != null) {
            if (player.isPlaying()) {
                player.seekTo(0);
            }
            player.start();
        }
    }

    private void playGameOverSound() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
        // Swaps in the game-over sound; restartGame later puts the game music back.
        player = MediaPlayer.create(this, R.raw.f);
        player.start();
    }

    private void hideGuide() {
        // After a 400 ms fade, the Lottie animation is cancelled, the overlay is removed, and the
        // start panel is shown again.
        guideOverlay.animate().alpha(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                guideAnimation.cancelAnimation();
                guideOverlay.setVisibility(View.GONE);
                ((ViewGroup) guideAnimation.getParent()).removeView(guideOverlay);
                findViewById(R.id.th).setVisibility(View.VISIBLE);
            }
        }).start();
        // Cleared at once rather than after the fade, so a back press during the fade is handled
        // as if no guide were showing.
        guideShowing = false;
    }
}
