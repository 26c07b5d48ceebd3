/*
 * Decides whether a desktop tip should appear when the user returns to the home screen, shows the
 * chosen tip, and dismisses it again. determineTipType runs ordered gates and then a weighted
 * random roll, storing the pick in tipType plus one subtype field (greetingType, phoneMasterType,
 * or contentType with gameCode). showTip then reads those fields and builds the matching overlay
 * or dialog, and onTipShown marks tipShowing. The dismiss callbacks, handleBackKey and dismissAll
 * clear tipShowing. When the user dismisses a tip and ad placements are set, the dismissal can be
 * handed to an interstitial ad screen instead of closing the tip.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.app.Dialog;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.desktoptips.GreetingInterstitialAdTransformerActivity;

import java.util.Random;

/**
 * Implements TipsActions so the overlays built here, which receive this manager, can call back
 * into the dismiss methods below. Each TipsActions method dismisses one kind of tip and returns
 * whether it acted.
 */
public class DesktopTipsManager implements TipsActions {

    public static final String TAG = DesktopTipsManager.class.getSimpleName();

    /**
     * Kind of tip picked by the roll; showTip switches on it to choose the show path, and
     * onTipShown switches on it to choose the analytics labels. The int values 0 to 3 are fixed by
     * the constructor arguments.
     */
    public enum TipType {

        SCREEN_GREETING(0),
        PHONE_MASTER(1),
        SMART_ASSISTANT(2),
        CONTENT(3);

        private int value;

        TipType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Host for every overlay and dialog created here; determineTipType refuses to pick a tip once
     * it reports isDestroyed.
     */
    private final Launcher launcher;

    /**
     * Non-null only while the phone master dialog is up; dismissPhoneMaster and onDestroy set it
     * back to null after closing it.
     */
    private Dialog phoneMasterDialog;
    /**
     * SystemClock.elapsedRealtime at the last show, written by both showPhoneMasterDialog and
     * onTipShown; handleBackKey and the dialog key listener ignore back presses for 2000 ms after
     * it.
     */
    private long lastShowTime;

    // hold value achieved in determineTipType() used by showTip()
    private boolean tipShowing;
    /**
     * Pending pick. Once non-null, determineTipType returns true without rolling again until a
     * dismiss callback resets it to null; showTip refuses to run while it is null.
     */
    private TipType tipType;
    /**
     * Read only when tipType is PHONE_MASTER; set by the last four roll branches.
     */
    private PhoneMasterTips.Tool phoneMasterType;
    /**
     * Read only when tipType is SCREEN_GREETING; set by the greeting roll or the daily gallery and
     * health tip branches.
     */
    private GreetingSettings.GreetingType greetingType;

    // hold desktop tips views
    private PhoneMasterTips phoneMasterTips;
    /**
     * Live greeting overlay; null when none is shown, which also lets showScreenGreeting build a
     * new one.
     */
    private GreetingOverlay greetingOverlay;
    /**
     * Live smart assistant overlay; nulled only after its fade-out animation ends in shouldSkip.
     */
    private SmartAssistantOverlay smartAssistantOverlay;
    private DesktopTipsContent contentTips;
    /**
     * Live content overlay; setSuppressed removes it and nulls it, and showContent does nothing
     * while it is set.
     */
    private TipsViewBase contentOverlay;
    /**
     * One rotator instance is passed to DesktopTipsContent and to each TipsViewBase, and the roll
     * asks it whether quiz, fun fact or would-you-rather items remain; onDestroy unregisters it.
     */
    private ContentRotator tipsLimiter;
    /**
     * Set only by the content branches of the roll; showContent, onTipShown and setSuppressed read
     * it.
     */
    private DesktopTipsContent.ContentType contentType;
    /**
     * Set only by the three game branches, where contentType is GAME.
     */
    private DesktopTipsContent.GameType gameCode;

    /**
     * Source of the show gates used by determineTipType and of the show counts written by showTip.
     */
    private DesktopTipsConfig2 tipsSettings;

    /**
     * Last ad fetched by runIfEnabled; kept in a field so the ad callbacks and onDestroy can
     * release it.
     */
    private AbstractInterstitialAd interstitialAd;

    /**
     * Builds the helpers but loads no config; init must be called before determineTipType. The
     * rotator is created first because DesktopTipsContent takes it.
     */
    public DesktopTipsManager(Launcher launcher) {
        this.launcher = launcher;

        tipsLimiter = new ContentRotator();

        tipsSettings = new DesktopTipsConfig2();
        phoneMasterTips = new PhoneMasterTips();
        contentTips = new DesktopTipsContent(tipsLimiter);
    }

    /**
     * Loads the settings, phone master and content configs that determineTipType relies on.
     */
    public void init() {
        tipsSettings.loadConfig();
        phoneMasterTips.loadConfig();
        contentTips.loadConfig();
    }


