/*
 * Shows a performance center panel whose head area, optimize button and four feature buttons open
 * boost, junk clean, CPU cooler or battery screens. A highlighted feature (feature, and a second
 * savedFeature) picks what the head and optimize button open. Each open method launches its
 * screen, clears the matching feature from both fields, sets optimized and navigated, logs
 * analytics and posts a follow-up task one second later on the host handler. Views and drawables
 * are looked up in onFinishInflate, so the open and alpha methods need inflation to have finished.
 * The score is kept current through ScoreManager listener callbacks.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.BatteryOpenTask;
import com.brileto.color.phone.ringtone.flash.BoostClickListener;
import com.brileto.color.phone.ringtone.flash.BoostOpenTask;
import com.brileto.color.phone.ringtone.flash.BubbleHelper;
import com.brileto.color.phone.ringtone.flash.CenterBaseView;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.CleanCenterHelper;
import com.brileto.color.phone.ringtone.flash.CleanPrefs;
import com.brileto.color.phone.ringtone.flash.CpuOpenTask;
import com.brileto.color.phone.ringtone.flash.EventReporter;
import com.brileto.color.phone.ringtone.flash.FeedbackTracker;
import com.brileto.color.phone.ringtone.flash.JunkCleanManager;
import com.brileto.color.phone.ringtone.flash.JunkOpenTask;
import com.brileto.color.phone.ringtone.flash.Performance;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ResultNavigator;
import com.brileto.color.phone.ringtone.flash.ScoreManager;
import com.brileto.color.phone.ringtone.flash.SessionTracker;
import com.brileto.color.phone.ringtone.flash.TextResolver;
import com.brileto.color.phone.ringtone.flash.boost.animation.AnimatedBubbleTextView;
import com.brileto.color.phone.ringtone.flash.junkclean.JunkCleanAnimationActivity;
import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;

import java.util.Random;

public class CleanCenterView extends CenterBaseView implements ScoreManager.ScoreListener {
    /**
     * Static, yet replaced by each new instance in the constructor, so every instance shares
     * whichever generator was created last.
     */
    private static Random random = new Random();
    public TextView batteryText;
    public TextView boostButton;
    public TextView boostStatusText;
    public TextView cpuCoolerText;
    public TextView junkCleanButton;
    public TextView junkCleanText;
    public TextView cpuCoolerButton;
    public TextView batteryButton;
    private TextView batteryLevelText;
    private TextView optimizeButton;
    private Drawable thirdIcon;
    private Drawable fourthBackground;
    private Drawable fourthIcon;
    private ImageView firstImage;
    private ImageView fourthImage;
    private View headDivider;
    /**
     * Last score received from ScoreManager, either at inflation or through setScore and
     * onScoreChanged.
     */
    private int score;
    private CleanCenterHelper helper;
    /**
     * Feature currently offered by the head and optimize button; null means nothing to open, and
     * each open method resets it to null when it matches.
     */
    private Performance.Feature feature;
    private Drawable firstBackground;
    private View headContainer;
    private ImageView secondImage;
    private TextView cleanTitleText;
    private TextView boostTitleText;
    private TextView junkTitleText;
    private Drawable thirdBackground;
    private Drawable firstIcon;
    private Drawable secondBackground;
    private Drawable secondIcon;
    private ImageView thirdImage;
    private TextView scoreText;
    private int batteryLevel;
    private int chargeLevel;
    private View statusCard;
    private TextView cleanSubtitleText;
    private Performance.Feature savedFeature;
    /**
     * Becomes true after any feature is opened; the click analytics use it to tell "after
     * optimize" from "not optimize".
     */
    boolean optimized = false;
    boolean navigated = false;
    boolean hasScrolled = false;
    boolean settled = false;
    boolean pendingReset = false;
    boolean ready = false;
    /**
     * When true, getGoodScore returns the stored goodScore instead of drawing a new one.
     */
    boolean scoreLocked = false;
    int goodScore = 95;
    int clickCount = 0;
    int scoreOffset = 0;

    public CleanCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The host Launcher is used later for its handler, workspace and activity launches, so the
        // open methods need it to be non-null.
        this.host = Launcher.getInstance(context);
        random = new Random();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Content lays out under the status bar.
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        headContainer = findViewById(R.id.ab8);
        batteryLevelText = (TextView) findViewById(R.id.abd);
        scoreText = (TextView) findViewById(R.id.abe);
        headDivider = findViewById(R.id.abf);
        cleanTitleText = (TextView) findViewById(R.id.abg);
        cleanSubtitleText = (TextView) findViewById(R.id.abh);
        statusCard = findViewById(R.id.abi);
        boostTitleText = (TextView) findViewById(R.id.abj);
        junkTitleText = (TextView) findViewById(R.id.abk);
        optimizeButton = (TextView) findViewById(R.id.abl);
        // Starts at 100, which getContentState reports as "None".
        setBatteryLevelStatus(100);
        // Registers this view with the host so the launcher can reach it as its feature manager.
        if (host != null) {
            host.featureManager = this;
        }
        // Optimize button click: opens whichever feature is highlighted, and does nothing while
        // feature is null.
        findViewById(R.id.abl).setOnClickListener((view) -> {
            if (this.feature != null) {
                Analytics.logClick("CleanCenter_Optimize_Btn_Clicked", "HeadRed",
                        (feature != null ? feature.name() : "None"));
                switch (this.feature) {
                    case BOOST_PLUS:
                        openBoost();
                        break;
                    case JUNK_CLEAN:
                        openJunkClean(view);
                        break;
                    case BATTERY:
                        openBattery(view);
                        break;
                    case CPU_COOLER:
                        openCpuCooler(view);
                        break;
                }
            }
        });
        // The head container dispatches exactly like the optimize button, so a tap anywhere on the
        // head opens the highlighted feature too.
        headContainer.setOnClickListener((view) -> {
            if (this.feature != null) {
                Analytics.logClick("CleanCenter_Optimize_Btn_Clicked", "HeadRed",
                        (this.feature != null ? feature.name() : "None"));
                switch (this.feature) {
                    case BOOST_PLUS:
                        openBoost();
                        break;
                    case JUNK_CLEAN:
                        openJunkClean(view);
                        break;
                    case BATTERY:
                        openBattery(view);
                        break;
                    case CPU_COOLER:
                        openCpuCooler(view);
                        break;
                }
            }
        });
        junkCleanButton = (TextView) findViewById(R.id.abm);
        // Analytics records whether the junk clean feature was the highlighted one before opening
        // it.
        junkCleanButton.setOnClickListener((view) -> {
            Analytics.logClick("CleanCenter_JunkCleaner_Clicked", "Type2",
                    (optimized ? "after optimize" : "not optimize"), "Type1",
                    (feature == Performance.Feature.JUNK_CLEAN ? "With Redpoint" : "Without Redpoint"));
            junkCleanText.getVisibility();
            openJunkClean(view);
        });
        cpuCoolerButton = (TextView) findViewById(R.id.abo);
        cpuCoolerButton.setOnClickListener((view) -> {
            Analytics.logClick("CleanCenter_CPUCooler_Clicked", "Type2",
                    (optimized ? "after optimize" : "not optimize"), "Type1",
                    (this.feature == Performance.Feature.CPU_COOLER ? "With Redpoint" : "Without Redpoint"));
            openCpuCooler(view);
        });
        batteryButton = (TextView) findViewById(R.id.abq);
        batteryButton.setOnClickListener((view) -> {
            Analytics.logClick("CleanCenter_Battery_Clicked", "Type2",
                    (optimized ? "after optimize" : "not optimize"), "Type1",
                    (this.feature == Performance.Feature.BATTERY ? "With Redpoint" : "Without Redpoint"));
            openBattery(view);
        });
        boostButton = (TextView) findViewById(R.id.abs);
        // The boost button's handler is a separate listener class that receives this view.
        boostButton.setOnClickListener(new BoostClickListener(this));
        junkCleanText = (TextView) findViewById(R.id.abn);
        cpuCoolerText = (TextView) findViewById(R.id.abp);
        batteryText = (TextView) findViewById(R.id.abr);
        boostStatusText = (TextView) findViewById(R.id.abt);
        ScoreManager scoreManager = ScoreManager.getInstance();
        // Registering here makes onScoreChanged keep score in step with ScoreManager; the current
        // score is copied right after, since no callback may arrive before the next change.
        scoreManager.addListener(this);
        this.score = scoreManager.score;
        firstImage = (ImageView) findViewById(R.id.ab9);
        secondImage = (ImageView) findViewById(R.id.ab_);
        thirdImage = (ImageView) findViewById(R.id.abb);
        fourthImage = (ImageView) findViewById(R.id.abc);
        // The drawables are cached so setBGDrawableAlpha can fade all four image backgrounds and
        // icons without looking them up again.
        firstBackground = firstImage.getBackground();
        firstIcon = firstImage.getDrawable();
        secondBackground = secondImage.getBackground();
        secondIcon = secondImage.getDrawable();
        thirdBackground = thirdImage.getBackground();
        thirdIcon = thirdImage.getDrawable();
        fourthBackground = fourthImage.getBackground();
        fourthIcon = fourthImage.getDrawable();
        // Alpha 0 leaves all four backgrounds transparent and their icons fully opaque.
        setBGDrawableAlpha(0);
        optimizeButton.setVisibility(View.INVISIBLE);
        // The helper is built last, after every view and drawable field is set.
        helper = new CleanCenterHelper(this);
    }

    public final void onBoostClicked() {
        Analytics.logClick("CleanCenter_Boost_Clicked", "Type2",
                (this.optimized ? "after optimize" : "not optimize"), "Type1",
                (this.feature == Performance.Feature.BOOST_PLUS ? "With Redpoint" : "Without Redpoint"));
        openBoost();
    }

    @Override
    public final void setScore(int score) {
        this.score = score;
    }

    @Override
    public final void onScoreChanged(int newScore) {
        this.score = newScore;
    }

    /**
     * Each call draws a value from 95 to 97, since nextInt(3) gives 0 to 2; once scoreLocked is
     * set, the last value drawn (95 by default) is returned unchanged.
     */
    private int getGoodScore() {
        if (!this.scoreLocked) {
            this.goodScore = 95 + this.random.nextInt(3);
        }
        return this.goodScore;
    }

    public String getFeatureName() {
        return this.feature != null ? this.feature.name() : "none";
    }

    /**
     * Returns the drawable resource for the highlighted feature, or 0 when none is set.
     */
    public int getFeatureIcon() {
        if (this.feature != null) {
            switch (this.feature) {
                case BOOST_PLUS:
                    return R.drawable.a55;
                case JUNK_CLEAN:
                    return R.drawable.a57;
                case BATTERY:
                    return R.drawable.a53;
                case CPU_COOLER:
                    return R.drawable.a56;
            }
        }
        return 0;
    }

    /**
     * Backgrounds and icons get complementary alphas that sum to 255; with 128 each background is
     * at 128 and each icon at 127.
     */
    private void setBGDrawableAlpha(int backgroundAlpha) {
        this.firstBackground.setAlpha(backgroundAlpha);
        this.firstIcon.setAlpha(255 - backgroundAlpha);
        this.secondBackground.setAlpha(backgroundAlpha);
        this.secondIcon.setAlpha(255 - backgroundAlpha);
        this.thirdBackground.setAlpha(backgroundAlpha);
        this.thirdIcon.setAlpha(255 - backgroundAlpha);
        this.fourthBackground.setAlpha(backgroundAlpha);
        this.fourthIcon.setAlpha(255 - backgroundAlpha);
    }

    /**
     * Both the shown text and the stored level change together, so getContentState follows what is
     * displayed.
     */
    private void setBatteryLevelStatus(int level) {
        this.batteryLevelText.setText(String.valueOf(level));
        this.batteryLevel = level;
    }

    /**
     * Levels up to 85 give "Head", exactly 100 gives "None", and 86 to 99 give "Icon"; a level of
     * 90, for example, yields "Icon".
     */
    String getContentState() {
        return this.batteryLevel <= 85 ? "Head" : (this.batteryLevel == 100 ? "None" : "Icon");
    }

    /**
     * Opens the highlighted feature after 500 ms on the host handler. The feature is captured now
     * and checked again when the task runs, so if it was opened (and cleared) or changed in the
     * meantime, nothing happens. Nothing is scheduled while feature is null or the handler is
     * null.
     */
    public final void scheduleFeatureOpen() {
        if (this.feature != null) {
            Handler handler = this.host.handler;
            Performance.Feature featureRef = this.feature;
            if (handler != null) {
                handler.postDelayed(() -> {
                    if (this.feature == featureRef) {
                        switch (featureRef) {
                            case BOOST_PLUS:
                                openBoost();
                                break;
                            case JUNK_CLEAN:
                                openJunkClean(this.junkCleanText);
                                break;
                            case BATTERY:
                                openBattery(this.batteryText);
                                break;
                            case CPU_COOLER:
                                openCpuCooler(this.cpuCoolerText);
                                break;
                        }
                    }
                }, 500L);
            }
        }
    }

    /**
     * Opens boost: at a ScoreManager score of 35 or less it starts the result page directly,
     * otherwise it hands off to ResultNavigator with code 6.
     */
    private void openBoost() {
        navigated = true;
        if (ScoreManager.getInstance().score <= 35) {
            EventReporter.report("result_page_visible_to_user");
            ResultPageActivity.start(this.getContext(), 0, false);
        } else {
            ResultNavigator.navigate(this.getContext(), 6);
        }
        SessionTracker.onOpen();
        optimized = true;
        navigated = true;
        if (feature == Performance.Feature.BOOST_PLUS) {
            feature = null;
        }
        if (savedFeature == Performance.Feature.BOOST_PLUS) {
            savedFeature = null;
        }
        Analytics.logOpen("BoostPlus_Open", true, "Type", "PerformanceCenter");
        // The follow-up task runs one second later and only when the host has a handler.
        if (this.host.handler != null) {
            this.host.handler.postDelayed(new BoostOpenTask(this), 1000L);
        }
    }

    /**
     * With no junk found (size 0) the host's own junk cleaner opens. Otherwise the clean animation
     * activity starts, with feedback source and display type set first so that screen can read
     * them.
     */
    private void openJunkClean(View view) {
        if (JunkCleanManager.getInstance().getJunkSize() == 0L) {
            this.host.openJunkCleaner(view, "Clean Center");
        } else {
            Launcher launcher = this.host;
            FeedbackTracker.Source.setSource("Clean Center");
            FeedbackTracker.setDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED");
            Intent intent = new Intent(launcher, JunkCleanAnimationActivity.class);
            intent.putExtra("INTENT_KEY_FROM", 0);
            intent.putExtra("INTENT_KEY_SHOULD_RETURN_TO_LAUNCHER", false);
            // The launch uses the host's own transition instead of the system one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            launcher.launchWithAnimation(view, intent, null);
        }
        if (feature == Performance.Feature.JUNK_CLEAN) {
            feature = null;
        }
        if (this.savedFeature == Performance.Feature.JUNK_CLEAN) {
            this.savedFeature = null;
        }
        this.optimized = true;
        this.navigated = true;
        Analytics.logOpen("JunkCleaner_Open", true, "Type", "PerformanceCenter");
        if (this.host.handler != null) {
            this.host.handler.postDelayed(new JunkOpenTask(this), 1000L);
        }
    }

    /**
     * Opening the CPU cooler also clears the stored red point flag in CleanPrefs.
     */
    private void openCpuCooler(View view) {
        this.host.startCpuCoolerActivity(view);
        CleanPrefs.setRedPointShown(false);
        if (this.feature == Performance.Feature.CPU_COOLER) {
            this.feature = null;
        }
        if (this.savedFeature == Performance.Feature.CPU_COOLER) {
            this.savedFeature = null;
        }
        this.optimized = true;
        this.navigated = true;
        Analytics.logOpen("CPUCooler_Open", true, "Type", "From Performance Center");
        if (this.host.handler != null) {
            this.host.handler.postDelayed(new CpuOpenTask(this), 1000L);
        }
        this.refreshBoostBubble();
    }

    /**
     * Opening battery clears the same red point flag as the CPU cooler path.
     */
    private void openBattery(View view) {
        this.host.startBatteryAutoCleanActivity(view);
        CleanPrefs.setRedPointShown(false);
        if (this.feature == Performance.Feature.BATTERY) {
            this.feature = null;
        }
        if (this.savedFeature == Performance.Feature.BATTERY) {
            this.savedFeature = null;
        }
        this.optimized = true;
        this.navigated = true;
        Analytics.logOpen("Battery_OpenFrom", true, "Type", "From Performance Center");
        if (this.host.handler != null) {
            this.host.handler.postDelayed(new BatteryOpenTask(this), 1000L);
        }
        this.refreshBoostBubble();
    }

    /**
     * Refreshes the boost icon on the workspace by resetting its label to the resolved "boost"
     * text and redrawing it; it does nothing when there is no workspace or no icon view is found.
     */
    private void refreshBoostBubble() {
        Workspace workspace = this.host.getWorkspace();
        if (workspace != null) {
            AnimatedBubbleTextView boostView = (AnimatedBubbleTextView) workspace.findIconView(null);
            if (boostView != null) {
                boostView.getAnimatedIcon();
                BubbleHelper.update(null);
                boostView.setText(TextResolver.resolve(this.host, "boost"));
                boostView.invalidate();
            }
        }
    }

    @Override
    public String getDescription() {
        return "CleanCenter";
    }
}
