/*
 * Static starters each build an intent with EXTRA_RESULT_TYPE and their own extras, then launch it
 * through ActivityLauncher. The boost and junk-clean starters first store the figures for the
 * clean result card through CleanFeedbackPrefs. onCreate reads the extras back to set the title
 * and description, builds the list of other tools, collects any cached ads, and passes them to a
 * result card chosen by type. Public accessors expose the card, the layout containers, and ways to
 * add rows and ads to the item list. paused and isClosing track the lifecycle.
 */
package com.brileto.color.phone.ringtone.flash.resultpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.AbstractInterstitialAd;
import com.brileto.color.phone.ringtone.flash.AbstractNativeAd;
import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.AdHostView;
import com.brileto.color.phone.ringtone.flash.AdManager;
import com.brileto.color.phone.ringtone.flash.AdManager2;
import com.brileto.color.phone.ringtone.flash.AdPlacements;
import com.brileto.color.phone.ringtone.flash.BaseResultCard;
import com.brileto.color.phone.ringtone.flash.BatteryCleanHelper;
import com.brileto.color.phone.ringtone.flash.BatteryCleanListener;
import com.brileto.color.phone.ringtone.flash.BatteryResultCard;
import com.brileto.color.phone.ringtone.flash.CleanFeedbackPrefs;
import com.brileto.color.phone.ringtone.flash.CleanResultCard;
import com.brileto.color.phone.ringtone.flash.CpuCoolerResultCard;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.NativeAdView2;
import com.brileto.color.phone.ringtone.flash.NotificationCleanerHelper2;
import com.brileto.color.phone.ringtone.flash.GuideManager;
import com.brileto.color.phone.ringtone.flash.RateTips;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ResultCardItem;
import com.brileto.color.phone.ringtone.flash.ResultPageAds;
import com.brileto.color.phone.ringtone.flash.battery.BatteryActivity;
import com.brileto.color.phone.ringtone.flash.boost.plus.BoostPlusActivity;
import com.brileto.color.phone.ringtone.flash.cpucooler.CpuCoolerActivity;
import com.brileto.color.phone.ringtone.flash.junkclean.JunkCleanActivity;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.activity.NotificationBlockedActivity;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.activity.NotificationGuideActivity;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

import java.util.ArrayList;
import java.util.List;

/**
 * The page shown after a boost, battery clean, junk clean or CPU cooling: it tells what was done
 * and how much it freed or saved (the real amount the clean reported).
 */
public class ResultPageActivity extends Activity {

    /**
     * These keys are the contract between the starters and onCreate; a key changed on one side
     * only is read back as its default.
     */
    public static final String EXTRA_RESULT_TYPE = "EXTRA_KEY_RESULT_TYPE";
    public static final String EXTRA_BOOSTED_APPS = "EXTRA_KEY_BOOSTED_APPS";
    public static final String EXTRA_CLEAN_SIZE = "EXTRA_KEY_CLEAN_SIZE";
    public static final String EXTRA_OPTIMAL = "EXTRA_KEY_OPTIMAL";
    public static final String EXTRA_HOURS = "EXTRA_KEY_EXTEND_HOURS";
    public static final String EXTRA_MINUTES = "EXTRA_KEY_EXTEND_MINUTES";
    public static final String EXTRA_FROM_IMPROVER = "EXTRA_KEY_FROM_IMPROVER";
    public static final String EXTRA_TEMPERATURE_DROP = "EXTRA_KEY_TEMPERATURE_DROP";

    /** Result types; the cards number battery 1, clean 2 and CPU cooler 3. */
    public static final int TYPE_BOOST = 0;
    public static final int TYPE_BATTERY = 1;
    public static final int TYPE_JUNK_CLEAN = 2;
    public static final int TYPE_CPU_COOLER = 3;

    /**
     * paused is true between onPause and onResume. isClosing becomes true once finish() runs and
     * is never reset.
     */
    public boolean paused;
    public boolean isClosing;

    private BaseResultCard card;

    /** Battery result: optimal (nothing to save), or the hours and minutes of battery gained. */
    public static void start(Context context, boolean optimal, int hours, int minutes, boolean fromImprover) {
        Intent intent = new Intent(context, ResultPageActivity.class);
        intent.putExtra(EXTRA_RESULT_TYPE, TYPE_BATTERY);
        intent.putExtra(EXTRA_OPTIMAL, optimal);
        intent.putExtra(EXTRA_HOURS, hours);
        intent.putExtra(EXTRA_MINUTES, minutes);
        intent.putExtra(EXTRA_FROM_IMPROVER, fromImprover);
        ActivityLauncher.launch(context, intent);
    }