    /**
     * Returns true when a tip is ready for showTip. Gates run in order (master switch, launcher
     * alive, no tip on screen, cooldown, daily limit, interval), and the first one that fails
     * returns false. Past the gates, a cached tipType is reused. Otherwise the greeting roll runs,
     * and if it fails, the content roll runs.
     */
    public boolean determineTipType() {
        Logger.debug(TAG, "---------- determine desktop tips show content ----------");

        // Recorded before any gate, so every return to the desktop is counted even when no tip is
        // picked.
        tipsSettings.recordBackToDesktop();

        // iterate through all evaluation conditions - ordered by priority
        if (!tipsSettings.isMasterSwitchOn()) {
            Logger.debug(TAG, "not show, master switch not enabled");
            return false;
        }

        if (launcher.isDestroyed()) {
            Logger.debug(TAG, "not show, launcher is not alive");
            return false;
        }

        // Blocks a second pick while an overlay or dialog from an earlier show is still up.
        if (tipShowing) {
            Logger.debug(TAG, "not show, still tips showing");
            return false;
        }

        if (tipsSettings.isWithinCooldown()) {
            Logger.debug(TAG, "not show, new user");
            return false;
        }

        if (tipsSettings.isDailyLimitReached()) {
            Logger.debug(TAG, "not show, daily show times limitation");
            return false;
        }

        if (!tipsSettings.isIntervalElapsed()) {
            Logger.debug(TAG, "not show, show interval limitation");
            return false;
        }

        // An earlier call picked a tip that showTip never consumed; it stays valid until a dismiss
        // callback resets tipType.
        if (tipType != null) {
            Logger.debug(TAG, "already evaluated last time, use that result : " + tipType);
            return true;
        }

        // greeting patch
        boolean showGreeting = false;
        // nextInt(100) yields 0 to 99, so the rate works as a percentage: with a rate of 30,
        // values 0 to 29 pass, which is 30 of 100. The default rate of 100 lets every value
        // through.
        int randomValue = new Random().nextInt(100);
        int showGreetingRate = RemoteConfig.getInt(100, "Application", "DesktopTips",
                "DesktopTipsShowRate", "GreetingShowRate");
        boolean userEnable = GreetingSettings.isUserEnabled();
        Logger.debug(TAG, "greeting random value is " + randomValue + ", show rate is " +
                showGreetingRate);

        // Chosen before the rate check, so the chosen type is known even when the greeting is
        // rejected; NONE means no greeting applies right now.
        GreetingSettings.GreetingType code = GreetingSettings.chooseGreetingType();
        if (code == GreetingSettings.GreetingType.NONE) {
            Logger.debug(TAG, "not show greeting: no greeting type");
        }

        if (randomValue > showGreetingRate) {
            Logger.debug(TAG, "not show greeting: rate not match");
        }

        if (!userEnable) {
            Logger.debug(TAG, "not show greeting: user disabled");
        }

        // All three must hold; if any fails, the else below falls through to the content roll
        // without logging a second time.
        if (code != GreetingSettings.GreetingType.NONE && randomValue < showGreetingRate && userEnable) {
            showGreeting = true;
        }

        // On success only tipType and greetingType are written; the content fields keep whatever
        // earlier rolls left.
        if (showGreeting) {
            tipType = TipType.SCREEN_GREETING;
            greetingType = code;
        } else {
            // roll other tips
            return rollContentTip();
        }

        return true;
    }


