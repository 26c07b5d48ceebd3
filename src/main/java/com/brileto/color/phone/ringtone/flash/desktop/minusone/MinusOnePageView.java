/*
 * Builds a scrolling column of cards from the AdRegionCheck settings. enabledCards collects each
 * card whose feature is both available and enabled, together with its order, and sorts them
 * highest order first. rebuild then inflates one card view per entry and lets bindCard fill in its
 * content and click action, chosen by title resource. Each attached page is kept in a weak set so
 * the static refresh can rebuild all of them. A page also rebuilds on attach, on its EventBus
 * events and on regaining window focus while shown. Cards open their screens through start, which
 * adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
package com.brileto.color.phone.ringtone.flash.desktop.minusone;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravoria.gamecenter.Game;
import com.brileto.color.phone.ringtone.flash.AdRegionCheck;
import com.brileto.color.phone.ringtone.flash.AppInfo;
import com.brileto.color.phone.ringtone.flash.AppUsageTracker;
import com.brileto.color.phone.ringtone.flash.CallLogManager;
import com.brileto.color.phone.ringtone.flash.CallRecord;
import com.brileto.color.phone.ringtone.flash.ComponentKey;
import com.brileto.color.phone.ringtone.flash.DebugFlags;
import com.brileto.color.phone.ringtone.flash.DailyForecast;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.EventListener;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.Note;
import com.brileto.color.phone.ringtone.flash.NoteSummaryAdapter;
import com.brileto.color.phone.ringtone.flash.NotebookDatabase;
import com.brileto.color.phone.ringtone.flash.PreferenceStore;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SmartAssistantSettings;
import com.brileto.color.phone.ringtone.flash.WeatherCacheEntry;
import com.brileto.color.phone.ringtone.flash.WeatherManager;
import com.brileto.color.phone.ringtone.flash.WeatherUtils;
import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;
import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;
import com.brileto.color.phone.ringtone.flash.desktop.minusone.contacts.ContactsView;
import com.brileto.color.phone.ringtone.flash.desktop.minusone.view.MinusOnePhoneUsageBar;
import com.brileto.color.phone.ringtone.flash.desktop.search.SearchBar;
import com.brileto.color.phone.ringtone.flash.emoji.EmojiActivity;
import com.brileto.color.phone.ringtone.flash.lucky.LuckyActivity;
import com.brileto.color.phone.ringtone.flash.weather.WeatherActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The minus-one page ("B1Screen"), the page left of the first home screen: a column of cards in
 * the order and with the visibility set in MinusOnePageSettingsActivity (AdRegionCheck), led by a
 * settings button (with the master switch off the launcher does not show it). The page
 * rebuilds itself on "minus_one_page_enable", when the weather changes, when it is shown again
 * (slid in, or back from a card's screen) and through refresh.
 */
public class MinusOnePageView extends ScrollView implements EventListener {

    /**
     * The pages currently attached, held weakly; onAttachedToWindow adds a page and
     * onDetachedFromWindow removes it.
     */
    private static final Set<MinusOnePageView> PAGES = Collections.newSetFromMap(new WeakHashMap<MinusOnePageView, Boolean>());

    /**
     * The container the cards are inflated into; rebuild empties it and fills it again, so it
     * holds only the views from the latest build.
     */
    private final LinearLayout cardList;

    /** A card: its title (the same string as in the settings) and its order. */
    private static final class Card {
        /**
         * A string resource id that also stands for the card's kind: bindCard picks the content by
         * comparing it, and rebuild sets it as the card view's tag.
         */
        final int titleRes;
        final int order;

        Card(int titleRes, int order) {
            this.titleRes = titleRes;
            this.order = order;
        }
    }

    public MinusOnePageView(Context context) {
        this(context, null);
    }