    /** Boost result: the number of apps stopped (0: the phone was already optimal). */
    public static void start(Context context, int boostedApps, boolean fromImprover) {
        startBoost(context, boostedApps, 0L, fromImprover);
    }

    public static void startBoost(Context context, int boostedApps, long freedBytes, boolean fromImprover) {
        // Stores the figures before launching. For example, 5 apps stores "5" with the apps unit;
        // 0 apps stores the optimal display type instead.
        saveFeedback(boostedApps > 0, String.valueOf(boostedApps), context.getString(R.string.tools_result_apps));
        Intent intent = new Intent(context, ResultPageActivity.class);
        intent.putExtra(EXTRA_RESULT_TYPE, TYPE_BOOST);
        intent.putExtra(EXTRA_BOOSTED_APPS, boostedApps);
        intent.putExtra(EXTRA_CLEAN_SIZE, freedBytes);
        intent.putExtra(EXTRA_FROM_IMPROVER, fromImprover);
        ActivityLauncher.launch(context, intent);
    }

    public static void startJunkClean(Context context, long cleanedBytes) {
        // "12.5 MB": the clean card shows the number large and the unit beside it.
        String size = Formatter.formatShortFileSize(context, cleanedBytes);
        // Splits at the last space: "12.5 MB" gives "12.5" and "MB". With no space (index -1), the
        // whole string is the value and the unit is empty.
        int space = size.lastIndexOf(' ');
        // A clean of 0 bytes stores the optimal display type, even though the size string has been
        // computed.
        saveFeedback(cleanedBytes > 0, space > 0 ? size.substring(0, space) : size,
                space > 0 ? size.substring(space + 1) : "");
        Intent intent = new Intent(context, ResultPageActivity.class);
        intent.putExtra(EXTRA_RESULT_TYPE, TYPE_JUNK_CLEAN);
        intent.putExtra(EXTRA_CLEAN_SIZE, cleanedBytes);
        ActivityLauncher.launch(context, intent);
    }

    /**
     * Stores no feedback figures and never sets EXTRA_FROM_IMPROVER, so the improver ad is not
     * shown for this type.
     */
    public static void startCpuCooler(Context context, int temperatureDrop) {
        Intent intent = new Intent(context, ResultPageActivity.class);
        intent.putExtra(EXTRA_RESULT_TYPE, TYPE_CPU_COOLER);
        intent.putExtra(EXTRA_TEMPERATURE_DROP, temperatureDrop);
        ActivityLauncher.launch(context, intent);
    }