    /**
     * Returns true when one of up to ten independent rolls finds a showable tip. If all ten land
     * on types whose conditions fail, it returns false and tipType stays null, so the next call to
     * determineTipType rolls again.
     */
    private boolean rollContentTip() {
        // The split pattern is the regex "[|]" because a bare "|" would be read as alternation.
        // The default string holds 13 cumulative percent thresholds. With it, 1 to 17 is quiz, 18
        // to 34 fun facts, 35 to 51 would-you-rather, 52 to 69 the 10s game, 70 to 86 color and 87
        // to 100 arithmetic. Gallery, health, smart assistant and the phone master tools get empty
        // ranges.
        String[] rates = RemoteConfig.getString("0|0|0|17|34|51|69|86|100|100|100|100|100",
                "Application",
                "DesktopTips",
                "DesktopTipsShowRate",
                "OtherContentRate").split("[|]");

        // try up to ten rolls until one of the content types can be shown
        for (int i = 0; i < 10; i++) {
            if (rollRandomTip(rates)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Picks one type from a single draw and returns whether that type can show now. Each index i
     * owns the range (rates[i-1], rates[i]], and the first threshold not below the draw wins. When
     * the conditions pass, it writes tipType and the matching subtype field. When they fail, it
     * writes nothing and returns false, with no fallback to a neighbouring type.
     */
    private boolean rollRandomTip(String[] rates) {
        boolean show = false;
        // Shifted to 1 to 100 so that a threshold of 0 gives an empty range: the draw can never be
        // at or below 0.
        int randomValue = new Random().nextInt(100) + 1;
        // Logging parses all 13 thresholds first, so a config string with fewer than 13 entries
        // throws ArrayIndexOutOfBoundsException before any branch runs, and a non-numeric entry
        // throws NumberFormatException.
        logRandomRates(rates, randomValue);

        // With the default thresholds this branch is never taken, since rates[0] is 0.
        if (randomValue <= Integer.parseInt(rates[0])) {
            boolean dgConfigEnable = GreetingSettings.isDailyGalleryEnabled();
            boolean userEnable = GreetingSettings.isUserEnabled();
            boolean galleryValid = GreetingSettings.isGalleryValid();

            if (!dgConfigEnable) {
                Logger.debug(TAG, "daily gallery not show : config disabled");
            } else if (!galleryValid) {
                Logger.debug(TAG, "daily gallery not show : no gallery exist");
            } else if (!userEnable) {
                Logger.debug(TAG, "daily gallery not show : user disabled");
            }

            // Daily gallery shares the greeting path: it sets SCREEN_GREETING with its own
            // greeting type, so showTip builds a GreetingOverlay for it.
            if (dgConfigEnable && galleryValid && userEnable) {
                Logger.debug(TAG, "daily gallery show");
                show = true;
                tipType = TipType.SCREEN_GREETING;
                greetingType = GreetingSettings.GreetingType.DAILY_GALLERY;
            }
        } else if (randomValue <= Integer.parseInt(rates[1])) {
            boolean htConfigEnable = GreetingSettings.isHealthTipsEnabled();

            // isUserAwayLongEnough feeds the health tip gate; when it is false, the interval
            // message is the one logged.
            boolean intervalElapsed = GreetingSettings.isUserAwayLongEnough();

            boolean userEnable = GreetingSettings.isUserEnabled();

            if (!htConfigEnable) {
                Logger.debug(TAG, "health tip not show : config disabled");
            } else if (!intervalElapsed) {
                Logger.debug(TAG, "health tip not show : interval limitation");
            } else if (!userEnable) {
                Logger.debug(TAG, "health tip not show : user disabled");
            }

            if (htConfigEnable && intervalElapsed && userEnable) {
                Logger.debug(TAG, "health tip show");
                show = true;
                tipType = TipType.SCREEN_GREETING;
                greetingType = GreetingSettings.GreetingType.HEALTH_TIP;
            }
        } else if (randomValue <= Integer.parseInt(rates[2])) {
            boolean configEnabled = SmartAssistantSettings.isSmartAssistantEnabled();
            boolean userEnabled = SmartAssistantSettings.isSmartAssistantUserEnabled();
            boolean enoughApps = SmartAssistantSettings.hasEnoughSuggestedApps();

            if (!configEnabled) {
                Logger.debug(TAG, "smart assitant not show : config disabled");
            } else if (!userEnabled) {
                Logger.debug(TAG, "smart assitant not show : user disabled");
            } else if (!enoughApps) {
                Logger.debug(TAG, "smart assitant not show : interval limitation");
            }

            // The three checks match those above, but the log chain tests them in a different
            // order, so the message names the first failing check in that order.
            if (configEnabled && enoughApps && userEnabled) {
                Logger.debug(TAG, "smart assitant show");
                show = true;
                tipType = TipType.SMART_ASSISTANT;
            }
        } else if (randomValue <= Integer.parseInt(rates[3])) {
            // Content types need the feature switch, an item left in the rotator, and the type
            // being available in the content config; && stops at the first false.
            show = contentTips.isEnabled() &&
                    tipsLimiter.hasTriviaQuiz() &&
                    contentTips.isTypeAvailable(DesktopTipsContent.ContentType.TRIVIA_QUIZ);
            Logger.debug(TAG, "quiz could show ? " + show);
            if (show) {
                tipType = TipType.CONTENT;
                contentType = DesktopTipsContent.ContentType.TRIVIA_QUIZ;
            }
        } else if (randomValue <= Integer.parseInt(rates[4])) {
            show = contentTips.isEnabled() &&
                    tipsLimiter.hasFunFact() &&
                    contentTips.isTypeAvailable(DesktopTipsContent.ContentType.FUN_FACTS);
            Logger.debug(TAG, "fun facts could show ? " + show);
            if (show) {
                tipType = TipType.CONTENT;
                contentType = DesktopTipsContent.ContentType.FUN_FACTS;
            }
        } else if (randomValue <= Integer.parseInt(rates[5])) {
            show = contentTips.isEnabled() &&
                    tipsLimiter.hasWouldYouRather() &&
                    contentTips.isTypeAvailable(DesktopTipsContent.ContentType.WOULD_YOU_RATHER);
            Logger.debug(TAG, "would you rather could show ? " + show);
            if (show) {
                tipType = TipType.CONTENT;
                contentType = DesktopTipsContent.ContentType.WOULD_YOU_RATHER;
            }
        } else if (randomValue <= Integer.parseInt(rates[6])) {
            // Games consult only static per-game availability, not the content switch or the
            // rotator.
            show = DesktopTipsContent.isGameCodeAvailable(DesktopTipsContent.GameType.CHALLENGE);
            Logger.debug(TAG, "10s game could show ? " + show);
            if (show) {
                tipType = TipType.CONTENT;
                contentType = DesktopTipsContent.ContentType.GAME;
                gameCode = DesktopTipsContent.GameType.CHALLENGE;
            }
        } else if (randomValue <= Integer.parseInt(rates[7])) {
            show = DesktopTipsContent.isGameCodeAvailable(DesktopTipsContent.GameType.COLOR);
            Logger.debug(TAG, "color game could show ? " + show);
            if (show) {
                tipType = TipType.CONTENT;
                contentType = DesktopTipsContent.ContentType.GAME;
                gameCode = DesktopTipsContent.GameType.COLOR;
            }
        } else if (randomValue <= Integer.parseInt(rates[8])) {
            show = DesktopTipsContent.isGameCodeAvailable(DesktopTipsContent.GameType.ARITHMETIC);
            Logger.debug(TAG, "arithmetic game could show ? " + show);
            if (show) {
                tipType = TipType.CONTENT;
                contentType = DesktopTipsContent.ContentType.GAME;
                gameCode = DesktopTipsContent.GameType.ARITHMETIC;
            }
        } else if (randomValue <= Integer.parseInt(rates[9])) {
            // Reached only when rates[8] is below 100, so with the default thresholds the phone
            // master branches are never taken.
            show = phoneMasterTips.isEnabled() && !CpuCoolerUtils.isCpuCoolerFrozen();
            Logger.debug(TAG, "cpu cooler could show ? " + show);
            if (show) {
                tipType = TipType.PHONE_MASTER;
                phoneMasterType = PhoneMasterTips.Tool.CPU_COOLER;
            }
        } else if (randomValue <= Integer.parseInt(rates[10])) {
            show = phoneMasterTips.isEnabled() && !BatteryUtils.isBatteryFrozen();
            Logger.debug(TAG, "battery saver could show ? " + show);
            if (show) {
                tipType = TipType.PHONE_MASTER;
                phoneMasterType = PhoneMasterTips.Tool.BATTERY;
            }
        } else if (randomValue <= Integer.parseInt(rates[11])) {
            show = phoneMasterTips.isEnabled() && !JunkScanState.isJunkCleanFrozen();
            Logger.debug(TAG, "boost plus could show ? " + show);
            if (show) {
                tipType = TipType.PHONE_MASTER;
                phoneMasterType = PhoneMasterTips.Tool.BOOST;
            }
        } else {
            // Takes any draw above rates[11]; rates[12] is never read here and only labels the log
            // line, so the junk clean share is 100 minus rates[11].
            show = phoneMasterTips.isEnabled() && !JunkCleanManager.getInstance().isFrozen();
            Logger.debug(TAG, "junk clean could show ? " + show);
            if (show) {
                tipType = TipType.PHONE_MASTER;
                phoneMasterType = PhoneMasterTips.Tool.JUNK_CLEANER;
            }
        }
        // tipType and its subtype field are written only together with show being true.
        return show;
    }

    /**
     * Debug output of all 13 ranges, with a check-mark suffix on the one holding the draw; it
     * parses every threshold, so it fails on malformed configs before the roll does.
     */
    private void logRandomRates(String[] rates, int randomValue) {
        Logger.debug(TAG, "RANDOM VALUE is ----- " + randomValue + " -----");
        boolean b0 = isInRange(rates, randomValue, 0);
        Logger.debug(TAG, "RANDOM RATE CONFIG : (0," + rates[0] + "] : Daily Gallery" + (b0 ?
                " ✔✔✔✔✔✔✔✔✔" : ""));
        boolean b1 = isInRange(rates, randomValue, 1);
        Logger.debug(TAG, "RANDOM RATE CONFIG : (" + rates[0] + "," + rates[1] + "] : Health Tips"
                + (b1 ?
                " ✔✔✔✔✔✔✔✔✔" : ""));
        boolean b2 = isInRange(rates, randomValue, 2);
        Logger.debug(TAG, "RANDOM RATE CONFIG : (" + rates[1] + "," + rates[2] + "] : Smart " +
                "Assistant" + (b2 ?
                " ✔✔✔✔✔✔✔✔✔" : ""));
        boolean b3 = isInRange(rates, randomValue, 3);
        Logger.debug(TAG, "RANDOM RATE CONFIG : (" + rates[2] + "," + rates[3] + "] : Quiz" + (b3 ?
                " ✔✔✔✔✔✔✔✔✔" : ""));
        boolean b4 = isInRange(rates, randomValue, 4);
        Logger.debug(TAG, "RANDOM RATE CONFIG : (" + rates[3] + "," + rates[4] + "] : Fun Fact" + (b4 ?
                " ✔✔✔✔✔✔✔✔✔" : ""));
        boolean b5 = isInRange(rates, randomValue, 5);
        Logger.debug(TAG, "RANDOM RATE CONFIG : (" + rates[4] + "," + rates[5] + "] : Would You " +
                "Rather" + (b5 ?
                " ✔✔✔✔✔✔✔✔✔" : ""));
        boolean b6 = isInRange(rates, randomValue, 6);
        Logger.debug(TAG, "RANDOM RATE CONFIG : (" + rates[5] + "," + rates[6] + "] : 10s" + (b6 ?
                " ✔✔✔✔✔✔✔✔✔" : ""));
        boolean b7 = isInRange(rates, randomValue, 7);
        Logger.debug(TAG, "RANDOM RATE CONFIG : (" + rates[6] + "," + rates[7] + "] : Color" + (b7 ?
                " ✔✔✔✔✔✔✔✔✔" : ""));
        boolean b8 = isInRange(rates, randomValue, 8);
        Logger.debug(TAG, "RANDOM RATE CONFIG : (" + rates[7] + "," + rates[8] + "] : Arithmetic" +
                (b8 ?
                        " ✔✔✔✔✔✔✔✔✔" : ""));
        boolean b9 = isInRange(rates, randomValue, 9);
        Logger.debug(TAG, "RANDOM RATE CONFIG : (" + rates[8] + "," + rates[9] + "] : CPU" + (b9 ?
                " ✔✔✔✔✔✔✔✔✔" : ""));
        boolean b10 = isInRange(rates, randomValue, 10);
        Logger.debug(TAG, "RANDOM RATE CONFIG : (" + rates[9] + "," + rates[10] + "] : Battery" +
                (b10 ?
                        " ✔✔✔✔✔✔✔✔✔" : ""));
        boolean b11 = isInRange(rates, randomValue, 11);
        Logger.debug(TAG, "RANDOM RATE CONFIG : (" + rates[10] + "," + rates[11] + "] : Boost+" +
                (b11 ?
                        " ✔✔✔✔✔✔✔✔✔" : ""));
        boolean b12 = isInRange(rates, randomValue, 12);
        Logger.debug(TAG, "RANDOM RATE CONFIG : (" + rates[11] + "," + rates[12] + "] : Junk " +
                "Clean" + (b12 ? " ✔✔✔✔✔✔✔✔✔" : ""));
    }

    /**
     * Tests the half-open range (rates[index-1], rates[index]], with 0 as the lower bound for
     * index 0. Example: with rates[3]=17 and rates[4]=34, a draw of 17 is in range 3 and not range
     * 4, and 18 is in range 4.
     */
    private boolean isInRange(String[] rates, int randomValue, int index) {
        int start;
        if(index == 0) {
            start = 0;
        } else {
            start = Integer.parseInt(rates[index-1]);
        }
        int end = Integer.parseInt(rates[index]);
        return randomValue > start && randomValue <= end;
    }


    /**
     * Consumes the pick made by determineTipType. It returns false only when nothing was picked,
     * and true otherwise, even when a show method finds its overlay already present and does
     * nothing.
     */
    public boolean showTip() {
        if (tipType == null) {
            Logger.warn(TAG, "No tip to show, call determineTipType() first");
            return false;
        }

        // Counted before the show path runs, so the daily limit and interval gates see this show
        // even if the overlay already existed.
        tipsSettings.recordShow(tipType);
        switch (tipType) {
            case SCREEN_GREETING:
                showScreenGreeting(greetingType);
                break;
            case PHONE_MASTER:
                showPhoneMaster();
                break;
            case SMART_ASSISTANT:
                showSmartAssistant();
                break;
            case CONTENT:
                showContent();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * showTip passes the field itself, so the parameter and this.greetingType hold the same value.
     * The null check keeps a second overlay from being stacked on the launcher.
     */
    private void showScreenGreeting(GreetingSettings.GreetingType greetingType) {
        if (greetingOverlay == null) {
            if (this.greetingType == GreetingSettings.GreetingType.DAILY_GALLERY) {
                Analytics.logEvent("OtherContent_Show", true, "Type", "DailyGallery");
            }

            if (this.greetingType == GreetingSettings.GreetingType.HEALTH_TIP) {
                Analytics.logEvent("OtherContent_Show", true, "Type", "HealthTips");
            }

            greetingOverlay = new GreetingOverlay(launcher, this, greetingType);
            greetingOverlay.show();

            launcher.addOverlay(greetingOverlay);
            // Starts fully transparent and fades in over 200 ms after being added to the launcher.
            greetingOverlay.setAlpha(0f);
            greetingOverlay.animate().alpha(1f).setDuration(200);
            onTipShown(TipType.SCREEN_GREETING);
        }
    }

    /**
     * TipsAction
     */
    @Override
    public boolean isAllowed(boolean fromUser) {
        // Cleared before the early returns, so the next determineTipType call rolls again even
        // when no greeting is on screen.
        tipType = null; // reset next tip due to previous has been evaluated

        // Returns false, without changing any other state, when no greeting is up; handleBackKey
        // then tries the next tip kind.
        if (greetingOverlay == null || !tipShowing) {
            return false;
        }

        // When the dismissal is handed to the ad screen, the greeting stays on screen and
        // tipShowing stays true; the method still returns true, so callers treat the back press as
        // handled.
        if (canShowAd(fromUser, TipType.SCREEN_GREETING)) {
            return true;
        }

        tipShowing = false;

        TipsAnalytics.logTipDismiss("DesktopTips_" + greetingOverlay.getGreetingType().getLabel());

        greetingOverlay.hide();
        if (fromUser) {
            Analytics.logEventWithParams("DesktopTips_Analysis", "AdShowFrom", "SCREEN_GREETING");
            greetingOverlay.showInterstitialAd(true);
        }
        // The field is nulled only once the 200 ms fade-out ends; until then showScreenGreeting
        // still sees an overlay and will not build another.
        greetingOverlay.animate().alpha(0).setListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                launcher.removeOverlay(greetingOverlay);
                greetingOverlay = null;
            }
        }).setDuration(200);

        // Wall-clock time of the dismissal, written to shared preferences by every dismiss path
        // that actually closes a tip.
        Preferences2.getInstance(AppContextHolder.context)
                .putLong("desktop_tips_last_show_time", System.currentTimeMillis());

        return true;
    }


    /**
     * Logs which tool is shown, records it with PhoneMasterTips, and opens the dialog; a null
     * tool, possible only if the roll never set it, aborts before anything is logged.
     */
    private void showPhoneMaster() {
        PhoneMasterTips.Tool shownType = phoneMasterType;
        if (shownType == null) {
            Logger.warn(TAG, "No tip to show, call buildPhoneMasterConditions() first");
            return;
        }

        if (shownType == PhoneMasterTips.Tool.CPU_COOLER) {
            Analytics.logEvent("OtherContent_Show", true, "Type", "CPU");
        } else if (shownType == PhoneMasterTips.Tool.BATTERY) {
            Analytics.logEvent("OtherContent_Show", true, "Type", "Battery");
        } else if (shownType == PhoneMasterTips.Tool.BOOST) {
            Analytics.logEvent("OtherContent_Show", true, "Type", "Boost+");
        } else if (shownType == PhoneMasterTips.Tool.JUNK_CLEANER) {
            Analytics.logEvent("OtherContent_Show", true, "Type", "JunkClean");
        }

        phoneMasterTips.recordShown(shownType);

        showPhoneMasterDialog(shownType);
        onTipShown(TipType.PHONE_MASTER);
    }

    /**
     * Public, so the dialog can be opened for a given tool without going through determineTipType;
     * this path does not call onTipShown, so tipShowing is not set. The dialog is not cancelable,
     * so it closes only through the close button, the action panel, or the back key after 2000 ms.
     */
    public void showPhoneMasterDialog(final PhoneMasterTips.Tool shownType) {
        lastShowTime = SystemClock.elapsedRealtime();

        phoneMasterDialog = new Dialog(launcher, R.style.gs);
        View portrait = LayoutInflater.from(launcher).inflate(R.layout.h_, null);
        phoneMasterDialog.setContentView(portrait);
        // Not cancelable and not closed by outside touches, so the default back and touch handling
        // cannot close the dialog.
        phoneMasterDialog.setCancelable(false);
        phoneMasterDialog.setCanceledOnTouchOutside(false);
        phoneMasterDialog.show();

        final View alertPanel = ViewFinder.findView(portrait, R.id.ac6);
        View alertClose = ViewFinder.findView(portrait, R.id.ac8);
        TextView alertTitle = (TextView) ViewFinder.findView(portrait, R.id.ac3);
        TextView alertMessage = (TextView) ViewFinder.findView(portrait, R.id.ac4);
        ImageView alertImage = (ImageView) ViewFinder.findView(portrait, R.id.ac5);

        int titleResId = 0;
        int messageResId = 0;
        int imageResId = 0;
        int buttonResId = 0;
        int bgColor = 0;
        // Every PhoneMasterTips.Tool needs a case here. An unmatched type leaves the resource ids
        // at 0, and setText(0) throws Resources.NotFoundException.
        switch (shownType) {
            case JUNK_CLEANER:
                titleResId = R.string.lr;
                messageResId = R.string.bki;
                imageResId = R.drawable.a48;
                buttonResId = R.string.l9;
                // Opaque ARGB colour used for the rounded panel background built below.
                bgColor = 0xFF2FA9FF;
                // With fromUser false, canShowAd is false, so the first dismissPhoneMaster cancels
                // the dialog and nulls the field; the second call only resets tipType and returns
                // false.
                alertPanel.setOnClickListener(v -> {
                    dismissPhoneMaster(false);
                    Analytics.logEventWithParams("PhoneMaster_Clean_Click", "Type", "Junk");
                    Analytics.logEventWithParams("JunkCleaner_OpenFrom", "Type", "DesktopTips");
                    EventLogger.logEventWithParams("PhoneClean_Function", "JunkCleaner",
                            "JunkCleaner_Open");
                    launcher.openJunkCleaner(v, "desktop_tip");
                    dismissPhoneMaster(false);
                });
                break;
            case CPU_COOLER:
                titleResId = R.string.bl6;
                messageResId = R.string.bl7;
                imageResId = R.drawable.a49;
                buttonResId = R.string.mb;
                bgColor = 0xFF208EFF;
                alertPanel.setOnClickListener(v -> {
                    dismissPhoneMaster(false);
                    Analytics.logEventWithParams("PhoneMaster_Clean_Click", "Type", "CPU");
                    Analytics.logEventWithParams("CPUCooler_OpenFrom", "Type", "DesktopTips");
                    launcher.startCpuCoolerActivity(v);
                    dismissPhoneMaster(false);
                });
                break;
            case BOOST:
                titleResId = R.string.a2d;
                messageResId = R.string.le;
                imageResId = R.drawable.a47;
                buttonResId = R.string.a2_;
                bgColor = 0xFF12BBEF;
                alertPanel.setOnClickListener(v -> {
                    Analytics.logEventWithParams("PhoneMaster_Clean_Click", "Type", "Boost");
                    Analytics.logEventWithParams("Boost_OpenFrom", "Type", "DesktopTips");
                    dismissPhoneMaster(false);
                    launcher.startBoostPlusActivity(v);
                    dismissPhoneMaster(false);
                });
                break;
            case BATTERY:
                titleResId = R.string.bl8;
                messageResId = R.string.bl9;
                imageResId = R.drawable.a4_;
                buttonResId = R.string.jf;
                bgColor = 0xFF56C328;
                alertPanel.setOnClickListener(v -> {
                    dismissPhoneMaster(false);
                    Analytics.logEventWithParams("PhoneMaster_Clean_Click", "Type", "Battery");
                    Analytics.logEventWithParams("Battery_OpenFrom", "Type", "DesktopTips");
                    EventLogger.logEventWithParams("PhoneClean_Function", "Battery",
                            "Battery_OpenFrom");
                    launcher.startBatteryAutoCleanActivity(v);
                    dismissPhoneMaster(false);
                });
                break;
        }

        alertTitle.setText(titleResId);
        alertMessage.setText(messageResId);
        alertImage.setImageResource(imageResId);
        TextView alertButton = (TextView) alertPanel.findViewById(R.id.ac7);
        // The button text view is found inside the panel rather than the root view.
        alertButton.setText(buttonResId);

        // Panel background uses the tool's colour, with 19dp converted to pixels for the current
        // display density.
        alertPanel.setBackgroundDrawable(DrawableFactory.createRoundedBackground(bgColor,
                DisplayUtils.dpToPx(19f), true));


        // Counts as a user dismissal, so it may hand off to the interstitial screen instead of
        // closing the dialog.
        alertClose.setOnClickListener(v -> dismissPhoneMaster(true));


        // A back press within 2000 ms of opening returns false, leaving the key unconsumed; since
        // the dialog is not cancelable, that does not close it. Later back presses dismiss as the
        // user. The listener returns true for every other key, so the dialog consumes them all.
        phoneMasterDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                long interval = SystemClock.elapsedRealtime() - lastShowTime;
                if (interval < 2000) {
                    Logger.info(TAG, "Back key ignored by desktop tip");
                    return false;
                }
                dismissPhoneMaster(true);
            }

            return true;
        });
    }