    public MinusOnePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the page layout into this ScrollView; the layout must provide the
        // panels_minus_one_cards list and the settings button looked up below.
        LayoutInflater.from(context).inflate(R.layout.panels_minus_one_page, this, true);
        cardList = (LinearLayout) findViewById(R.id.panels_minus_one_cards);
        // The search bar is added only when the page lives in the Launcher; it is inserted at
        // index 0 of the scroll view's single child, ahead of the other content.
        if (context instanceof Launcher) {
            // The page's own search bar, in its minus-one look (SearchBar.setINMinusOnePage); a tap
            // opens the search as the desktop's does.
            SearchBar bar = (SearchBar) LayoutInflater.from(context).inflate(R.layout.panels_search_bar, this, false);
            bar.setINMinusOnePage(true);
            ((ViewGroup) getChildAt(0)).addView(bar, 0);
        }
        findViewById(R.id.panels_minus_one_settings).setOnClickListener(v -> openSettings());
        // Builds once at construction; attaching to a window builds again.
        rebuild();
    }

    /** Rebuilds every minus-one page on screen, e.g. after its settings changed. */
    public static void refresh(Context context) {
        // Iterates over a copy of the set, so changes to PAGES during a rebuild do not disturb the
        // loop.
        for (MinusOnePageView page : new ArrayList<>(PAGES)) {
            page.rebuild();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PAGES.add(this);
        EventBus.register("minus_one_page_enable", this);
        // Both registered events lead to the same full rebuild in onEvent.
        EventBus.register("weather_condition_changed", this);
        rebuild();
    }

    /** Back from a card's screen (notes, ...), the cards show what was changed there. */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The isShown check keeps a page that is hidden, for instance inside a GONE container,
        // from rebuilding every time the window regains focus.
        if (hasWindowFocus && isShown()) {
            rebuild();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        PAGES.remove(this);
        // Unregisters before the view is detached, so no event reaches a page that is leaving the
        // window.
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onEvent(String event, EventData2 data) {
        // Every registered event, whatever its data, triggers a full rebuild.
        rebuild();
    }

    private void openSettings() {
        Intent intent = new Intent(getContext(), MinusOnePageSettingsActivity.class);
        intent.putExtra("extra_from", "minus_one");
        // A context that is not an Activity cannot start an activity without
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    private void start(Intent intent) {
        if (!(getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    private static List<Card> enabledCards() {
        List<Card> cards = new ArrayList<>();
        // Each card needs its feature to be both available and switched on; the paired getter
        // supplies its order, which matters only relative to the other cards.
        if (AdRegionCheck.isCleanCenterAvailable() && AdRegionCheck.isCleanCenterEnabled()) {
            cards.add(new Card(R.string.lg, AdRegionCheck.getCleanCenterOrder()));
        }
        if (AdRegionCheck.isMostAppsAvailable() && AdRegionCheck.isMostAppsEnabled()) {
            cards.add(new Card(R.string.xt, AdRegionCheck.getMostAppsOrder()));
        }
        if (AdRegionCheck.isLuckyAvailable() && AdRegionCheck.isLuckyEnabled()) {
            cards.add(new Card(R.string.uo, AdRegionCheck.getLuckyOrder()));
        }
        if (AdRegionCheck.isNotesAvailable() && AdRegionCheck.isNotesEnabled()) {
            cards.add(new Card(R.string.xl, AdRegionCheck.getNotesOrder()));
        }
        if (AdRegionCheck.isPopularGamesAvailable() && AdRegionCheck.isPopularGamesEnabled()) {
            cards.add(new Card(R.string.xs, AdRegionCheck.getPopularGamesOrder()));
        }
        if (AdRegionCheck.isWeatherAvailable() && AdRegionCheck.isWeatherEnabled()) {
            cards.add(new Card(R.string.a8k, AdRegionCheck.getWeatherOrder()));
        }
        if (AdRegionCheck.isEmojiAvailable() && AdRegionCheck.isEmojiEnabled()) {
            cards.add(new Card(R.string.bl4, AdRegionCheck.getEmojiOrder()));
        }
        // The contacts card is left out on Android P (API 28) and later, whatever its setting.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P
                && AdRegionCheck.isContactsAvailable() && AdRegionCheck.isContactsEnabled()) {
            cards.add(new Card(R.string.x1, AdRegionCheck.getContactsOrder()));
        }
        // The phone-usage card also depends on FeatureFlags2.phoneUsageFlag being set.
        if (FeatureFlags2.phoneUsageFlag && AdRegionCheck.isPhoneUsageAvailable() && AdRegionCheck.isPhoneUsageEnabled()) {
            cards.add(new Card(R.string.xq, AdRegionCheck.getPhoneUsageOrder()));
        }
        if (AdRegionCheck.isCallFlashAvailable() && AdRegionCheck.isCallFlashEnabled()) {
            cards.add(new Card(R.string.ds, AdRegionCheck.getCallFlashOrder()));
        }
        if (AdRegionCheck.isWallpaperAvailable() && AdRegionCheck.isWallpaperEnabled()) {
            cards.add(new Card(R.string.bod, AdRegionCheck.getWallpaperOrder()));
        }
        // The highest order is on top, as in the settings list.
        Collections.sort(cards, (a, b) -> b.order - a.order);
        return cards;
    }

    void rebuild() {
        // Removes every card view from the previous build before adding new ones, so a rebuild
        // does not duplicate cards.
        cardList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Card card : enabledCards()) {
            View view = inflater.inflate(R.layout.panels_minus_one_card, cardList, false);
            view.setTag(card.titleRes);
            ((TextView) view.findViewById(R.id.panels_minus_one_card_title)).setText(card.titleRes);
            // The content goes into the card's panels_minus_one_card_content container; the title
            // has already been set from the same resource.
            bindCard(card, view, (ViewGroup) view.findViewById(R.id.panels_minus_one_card_content));
            cardList.addView(view);
        }
    }

    private void bindCard(Card card, View view, ViewGroup content) {
        Context context = getContext();
        // Cards are told apart by their title resource; a card that matches no branch gets only
        // its title.
        if (card.titleRes == R.string.a8k) {
            WeatherManager weather = WeatherManager.getInstance();
            TextView text = new TextView(context);
            text.setId(R.id.panels_minus_one_weather_text);
            // The float overload of setTextSize takes the size in sp.
            text.setTextSize(18);
            text.setTextColor(0xFF212121);
            // Without weather data the card shows a no-data message and skips the forecast strip,
            // but a tap still opens WeatherActivity.
            text.setText(weather.hasData()
                    ? weather.getCity() + "  " + weather.getWeatherText()
                    : context.getString(R.string.panels_weather_no_data));
            content.addView(text);
            if (weather.hasData()) {
                // The forecast strip: one MinusOneWeatherDaysItemView a day, today first.
                LinearLayout days = new LinearLayout(context);
                List<DailyForecast> forecasts = weather.getWeatherData().getDailyForecasts();
                // Night is judged once, from the current weather's sun times, and applied to every
                // day's item.
                boolean night = WeatherUtils.isNightNow(new WeatherCacheEntry.SunTimes(weather.getWeatherData().getCurrentWeather()));
                for (int i = 0; i < forecasts.size(); i++) {
                    MinusOneWeatherDaysItemView day = (MinusOneWeatherDaysItemView) LayoutInflater.from(context)
                            .inflate(R.layout.panels_minus_one_weather_day, days, false);
                    // i == 0 marks the first forecast as today.
                    day.bindWeather(forecasts.get(i), i == 0, night);
                    days.addView(day);
                }
                content.addView(days);
            }
            view.setOnClickListener(v -> start(new Intent(context, WeatherActivity.class)));
        } else if (card.titleRes == R.string.xl) {
            // Reads every note from a new NotebookDatabase on each build and shows at most the
            // first three: with 5 notes this is subList(0, 3), with 1 it is subList(0, 1), and
            // with none the card shows only its title.
            List<Note> notes = new NotebookDatabase(context).getAllNotes();
            NoteSummaryAdapter adapter = new NoteSummaryAdapter(notes.subList(0, Math.min(3, notes.size())), context);
            for (int i = 0; i < adapter.getCount(); i++) {
                // The adapter's getView builds each summary row directly, with no list view
                // involved; passing null means no row is recycled.
                content.addView(adapter.getView(i, null, content));
            }
            // The notebook screen is started by its class name as a string.
            view.setOnClickListener(v -> start(new Intent().setClassName(context,
                    "com.brileto.color.phone.ringtone.flash.desktop.minusone.notebook.NotebookActivity")));
        } else if (card.titleRes == R.string.xq) {
            // Today's screen time and each app's share of it, coloured as on the usage screen.
            List<AppUsageTracker.AppUsageItem> usage = AppUsageTracker.getInstance().loadUsageList(0);
            TextView total = new TextView(context);
            total.setText(AppUsageTracker.getInstance().getFormattedTotal());
            total.setTextColor(0xFF212121);
            content.addView(total);
            MinusOnePhoneUsageBar bar = new MinusOnePhoneUsageBar(context);
            // Copies each app's foreground time into the array, in the order of the usage list.
            long[] times = new long[usage.size()];
            for (int i = 0; i < times.length; i++) {
                times[i] = usage.get(i).getForegroundTime();
            }
            // With no usage entries, setWeights is skipped and the bar keeps its own defaults.
            if (times.length > 0) {
                bar.setWeights(times);
            }
            bar.setColors(MinusOnePhoneUsageActivity.barColors);
            // The bar is 24 raw pixels high, not 24 dp.
            content.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 24));
            view.setOnClickListener(v -> start(new Intent().setClassName(context,
                    "com.brileto.color.phone.ringtone.flash.desktop.minusone.MinusOnePhoneUsageActivity")));
        } else if (card.titleRes == R.string.xt && context instanceof Launcher) {
            // The apps started most often from the launcher (its launch counts); a tap starts one.
            android.widget.GridLayout row = new android.widget.GridLayout(context);
            // Four icons per row. This card gets content only when the context is the Launcher,
            // which also handles taps on the icons.
            row.setColumnCount(4);
            content.addView(row);
            List<AppInfo> apps = DebugFlags.getInstance().getAppInfos().getAll();
            // For each key from getMostlyUsedApps(false), in that order, every app with an equal
            // component key gets an icon; a key that matches no app adds nothing.
            for (ComponentKey key : SmartAssistantSettings.getMostlyUsedApps(false)) {
                for (AppInfo app : apps) {
                    if (app.getComponentKey().equals(key)) {
                        BubbleTextView icon = (BubbleTextView) LayoutInflater.from(context).inflate(R.layout.ip, row, false);
                        // Each icon is a fifth of the screen width, in pixels.
                        icon.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 5;
                        icon.setItemType(BubbleTextView.ItemType.ALL_APPS_VERTICAL);
                        icon.applyAppInfo(app, false);
                        // Dark on the white card; set once attached, since attaching gives the drawer's colour back.
                        icon.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                icon.setTextColor(0xFF212121);
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {
                            }
                        });
                        // The Launcher activity itself handles the tap on each icon.
                        icon.setOnClickListener((Launcher) context);
                        row.addView(icon);
                    }
                }
            }
        } else if (card.titleRes == R.string.uo) {
            // This card, like the emoji and wallpaper cards below, has no content beyond its
            // title; tapping anywhere on the card opens the feature's screen.
            view.setOnClickListener(v -> start(new Intent(context, LuckyActivity.class)));
        } else if (card.titleRes == R.string.bl4) {
            view.setOnClickListener(v -> start(new Intent(context, EmojiActivity.class)));
        } else if (card.titleRes == R.string.bod) {
            // Built with CustomizeActivity's own intent factory, using the source label "From
            // B1Screen".
            view.setOnClickListener(v -> start(CustomizeActivity.createIntent(context, "From B1Screen", 1)));
        } else if (card.titleRes == R.string.lg) {
            // The clean center: the phone's status and its four tools (desktop.CleanCenterView).
            LayoutInflater.from(context).inflate(R.layout.clean_center_card, content, true);
        } else if (card.titleRes == R.string.ds) {
            // Like the clean center, the call-flash card is a fixed layout inflated straight into
            // the content; no click handler is set here.
            LayoutInflater.from(context).inflate(R.layout.minus_one_call_flash_card, content, true);
        } else if (card.titleRes == R.string.x1) {
            // The frequent contacts of the app's own call log (CallLogManager); a tap dials the
            // number and marks the call as made from this card (ContactsReceiver logs it).
            android.widget.GridLayout row = new android.widget.GridLayout(context);
            row.setColumnCount(4);
            content.addView(row);
            // One ContactsView per frequent contact, four to a row; with no contacts the row stays
            // empty.
            for (final CallRecord contact : CallLogManager.getFrequentContacts()) {
                ContactsView item = (ContactsView) LayoutInflater.from(context).inflate(
                        R.layout.calls_minus_one_contact, row, false);
                item.bindContact(contact);
                item.setOnClickListener(v -> {
                    // The flag is written before the dialer opens, so it is set even if no call
                    // follows.
                    PreferenceStore.getInstance(context).putBoolean("minus.one.page.contacts.phone", true);
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call itself.
                    start(new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + contact.getNumber())));
                });
                row.addView(item);
            }
        } else if (card.titleRes == R.string.xs) {
            // The first three games of the game center's list, each a row that opens its game.
            List<Game> games = Game.loadGames();
            LayoutInflater inflater = LayoutInflater.from(context);
            // At most three rows: with two games only two are added, and with none the card shows
            // just its title.
            for (int i = 0; i < Math.min(3, games.size()); i++) {
                MinusOnePopularGamesItemView row = (MinusOnePopularGamesItemView) inflater.inflate(
                        R.layout.panels_minus_one_game, content, false);
                row.setData(games.get(i));
                content.addView(row);
            }
        }
    }
}