    /** What the clean result card shows: the amount the clean reported, or "optimal". */
    private static void saveFeedback(boolean cleaned, String value, String unit) {
        if (cleaned) {
            CleanFeedbackPrefs.saveCleaned(value, unit);
        } else {
            CleanFeedbackPrefs.saveDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_OPTIMAL");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_result_page);
        Intent intent = getIntent();
        TextView title = findViewById(R.id.tools_result_title);
        TextView description = findViewById(R.id.tools_result_description);
        // A missing type reads as TYPE_BOOST, and any value not matched below also takes the boost
        // branch. The size is read for every type but used only by junk clean and boost.
        int type = intent.getIntExtra(EXTRA_RESULT_TYPE, TYPE_BOOST);
        long size = intent.getLongExtra(EXTRA_CLEAN_SIZE, 0L);
        switch (type) {
            case TYPE_BATTERY:
                title.setText(R.string.tools_result_battery_title);
                int hours = intent.getIntExtra(EXTRA_HOURS, 0);
                int minutes = intent.getIntExtra(EXTRA_MINUTES, 0);
                // The optimal flag and a zero gain both show the optimal text. For example, 2
                // hours 30 minutes formats the extended string with (2, 30).
                if (intent.getBooleanExtra(EXTRA_OPTIMAL, false) || (hours == 0 && minutes == 0)) {
                    description.setText(R.string.tools_result_optimal);
                } else {
                    description.setText(getString(R.string.tools_result_battery_extended, hours, minutes));
                }
                break;
            case TYPE_JUNK_CLEAN:
                title.setText(R.string.tools_result_junk_title);
                // Here the long form of formatFileSize is used, while the starter stored the short
                // form for the card.
                description.setText(size > 0
                        ? getString(R.string.tools_result_cleaned, Formatter.formatFileSize(this, size))
                        : getString(R.string.tools_result_optimal));
                break;
            case TYPE_CPU_COOLER:
                title.setText(R.string.tools_result_cpu_title);
                int drop = intent.getIntExtra(EXTRA_TEMPERATURE_DROP, 0);
                description.setText(drop > 0
                        ? getString(R.string.tools_result_cpu_dropped, drop)
                        : getString(R.string.tools_result_optimal));
                break;
            default:
                title.setText(R.string.tools_result_boost_title);
                int apps = intent.getIntExtra(EXTRA_BOOSTED_APPS, 0);
                // For example, 4 apps with 52428800 bytes uses the text that includes the size, 4
                // apps with 0 bytes uses the count-only text, and 0 or fewer apps shows the
                // optimal text.
                if (apps <= 0) {
                    description.setText(R.string.tools_result_optimal);
                } else if (size > 0) {
                    description.setText(getString(R.string.tools_result_boosted_size, apps, Formatter.formatFileSize(this, size)));
                } else {
                    description.setText(getString(R.string.tools_result_boosted, apps));
                }
                break;
        }
        findViewById(R.id.tools_result_close).setOnClickListener(v -> finish());

        // The card's "done" animation plays first; the result above fades in when it ends.
        List<ResultCardItem> items = buildItems(type);
        // The ads the app preloaded for the result page (ResultPageAds.preloadAds): the
        // interstitial a tap on the card shows, the express ad and the native ad shown under the result.
        AbstractInterstitialAd interstitialAd = ResultPageAds.getCachedAd(AdPlacements.RESULT_PAGE_INTERSTITIAL);
        // The ad host view is created only when AdManager reports at least one available ad for
        // this placement; otherwise it is null.
        AdHostView adView = AdManager.getInstance().getAvailableCount(AdPlacements.RESULT_PAGE_NOTIFICATION) > 0
                ? new AdHostView(this, AdPlacements.RESULT_PAGE_NOTIFICATION, null) : null;
        // Asks for at most one native ad; an empty list leaves nativeAd null.
        List<AbstractNativeAd> nativeAds = AdManager2.getInstance().getAds(AdPlacements.RESULT_PAGE_NATIVE, 1);
        AbstractNativeAd nativeAd = nativeAds.isEmpty() ? null : nativeAds.get(0);
        // True when any one of the three ads is present; every card receives the flag together
        // with all three ads, some of which may be null.
        boolean showAd = interstitialAd != null || adView != null || nativeAd != null;
        // Each card branch hides the result content and builds its card from the same ads and
        // items.
        if (type == TYPE_CPU_COOLER) {
            getResultContent().setVisibility(View.INVISIBLE);
            card = new CpuCoolerResultCard(this, BaseResultCard.CardStyle.CARD_VIEW, showAd, interstitialAd, adView, nativeAd, items);
        } else if (type == TYPE_JUNK_CLEAN || type == TYPE_BOOST) {
            getResultContent().setVisibility(View.INVISIBLE);
            card = new CleanResultCard(this, BaseResultCard.CardStyle.CARD_VIEW, showAd, interstitialAd, adView, nativeAd, items);
        } else if (type == TYPE_BATTERY) {
            getResultContent().setVisibility(View.INVISIBLE);
            // These values are re-read with the same rule as the switch above, so the card's
            // text-only mode matches the description; the two checks must stay in step.
            int hours = intent.getIntExtra(EXTRA_HOURS, 0);
            int minutes = intent.getIntExtra(EXTRA_MINUTES, 0);
            boolean textOnly = intent.getBooleanExtra(EXTRA_OPTIMAL, false) || (hours == 0 && minutes == 0);
            card = new BatteryResultCard(this, textOnly, hours, minutes, BaseResultCard.CardStyle.CARD_VIEW, showAd, interstitialAd, adView, nativeAd, items);
        } else {
            // This branch runs only for an unknown type. The items are listed directly, the result
            // content stays visible, and getCard() returns null.
            showItems(items);
        }
        // The charging improver's full-screen ad (requested when its alert opened).
        BatteryCleanListener improver = BatteryCleanHelper.getInstance().getListener();
        // Only the battery and boost starters can set the flag, and the ad is shown only if the
        // helper also holds a listener.
        if (intent.getBooleanExtra(EXTRA_FROM_IMPROVER, false) && improver != null) {
            improver.showAd(this);
        }
        if (type == TYPE_BOOST) {
            // A boost is one of the moments the five-star rate tip may show (FiveStarRateTip).
            GuideManager.getInstance().show(this, GuideManager.GuideType.FIVE_STAR_RATE, RateTips.RateSource.BOOST);
        }
    }

    /** The other tools, offered under the result. */
    private List<ResultCardItem> buildItems(int type) {
        // Each of the four tools is added unless it is this page's own type, and the notification
        // cleaner is always last. For junk clean this gives boost plus, CPU cooler, battery,
        // notification cleaner; an unknown type gets all five entries.
        List<ResultCardItem> items = new ArrayList<>();
        if (type != TYPE_BOOST) {
            items.add(new ResultCardItem(getString(R.string.tools_boost_plus_title), new Intent(this, BoostPlusActivity.class)));
        }
        if (type != TYPE_JUNK_CLEAN) {
            items.add(new ResultCardItem(getString(R.string.tools_junk_title), new Intent(this, JunkCleanActivity.class)));
        }
        if (type != TYPE_CPU_COOLER) {
            items.add(new ResultCardItem(getString(R.string.tools_cpu_title), new Intent(this, CpuCoolerActivity.class)));
        }
        if (type != TYPE_BATTERY) {
            items.add(new ResultCardItem(getString(R.string.tools_battery_clean_title), new Intent(this, BatteryActivity.class)));
        }
        // The notification cleaner's card: its guide's "RESULT_PAGE_CARD" entry, opened as
        // NotificationCleanerHelper2.startNotificationActivity opens it.
        Intent cleaner = new Intent(this, NotificationCleanerHelper2.canUseNotificationCleaner()
                ? NotificationBlockedActivity.class : NotificationGuideActivity.class);
        cleaner.putExtra("EXTRA_START_FROM", "RESULT_PAGE_CARD");
        items.add(new ResultCardItem(getString(R.string.tools_notification_cleaner), cleaner));
        return items;
    }

    public BaseResultCard getCard() {
        return card;
    }

    public ViewGroup getCardContainer() {
        return findViewById(R.id.tools_result_card);
    }

    public View getResultContent() {
        return findViewById(R.id.tools_result_content);
    }

    public void showItems(List<ResultCardItem> items) {
        LinearLayout list = findViewById(R.id.tools_result_items);
        // Clearing first makes each call replace the rows, which also removes any ads that showAd
        // or showNativeAd had added to the same list.
        list.removeAllViews();
        for (ResultCardItem item : items) {
            TextView row = new TextView(this);
            row.setText(item.getTitle());
            row.setTextColor(0xFFFFFFFF);
            row.setTextSize(18);
            // The padding is 12 dp converted to pixels; at density 3.0 this is 36 px.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> {
                startActivity(item.getIntent());
                // Tapping a tool opens it and closes this page, which sets isClosing through
                // finish().
                finish();
            });
            list.addView(row);
        }
    }

    public void showAd(AdHostView adHostView) {
        LinearLayout list = findViewById(R.id.tools_result_items);
        // The ad view is added after the rows already in the list, and is loaded only once it is
        // attached.
        list.addView(adHostView);
        adHostView.load();
    }

    /** The native ad in the app's native ad view (icon, title, text, action), under the result. */
    public void showNativeAd(AbstractNativeAd nativeAd) {
        LinearLayout list = findViewById(R.id.tools_result_items);
        // The list is passed as parent so the layout gets matching layout params, but it is not
        // attached; the NativeAdView2 wrapper is what joins the list.
        ViewGroup adLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.ie, list, false);
        NativeAdView2 nativeAdView = new NativeAdView2(this);
        nativeAdView.setContentView(adLayout);
        AcbNativeAdIconView iconView = adLayout.findViewById(R.id.agx);
        iconView.setTargetSizePX(DisplayUtils.dpToPx(47f), DisplayUtils.dpToPx(47f));
        nativeAdView.setAdIconView(iconView);
        nativeAdView.setAdTitleView(adLayout.findViewById(R.id.ah0));
        nativeAdView.setAdBodyView(adLayout.findViewById(R.id.agz));
        nativeAdView.setAdActionView(adLayout.findViewById(R.id.agw));
        nativeAdView.setAdChoiceView(adLayout.findViewById(R.id.ah1));
        // Every view is registered before prepareViews and fillNativeAd run; the icon's target
        // size is 47 dp on each side.
        nativeAdView.prepareViews();
        nativeAdView.fillNativeAd(nativeAd, null);
        list.addView(nativeAdView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void finish() {
        // The flag is set before super.finish(). The close button and item taps both finish
        // through this override.
        isClosing = true;
        super.finish();
    }
}