    /**
     * Clears tipType first, so even a call with no dialog open forces the next determineTipType to
     * roll again. It returns true when the dialog was closed or the dismissal went to the ad
     * screen.
     */
    private boolean dismissPhoneMaster(boolean fromUser) {
        tipType = null; // reset next tip due to previous has been evaluated
        if (phoneMasterDialog == null) {
            return false;
        }

        if (canShowAd(fromUser, TipType.PHONE_MASTER)) {
            return true;
        }

        tipShowing = false;
        TipsAnalytics.logTipDismiss("DesktopTips_PhoneMaster");
        // cancel closes the dialog, and the field is nulled so later calls and onDestroy skip it.
        phoneMasterDialog.cancel();
        phoneMasterDialog = null;

        Preferences2.getInstance(AppContextHolder.context)
                .putLong("desktop_tips_last_show_time", System.currentTimeMillis());
        return true;
    }

    /**
     * Unlike the greeting and content overlays, this one is added without a fade-in.
     */
    private void showSmartAssistant() {
        if (smartAssistantOverlay == null) {
            Analytics.logEvent("OtherContent_Show", true, "Type", "SmartAssistant");
            smartAssistantOverlay = new SmartAssistantOverlay(launcher, this);

            launcher.addOverlay(smartAssistantOverlay);
            onTipShown(TipType.SMART_ASSISTANT);
        }
    }

    /**
     * TipsAction
     */
    @Override
    public boolean shouldSkip(boolean fromUser) {
        // Returns true when the overlay was dismissed or the dismissal was handed to the ad
        // screen. With no overlay it returns false after resetting tipType.
        tipType = null; // reset next tip due to previous has been evaluated

        if (smartAssistantOverlay == null) {
            return false;
        }

        if (canShowAd(fromUser, TipType.SMART_ASSISTANT)) {
            return true;
        }

        tipShowing = false;

        TipsAnalytics.logTipDismiss("DesktopTips_SmartAssistant");
        // The overlay is removed and the field nulled only when the fade-out ends.
        smartAssistantOverlay.animate().alpha(0f)
                .setListener(new AnimatorListenerAdapter2() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        launcher.removeOverlay(smartAssistantOverlay);
                        smartAssistantOverlay = null;
                    }
                }).setDuration(200);

        // On a user dismissal this shows the cached desktop tips interstitial, if one exists,
        // through runIfEnabled.
        if (fromUser) {
            isTypeEnabled("SmartAssistant");
        }

        Preferences2.getInstance(AppContextHolder.context)
                .putLong("desktop_tips_last_show_time", System.currentTimeMillis());
        return true;
    }

    /**
     * Does nothing while a content overlay exists. Otherwise it prepares the rolled content, logs
     * its type, and adds a new overlay configured with contentType and gameCode.
     */
    private void showContent() {
        if (contentOverlay != null) {
            return;
        }

        // Runs before the overlay is created, so the content is ready when setContent is called.
        contentTips.prepareContent(contentType);

        if (contentType == DesktopTipsContent.ContentType.TRIVIA_QUIZ) {
            Analytics.logEvent("OtherContent_Show", true, "Type", "TriviaQuiz");
        } else if (contentType == DesktopTipsContent.ContentType.FUN_FACTS) {
            Analytics.logEvent("OtherContent_Show", true, "Type", "FunFacts");
        } else if (contentType == DesktopTipsContent.ContentType.WOULD_YOU_RATHER) {
            Analytics.logEvent("OtherContent_Show", true, "Type", "WouldYouRather");
        } else if (contentType == DesktopTipsContent.ContentType.GAME) {
            if (gameCode == DesktopTipsContent.GameType.CHALLENGE) {
                Analytics.logEvent("OtherContent_Show", true, "Type", "10s");
            } else if (gameCode == DesktopTipsContent.GameType.COLOR) {
                Analytics.logEvent("OtherContent_Show", true, "Type", "Color");
            } else if (gameCode == DesktopTipsContent.GameType.ARITHMETIC) {
                Analytics.logEvent("OtherContent_Show", true, "Type", "Arithmetic");
            }
        }
        contentOverlay = new TipsViewBase(launcher, this, tipsLimiter);
        contentOverlay.setContent(contentType, gameCode);

        launcher.addOverlay(contentOverlay);

        // handle showing animation
        contentOverlay.setAlpha(0f);
        contentOverlay.animate().alpha(1f).setDuration(200);
        onTipShown(TipType.CONTENT);
    }

    /**
     * TipsAction
     */
    @Override
    public boolean shouldDelay(boolean fromUser) {
        // Unlike the other dismiss methods, this one leaves tipType and contentOverlay alone. The
        // overlay handles its own closing in dismissContent, and removal happens in setSuppressed.
        if (contentOverlay == null || !tipShowing) {
            return false;
        }

        if (canShowAd(fromUser, TipType.CONTENT)) {
            return true;
        }

        tipShowing = false;

        TipsAnalytics.logTipDismiss("DesktopTips_Content");

        contentOverlay.dismissContent(fromUser);

        Preferences2.getInstance(AppContextHolder.context)
                .putLong("desktop_tips_last_show_time", System.currentTimeMillis());
        return true;
    }

    /**
     * TipsAction
     */
    @Override
    public void setSuppressed(boolean fromUser) {
        // Removes the content overlay right away, with no animation, and resets tipType. When
        // there is no overlay it does nothing at all.
        if (contentOverlay != null) {
            launcher.removeOverlay(contentOverlay);
            contentOverlay = null;

            String lastType = "";

            if (tipType != null) {
                lastType = tipType.name();
                tipType = null; // reset next tip due to previous has been evaluated
            }

            // isTypeEnabled shows the cached interstitial when there is one and returns true, so
            // the event is logged only when a user close actually led to an ad. The type label
            // comes from contentType, which is still set here.
            if (fromUser && isTypeEnabled(lastType)) {
                Analytics.logEventWithParams("DesktopTips_ContentAd_Show", "Type", contentType
                        .name());
            }
        }
    }

    /**
     * Each call uses fromUser false, so canShowAd is false and no ad screen or interstitial can
     * start; every tip that is present is closed directly.
     */
    public void dismissAll() {
        isAllowed(false);
        dismissPhoneMaster(false);
        shouldSkip(false);
        shouldDelay(false);
    }

    /**
     * Only acts while a content overlay is on screen and marked as showing.
     */
    public void pauseContentAd() {
        if (contentOverlay != null && tipShowing) {
            contentOverlay.pause();
        }
    }

    /**
     * True only for user dismissals when AdTopicTracker allows it and isGameAllowed has launched
     * the ad transformer activity; a true result means the caller leaves the tip open.
     */
    private boolean canShowAd(boolean fromUser, TipType showContent) {
        return fromUser && AdTopicTracker.isDisappearAfterAd() &&
                isGameAllowed(showContent, true);
    }

    public boolean isGameAllowed(TipType code, final boolean fromUser) {
        return isGameAllowedStrict(code, fromUser, false);
    }

    /**
     * Launches GreetingInterstitialAdTransformerActivity and returns true when there are enough ad
     * placements for this tip kind. When there are not, it returns false, after pausing the
     * content ad if asked to.
     */
    public boolean isGameAllowedStrict(final TipType code, final boolean fromUser, boolean
            pauseContentAd) {
        boolean result = true;
        int interstitialCount = AdManagerRegistry.getInstance().getPlacementCount(AdPlacements
                .DESKTOP_TIPS_AD);
        int nativeCount = AdManagerRegistry.getInstance().getPlacementCount(AdPlacements
                .DESKTOP_TIPS_AD_SECONDARY);
        // Greetings count both placements; every other kind counts only the interstitial
        // placement. Example: with 0 interstitial and 1 secondary, a greeting starts the activity,
        // while a content tip returns false.
        if (code.equals(TipType.SCREEN_GREETING) ? nativeCount + interstitialCount > 0
                : interstitialCount > 0) {
            GreetingInterstitialAdTransformerActivity.start(launcher, code.name(), fromUser,
                    pauseContentAd);
        } else {
            if (pauseContentAd) {
                pauseContentAd();
            }
            result = false;
        }
        return result;
    }

    @Override
    public boolean isTypeEnabled(final String from) {
        return runIfEnabled(from, null);
    }

    /**
     * Returns true only when a cached desktop tips ad exists and showAd has been called. run is
     * executed exactly once: immediately when there is no ad, otherwise from onAdClosed or
     * onError.
     */
    @Override
    public boolean runIfEnabled(final String from, final Runnable run) {
        boolean result = false;
        // Reassigned on each call, so the listener callbacks release whichever ad this field holds
        // when they fire.
        interstitialAd = ResultPageAds.getCachedAd(AdPlacements.DESKTOP_TIPS_AD);
        if(interstitialAd != null) {
            final AdDurationBucket durationBucket = new AdDurationBucket();
            interstitialAd.setListener(new AdDisplayTimer() {
                @Override
                public void onShown() {
                    super.onShown();
                    AdChanceReporter.report(AdPlacements.DESKTOP_TIPS_AD, true);
                    Analytics.logEvent("DesktopTips_Ad_Show_AdInitiative", true);

                    if (!TextUtils.isEmpty(from)) {
                        Analytics.logEventWithParams("DesktopTips_Analysis", "AdShowFrom",
                                from);
                        EventLogger.logEventWithParams("Launcher_AdShow_Analysis",
                                "DesktopTips", from);
                    }

                    // content ad show
                    if (contentOverlay != null) {
                        DesktopTipsContent.GameType gameType = contentOverlay.getGameType();
                        if (gameType != null) {
                            String label = null;
                            switch (gameType) {
                                case CHALLENGE:
                                   label = "DesktopTips_ContentAd_10s_Show";
                                    break;
                                case ARITHMETIC:
                                    label = "DesktopTips_ContentAd_Simplicity_Show";
                                    break;
                                case COLOR:
                                    label = "DesktopTips_ContentAd_Color_Show";
                                    break;
                            }
                            Analytics.logEvent(label);
                        }
                    }
                    AdTopicTracker.logDttAdShow();
                    // Time the ad appeared, stored on the bucket captured by this listener.
                    durationBucket.durationMs = System.currentTimeMillis();
                }

                @Override
                public void onShortView(long duration) {
                    // Passes the duration divided by 1000 with integer division, so 4500 becomes
                    // 4.
                    AdTopicTracker.logDttAdClick(duration/1000);
                }

                @Override
                public void onAdClosed(boolean clicked, long duration) {
                    // The ad is released before run executes, so run sees the ad already released.
                    if (interstitialAd != null) {
                        interstitialAd.release();
                    }

                    if (run != null) {
                        run.run();
                    }

                    // Uses elapsedRealtime, unlike the wall-clock value stored for
                    // desktop_tips_last_show_time, so the two keys cannot be compared directly.
                    Preferences2.getInstance(AppContextHolder.context).putLong(
                            "interstitial_ad_dismiss_time",
                            SystemClock.elapsedRealtime());
                    // Close timing is logged only when the ad was dismissed without a click.
                    if (!clicked) {
                        AdTopicTracker.logDttAdClose(duration / 1000);
                    }
                    if(AdTopicTracker.isVersionAbove693()) {
                        Analytics.logEventWithParams("Desktoptips_Ad_Show_To_Click_Before", "ad_disappear",
                                clicked ? "click" : "close", clicked ? "click" : "close", AdDurationBucket.toBucketLabel(duration));
                    }
                }

                @Override
                public void onError(AdError2 error) {
                    AdChanceReporter.report(AdPlacements.DESKTOP_TIPS_AD, false);
                    if (interstitialAd != null) {
                        interstitialAd.release();
                    }

                    if (run != null) {
                        run.run();
                    }
                }
            });

            // Tracking happens before showAd, so it counts attempts, including ones that later end
            // in onError.
            InterstitialTracker.trackGreetingShown();
            interstitialAd.showAd(launcher, null);
            result = true;
        } else {
            if (run != null) {
                run.run();
            }
            // Reported as a missed chance when no cached ad was available.
            AdChanceReporter.report(AdPlacements.DESKTOP_TIPS_AD, false);
        }
        return result;
    }


    /**
     * Common bookkeeping for a show: it marks the tip as showing, restarts the back-key window,
     * and sets the desktop tips ad placement count to 1. It then sends the type-specific and
     * shared show events.
     */
    private void onTipShown(TipType code) {
        tipShowing = true;
        lastShowTime = SystemClock.elapsedRealtime();
        // Set on every show, so isGameAllowedStrict afterwards finds at least one interstitial
        // placement unless other code changes the count.
        AdManagerRegistry.getInstance().setPlacementCount(1, AdPlacements.DESKTOP_TIPS_AD);

        // stat
        String newType = "";
        String allType = "";
        switch (code) {
            case CONTENT:
                // The content and phone master cases read contentType and phoneMasterType, which
                // the roll set together with tipType.
                Analytics.logEventWithParams("Content_Show", "Type", contentType.name());
                newType = "OtherContent";
                allType = "OtherContent";
                break;
            case PHONE_MASTER:
                Analytics.logEventWithParams("PhoneMaster_Show", "Type", phoneMasterType.name());
                newType = "OtherContent";
                allType = "OtherContent";
                break;
            case SMART_ASSISTANT:
                Analytics.logEvent("SmartAssistant_Show");
                newType = "OtherContent";
                allType = "OtherContent";
                break;
            case SCREEN_GREETING:
                // Time-of-day and weather greetings count as ScreenGreeting; daily gallery, health
                // tips and any other greeting type fall under OtherContent.
                if (greetingType == GreetingSettings.GreetingType.MORNING
                        || greetingType == GreetingSettings.GreetingType.AFTERNOON
                        || greetingType == GreetingSettings.GreetingType.EVENING
                        || greetingType == GreetingSettings.GreetingType.NIGHT
                        || greetingType == GreetingSettings.GreetingType.FORECAST_WEATHER
                        || greetingType == GreetingSettings.GreetingType.TODAY_WEATHER) {
                    newType = "ScreenGreeting";
                    allType = "ScreenGreeting";
                } else {
                    newType = "OtherContent";
                    allType = "OtherContent";
                }
                break;
            default:
                break;
        }

        Analytics.logEvent("DesktopTips_Show_AdInitiative", true, "NewType", newType);
        Analytics.logEventWithParams("DesktopTips_AllShow", "Type", allType);
        Analytics.logEvent("DesktopTips_NoAd_TrulyAction");
        // The callback logs a conflict event with the tip being shown and the dialogs already
        // showing.
        TipsAnalytics.logTipShow("DesktopTips_" + newType, (dialogName, dialogs) -> {
            Analytics.logEvent("Launcher_PopUp_Conflict",
                    true,
                    "DialogWillShow",
                    dialogName,
                    "DialogsShowing",
                    dialogs.toString());
        });
    }

    /**
     * Returns true when some tip consumed the back press. Presses within 2000 ms of the last show
     * are refused before any dismiss method runs.
     */
    public boolean handleBackKey() {

        // back presses within two seconds of a tip being shown are ignored
        long interval = SystemClock.elapsedRealtime() - lastShowTime;
        if (interval < 2000) {
            Logger.info(TAG, "Back key ignored by desktop tip");
            return false;
        }

        // Tried in order, stopping at the first true. isAllowed runs first and always resets
        // tipType, so any back press after the window clears a pending pick even when no tip is on
        // screen.
        return isAllowed(true) ||
                dismissPhoneMaster(true) ||
                shouldSkip(true) ||
                shouldDelay(true);
    }

    public void onDestroy() {
        // The greeting overlay and the phone master dialog are dismissed here. The current ad is
        // also released and the shared rotator unregistered.
        if (greetingOverlay != null) {
            // Only the greeting overlay is asked to dismiss here; the other overlays are left to
            // the launcher.
            greetingOverlay.dismissGreeting();
        }
        if (phoneMasterDialog != null) {
            phoneMasterDialog.dismiss();
            phoneMasterDialog = null;
        }
        if (interstitialAd != null) {
            interstitialAd.release();
        }
        tipsLimiter.unregister();
    }

}
