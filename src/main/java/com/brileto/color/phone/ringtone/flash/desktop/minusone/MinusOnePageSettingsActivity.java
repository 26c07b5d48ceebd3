/*
 * Lets the user turn the minus-one page on or off and choose which of its cards appear and in what
 * order. On create, the master flag and each card's enabled flag are read from AdRegionCheck into
 * fields, and those snapshots split the available cards into an enabled list sorted by stored
 * order and a disabled list sorted by title. Toggling a card moves the same Card object between
 * the two adapters and writes its new flag. Dragging in the enabled list swaps order values
 * between neighbours, and applyCardSettings then writes every card's order back. On pause and
 * stop, the snapshots are compared with the current values to post the enable event and log
 * analytics.
 */
package com.brileto.color.phone.ringtone.flash.desktop.minusone;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.AdRegionCheck;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AppContextHolder;
import com.brileto.color.phone.ringtone.flash.BackgroundExecutor;
import com.brileto.color.phone.ringtone.flash.BaseSettingsActivity;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.Preferences2;
import com.brileto.color.phone.ringtone.flash.R;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * All fields ending in Enabled are snapshots taken once in setupLists; later toggles write to
 * AdRegionCheck but never update them, which is what lets onStop detect a change.
 */
public class MinusOnePageSettingsActivity extends BaseSettingsActivity implements View.OnClickListener {
    private View masterRow;
    private SwitchCompat masterSwitch;
    private RecyclerView enabledList;
    private View emptyEnabledView;
    private View emptyDisabledView;
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView disabledList;
    private CardAdapter enabledAdapter;
    private CardAdapter disabledAdapter;
    private View cardsContainer;
    /**
     * Master flag as read at creation; onPause and onStop compare it with the live switch state.
     */
    private boolean masterEnabled;
    /**
     * Card snapshots serve two purposes: buildCardList uses them to choose each card's list, and
     * onStop compares them with the stored flags to decide whether to log an open or close event.
     */
    private boolean cleanCenterEnabled;
    private boolean luckyEnabled;
    private boolean notesEnabled;
    private boolean popularGamesEnabled;
    private boolean weatherEnabled;
    private boolean contactsEnabled;
    private boolean phoneUsageEnabled;
    private boolean mostAppsEnabled;
    private boolean callFlashEnabled;
    private boolean wallpaperEnabled;
    private boolean emojiEnabled;
    /**
     * True when the intent extra "extra_from" equals "minus_one". This makes applyCardSettings
     * refresh the page on every change, instead of onStop refreshing it once.
     */
    private boolean fromMinusOne;
    /**
     * Ensures the rank-changed analytics event is sent at most once per activity instance, however
     * many drag steps occur.
     */
    private boolean rankChangedSent;
    /**
     * Set by applyCardSettings; onStop reads it to decide whether the page needs a refresh when
     * the screen was not opened from the minus-one page.
     */
    private boolean dataChanged = false;
    /**
     * Shared by onPause and onStop so the master toggle event is posted at most once per activity
     * instance; it is never reset.
     */
    private boolean toggleSent;
    /**
     * Set just before the tip screen is launched, so that the pause caused by that launch does not
     * post the master toggle event.
     */
    private boolean skipNextPause;

    @Override
    public int getLayoutResId() {
        return R.layout.cz;
    }

    @Override
    public int getTitleResId() {
        return R.string.xb;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is consumed here, so only the single pause after the tip screen is skipped;
        // onStop has no such check.
        if (skipNextPause) {
            skipNextPause = false;
        } else if ((masterEnabled != masterSwitch.isChecked()) && !toggleSent) {
            EventBus.post("minus_one_page_enable");
            toggleSent = true;
            // The snapshot holds the old state, so a snapshot of true means the user switched the
            // page off.
            if (masterEnabled) {
                Analytics.trackEvent("B1Screen_Settings_Master_Modify", "switch", "close");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "close");
            } else {
                Analytics.trackEvent("B1Screen_Settings_Master_Modify", "switch", "open");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "open");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same comparison as onPause. Because toggleSent is shared, whichever of the two runs
        // first posts the event and the other skips it.
        if ((masterEnabled != masterSwitch.isChecked()) && !toggleSent) {
            EventBus.post("minus_one_page_enable");
            toggleSent = true;
            if (masterEnabled) {
                Analytics.trackEvent("B1Screen_Settings_Master_Modify", "switch", "close");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "close");
            } else {
                Analytics.trackEvent("B1Screen_Settings_Master_Modify", "switch", "open");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "open");
            }
        }
        // When opened from the minus-one page, applyCardSettings has already refreshed the page on
        // each change, so only the other entry path refreshes here.
        if (!fromMinusOne) {
            if (dataChanged) {
                MinusOnePageView.refresh(this);
            }
        }

        // 1、mostAppsEnabled
        if (mostAppsEnabled != AdRegionCheck.isMostAppsEnabled()) {
            // Each block below compares the creation snapshot with the stored flag. A snapshot of
            // true with a differing stored flag means the card was closed; otherwise it was
            // opened. These checks have no sent flag, so they run again on every stop while the
            // difference remains.
            if (mostAppsEnabled) {
                Analytics.trackEvent("B1Screen_Settings_Cards_Modify", "close", "mostapps");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "mostapps_close");

            } else {
                Analytics.trackEvent("B1Screen_Settings_Cards_Modify", "open", "mostapps");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "mostapps_open");

            }
        }
        //2、 cleanCenterEnabled
        if (cleanCenterEnabled != AdRegionCheck.isCleanCenterEnabled()) {
            if (cleanCenterEnabled) {
                Analytics.trackEvent("B1Screen_Settings_Cards_Modify", "close", "cleancenter");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "cleancenter_close");

            } else {
                Analytics.trackEvent("B1Screen_Settings_Cards_Modify", "open", "cleancenter");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "cleancenter_open");
            }
        }
        //3、luckyEnabled
        if (luckyEnabled != AdRegionCheck.isLuckyEnabled()) {
            if (luckyEnabled) {
                Analytics.trackEvent("B1Screen_Settings_Cards_Modify", "close", "lucky");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "lucky_close");

            } else {
                Analytics.trackEvent("B1Screen_Settings_Cards_Modify", "open", "lucky");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "lucky_open");

            }
        }
        //4、notesEnabled
        if (notesEnabled != AdRegionCheck.isNotesEnabled()) {
            if (notesEnabled) {
                Analytics.trackEvent("B1Screen_Settings_Cards_Modify", "close", "notes");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "notes_close");

            } else {
                Analytics.trackEvent("B1Screen_Settings_Cards_Modify", "open", "notes");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "notes_open");

            }
        }
        //5、popularGamesEnabled
        if (popularGamesEnabled != AdRegionCheck.isPopularGamesEnabled()) {
            if (popularGamesEnabled) {
                Analytics.trackEvent("B1Screen_Settings_Cards_Modify", "close", "populargames");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "populargames_close");

            } else {
                Analytics.trackEvent("B1Screen_Settings_Cards_Modify", "open", "populargames");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "populargames_open");

            }
        }
        //6、weatherEnabled
        if (weatherEnabled != AdRegionCheck.isWeatherEnabled()) {
            if (weatherEnabled) {
                Analytics.trackEvent("B1Screen_Settings_Cards_Modify", "close", "weather");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "weather_close");

            } else {
                Analytics.trackEvent("B1Screen_Settings_Cards_Modify", "open", "weather");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "weather_open");

            }
        }
        //7、contactsEnabled
        if (contactsEnabled != AdRegionCheck.isContactsEnabled()) {
            if (contactsEnabled) {
                Analytics.trackEvent("B1Screen_Settings_Cards_Modify", "close", "contacts");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "contacts_close");

            } else {
                Analytics.trackEvent("B1Screen_Settings_Cards_Modify", "open", "contacts");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "contacts_open");

            }
        }
        //8、phoneUsageEnabled
        if (phoneUsageEnabled != AdRegionCheck.isPhoneUsageEnabled()) {
            if (phoneUsageEnabled) {
                Analytics.trackEvent("B1Screen_Settings_Cards_Modify", "close", "phoneusage");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "phoneusage_close");

            } else {
                Analytics.trackEvent("B1Screen_Settings_Cards_Modify", "open", "phoneusage");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "phoneusage_open");

            }
        }

        //9、wallpaperEnabled: no event is logged
        if (wallpaperEnabled != AdRegionCheck.isWallpaperEnabled() && wallpaperEnabled) {
        }
        //10、emojiEnabled
        if (emojiEnabled != AdRegionCheck.isEmojiEnabled()) {
            if (emojiEnabled) {
                Analytics.trackEvent("B1Screen_Settings_Cards_Modify", "close", "emoji");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "emoji_close");

            } else {
                Analytics.trackEvent("B1Screen_Settings_Cards_Modify", "open", "emoji");
                EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_MasterSwitch", "emoji_open");

            }
        }
        //11、callFlashEnabled: no event is logged
        if (callFlashEnabled != AdRegionCheck.isCallFlashEnabled() && callFlashEnabled) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        masterRow = findViewById(R.id.x1);
        masterSwitch = (SwitchCompat) findViewById(R.id.x2);
        enabledList = (RecyclerView) findViewById(R.id.x5);
        disabledList = (RecyclerView) findViewById(R.id.x7);
        emptyEnabledView = findViewById(R.id.x4);
        emptyDisabledView = findViewById(R.id.x6);
        cardsContainer = findViewById(R.id.x3);
        masterRow.setOnClickListener(this);
        // Calling equals on the literal makes a missing extra count as not coming from the
        // minus-one page.
        fromMinusOne = "minus_one".equals(getIntent().getStringExtra("extra_from"));
        if (fromMinusOne) {
            Analytics.trackEvent("B1Screen_Settings_Enter", "enter_from", "b1screen");
            EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_Settings_Enter", "b1screen");
        } else {
            Analytics.trackEvent("B1Screen_Settings_Enter", "enter_from", "launchersettings");
            EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_Settings_Enter", "launchersettings");
        }
        // Must run after the views are looked up, because it fills the switch, the lists and the
        // empty views.
        setupLists();
    }

    private void setupLists() {
        // The snapshots have to be read before buildCardList, which filters cards by these fields.
        masterEnabled = AdRegionCheck.isMasterEnabled();
        mostAppsEnabled = AdRegionCheck.isMostAppsEnabled();
        cleanCenterEnabled = AdRegionCheck.isCleanCenterEnabled();
        luckyEnabled = AdRegionCheck.isLuckyEnabled();
        notesEnabled = AdRegionCheck.isNotesEnabled();
        popularGamesEnabled = AdRegionCheck.isPopularGamesEnabled();
        weatherEnabled = AdRegionCheck.isWeatherEnabled();
        contactsEnabled = AdRegionCheck.isContactsEnabled();
        phoneUsageEnabled = AdRegionCheck.isPhoneUsageEnabled();
        wallpaperEnabled = AdRegionCheck.isWallpaperEnabled();
        emojiEnabled = AdRegionCheck.isEmojiEnabled();
        callFlashEnabled = AdRegionCheck.isCallFlashEnabled();
        masterSwitch.setChecked(masterEnabled);
        if (masterEnabled) {
            cardsContainer.setVisibility(View.VISIBLE);
        } else {
            cardsContainer.setVisibility(View.GONE);
        }
        // Both lists are built from the same snapshot fields, so every available card ends up in
        // exactly one of them.
        enabledAdapter = new CardAdapter(this, buildCardList(true));
        disabledAdapter = new CardAdapter(this, buildCardList(false));
        enabledList.setLayoutManager(new LinearLayoutManager(this));
        disabledList.setLayoutManager(new LinearLayoutManager(this));
        enabledList.setNestedScrollingEnabled(false);
        disabledList.setNestedScrollingEnabled(false);
        enabledList.setAdapter(enabledAdapter);
        disabledList.setAdapter(disabledAdapter);
        // Handles drag reordering for the enabled list only. Swiping is off, and a drag starts
        // only when the adapter's long-click listener calls startDrag.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // up | down
                final int dragFlags = 3;
                // Zero swipe flags mean no swipe gesture is recognised, which is why onSwiped is
                // left empty.
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Called for each step of a drag, with adapter positions of the dragged item and
                // the item it is passing over.
                final int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();

                // Dropping onto a card that cannot be moved is refused, so that card stays in
                // place.
                if (!enabledAdapter.items.get(toPosition).movable) {
                    return false;
                }

                // Cards move one step at a time, and each swap also exchanges order values, so
                // every position keeps its order value and the list stays descending. Example:
                // A(9),B(5),C(2) dragged from 0 to 2 gives B(9),A(5),C(2) and then B(9),C(5),A(2).
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(enabledAdapter.items, i, i + 1);
                        int temp = enabledAdapter.items.get(i).order;
                        enabledAdapter.items.get(i).order = enabledAdapter.items.get(i + 1).order;
                        enabledAdapter.items.get(i + 1).order = temp;
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(enabledAdapter.items, i, i - 1);
                        int temp = enabledAdapter.items.get(i).order;
                        enabledAdapter.items.get(i).order = enabledAdapter.items.get(i - 1).order;
                        enabledAdapter.items.get(i - 1).order = temp;
                    }
                }
                // A single move notification covers the whole loop of swaps.
                enabledAdapter.notifyItemMoved(fromPosition, toPosition);

                // Persists the new order values at once, so an interrupted drag still leaves the
                // stored orders matching the list.
                applyCardSettings();

                // Logs the rank change only for the first drag step in this activity instance.
                if (!rankChangedSent) {
                    rankChangedSent = true;
                    Analytics.trackEvent("B1Screen_Rank_Changed");
                    EventLogger.logEventWithParams("B1Screen_Settings", "B1Screen_Rank_Changed", "Null_Value");
                }
                // Unlike rankChangedSent, this preference is rewritten on every drag step.
                Preferences2.getDefault().putBoolean("key_minus_one_settings_order_changed", true);

                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);

                // ItemTouchHelper passes null when a drag ends, so the highlight and raised
                // elevation are applied only while a card is being held.
                if (viewHolder != null) {
                    viewHolder.itemView.setBackgroundResource(R.drawable.k7);
                    // translationZ exists only from Lollipop on, so older devices get only the
                    // background.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        viewHolder.itemView.setTranslationZ(8f);
                    }
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);

                // Undoes the background and elevation set in onSelectedChanged once the item
                // settles.
                viewHolder.itemView.setBackgroundResource(0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.itemView.setTranslationZ(0f);
                }
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long-press dragging is turned off here, so the adapter can refuse to start a
                // drag for cards that cannot be moved.
                return false;
            }
        });
        // Only the enabled list can be reordered; disabled cards keep their stored order values
        // unchanged.
        itemTouchHelper.attachToRecyclerView(enabledList);

        // An empty list is swapped for its placeholder view. onCardToggled repeats this check
        // after each move.
        if (enabledAdapter.getItemCount() == 0) {
            emptyEnabledView.setVisibility(View.VISIBLE);
            enabledList.setVisibility(View.GONE);
        } else {
            emptyEnabledView.setVisibility(View.GONE);
            enabledList.setVisibility(View.VISIBLE);
        }
        if (disabledAdapter.getItemCount() == 0) {
            emptyDisabledView.setVisibility(View.VISIBLE);
            disabledList.setVisibility(View.GONE);
        } else {
            emptyDisabledView.setVisibility(View.GONE);
            disabledList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one list from the card snapshots. Passing true gives the enabled cards sorted by
     * descending stored order; passing false gives the disabled cards sorted by resolved title. A
     * card is included only if it is available and its snapshot flag equals the requested state.
     */
    private ArrayList<Card> buildCardList(boolean enabled) {
        int cleanCenterOrder = AdRegionCheck.getCleanCenterOrder();
        int mostAppsOrder = AdRegionCheck.getMostAppsOrder();
        int luckyOrder = AdRegionCheck.getLuckyOrder();
        int popularGamesOrder = AdRegionCheck.getPopularGamesOrder();
        int notesOrder = AdRegionCheck.getNotesOrder();
        int contactsOrder = AdRegionCheck.getContactsOrder();
        int weatherOrder = AdRegionCheck.getWeatherOrder();
        int phoneUsageOrder = AdRegionCheck.getPhoneUsageOrder();
        int wallpaperOrder = AdRegionCheck.getWallpaperOrder();
        int emojiOrder = AdRegionCheck.getEmojiOrder();
        int callFlashOrder = AdRegionCheck.getCallFlashOrder();
        ArrayList<Card> cards = new ArrayList<>();
        if (AdRegionCheck.isCleanCenterAvailable() && (cleanCenterEnabled == enabled)) {
            // Each card gets its title resource as its identity, and movable is set to true;
            // applyCardSettings and onCardToggled map cards back to their settings through that
            // title resource.
            cards.add(new Card(R.drawable.ic_setting_smart_screen_boost, R.string.lg, enabled, cleanCenterOrder, false, true));
        }
        if (AdRegionCheck.isMostAppsAvailable() && (mostAppsEnabled == enabled)) {
            cards.add(new Card(R.drawable.ic_setting_smart_screen_used_apps, R.string.xt, enabled, mostAppsOrder, false, true));
        }
        if (AdRegionCheck.isLuckyAvailable() && (luckyEnabled == enabled)) {
            cards.add(new Card(R.drawable.ic_setting_smart_screen_lucky, R.string.uo, enabled, luckyOrder, false, true));
        }
        if (AdRegionCheck.isNotesAvailable() && (notesEnabled == enabled)) {
            cards.add(new Card(R.drawable.ic_setting_smart_screen_notes, R.string.xl, enabled, notesOrder, false, true));
        }
        if (AdRegionCheck.isPopularGamesAvailable() && (popularGamesEnabled == enabled)) {
            cards.add(new Card(R.drawable.ic_setting_smart_screen_games, R.string.xs, enabled, popularGamesOrder, false, true));
        }
        if (AdRegionCheck.isWeatherAvailable() && (weatherEnabled == enabled)) {
            cards.add(new Card(R.drawable.ic_setting_smart_screen_weather, R.string.a8k, enabled, weatherOrder, false, true));
        }

        if (AdRegionCheck.isEmojiAvailable() && (emojiEnabled == enabled)) {
            cards.add(new Card(R.drawable.ic_setting_smart_screen_emoji, R.string.bl4, enabled, emojiOrder, false, true));
        }
        // The contacts card is offered only below Android P, whatever its availability flag says.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && AdRegionCheck.isContactsAvailable() && (contactsEnabled == enabled)) {
            cards.add(new Card(R.drawable.ic_setting_smart_screen_contacts, R.string.x1, enabled, contactsOrder, false, true));
        }
        // Phone usage needs the feature flag as well as availability.
        if (FeatureFlags2.phoneUsageFlag && AdRegionCheck.isPhoneUsageAvailable() && (phoneUsageEnabled == enabled)) {
            cards.add(new Card(R.drawable.ic_setting_smart_screen_phone_usage, R.string.xq, enabled, phoneUsageOrder, false, true));
        }
        if (AdRegionCheck.isCallFlashAvailable() && (callFlashEnabled == enabled)) {
            cards.add(new Card(R.drawable.ic_setting_smart_screen_call_flash, R.string.ds, enabled, callFlashOrder, false, true));
        }
        if (AdRegionCheck.isWallpaperAvailable() && (wallpaperEnabled == enabled)) {
            cards.add(new Card(R.drawable.ic_setting_smart_screen_wallpaper, R.string.bod, enabled, wallpaperOrder, false, true));
        }
        // The enabled list must be sorted the same way insertCard places cards, or later
        // insertions land in the wrong spot.
        if (enabled) {
            Collections.sort(cards, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByOrder((Card) o1, (Card) o2);
                }

                public int compareByOrder(Card card1, Card card2) {
                    // A higher order sorts first. Example: orders 5, 9, 2 give 9, 5, 2.
                    return (card2.order - card1.order);
                }
            });
        } else {
            Collections.sort(cards, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByTitle((Card) o1, (Card) o2);
                }

                public int compareByTitle(Card card1, Card card2) {
                    // Compares the resolved strings ordinally with String.compareTo, the same rule
                    // insertCard uses for disabled cards.
                    return getResources().getString(card1.titleRes).compareTo(getResources().getString(card2.titleRes));
                }
            });
        }

        return cards;
    }

    /**
     * Writes every card's current order back to AdRegionCheck and marks that the settings changed.
     * Both the drag handler and onCardToggled call it.
     */
    private void applyCardSettings() {
        dataChanged = true;
        Preferences2.getDefault().putBoolean("key_minus_one_settings_changed", true);
        ArrayList<Card> cards = new ArrayList<>();
        cards.addAll(enabledAdapter.items);
        cards.addAll(disabledAdapter.items);
        // Disabled cards are included too, so they are written back with the order they kept,
        // which is their former rank.
        for (Card card : cards) {
            // The title resource identifies the card. Each of the eleven titles maps to one order
            // setter; any other title is ignored.
            switch (card.titleRes) {
                case R.string.ds:
                    AdRegionCheck.setCallFlashOrder(card.order);
                    break;
                case R.string.lg:
                    AdRegionCheck.setCleanCenterOrder(card.order);
                    break;
                case R.string.uo:
                    AdRegionCheck.setLuckyOrder(card.order);
                    break;
                case R.string.x1:
                    AdRegionCheck.setContactsOrder(card.order);
                    break;
                case R.string.xl:
                    AdRegionCheck.setNotesOrder(card.order);
                    break;
                case R.string.xq:
                    AdRegionCheck.setPhoneUsageOrder(card.order);
                    break;
                case R.string.xs:
                    AdRegionCheck.setPopularGamesOrder(card.order);
                    break;
                case R.string.xt:
                    AdRegionCheck.setMostAppsOrder(card.order);
                    break;
                case R.string.a8k:
                    AdRegionCheck.setWeatherOrder(card.order);
                    break;
                case R.string.bl4:
                    AdRegionCheck.setEmojiOrder(card.order);
                    break;
                case R.string.bod:
                    AdRegionCheck.setWallpaperOrder(card.order);
                    break;
                default:
                    break;
            }
        }

        // When opened from the minus-one page, that page is refreshed right away, which is why
        // onStop skips its refresh in that case.
        if (fromMinusOne) {
            MinusOnePageView.refresh(this);
        }

    }

    /**
     * Flips one card between enabled and disabled, stores the new flag, moves the card to the
     * other adapter, updates the empty views and persists the orders.
     */
    private void onCardToggled(View view) {
        // Blocks repeat taps while the card moves; clicking is restored after a 300 ms delay
        // below.
        view.setClickable(false);
        // bindItemView puts the Card on the toggle view as its tag, so the clicked view leads
        // straight to its card.
        Card card = (Card) view.getTag();
        if (card != null) {
            // The stored flag is written from the state before the flip below, so this switch has
            // to run before card.enabled changes.
            switch (card.titleRes) {
                case R.string.ds:
                    AdRegionCheck.setCallFlashEnabled(!card.enabled);
                    break;
                case R.string.lg:
                    AdRegionCheck.setCleanCenterEnabled(!card.enabled);
                    break;
                case R.string.uo:
                    AdRegionCheck.setLuckyEnabled(!card.enabled);
                    break;
                case R.string.x1:
                    AdRegionCheck.setContactsEnabled(!card.enabled);
                    break;
                case R.string.xl:
                    AdRegionCheck.setNotesEnabled(!card.enabled);
                    break;
                case R.string.xq:
                    AdRegionCheck.setPhoneUsageEnabled(!card.enabled);
                    break;
                case R.string.xs:
                    AdRegionCheck.setPopularGamesEnabled(!card.enabled);
                    break;
                case R.string.xt:
                    AdRegionCheck.setMostAppsEnabled(!card.enabled);
                    break;
                case R.string.a8k:
                    AdRegionCheck.setWeatherEnabled(!card.enabled);
                    break;
                case R.string.bl4:
                    AdRegionCheck.setEmojiEnabled(!card.enabled);
                    break;
                case R.string.bod:
                    AdRegionCheck.setWallpaperEnabled(!card.enabled);
                    break;
                default:
                    break;
            }

            // card.enabled must be flipped before insertCard, which chooses its ordering rule from
            // that flag. The card keeps its order value, so a card enabled again returns to its
            // former rank.
            if (card.enabled) {
                card.enabled = false;
                // removeCard finds the card through Card.equals, which compares only title
                // resources.
                enabledAdapter.removeCard(card);
                disabledAdapter.insertCard(card);
            } else {
                card.enabled = true;
                enabledAdapter.insertCard(card);
                disabledAdapter.removeCard(card);
            }

            // After a move either list may have become empty or non-empty, so both placeholders
            // are checked again.
            if (enabledAdapter.getItemCount() == 0) {
                emptyEnabledView.setVisibility(View.VISIBLE);
                enabledList.setVisibility(View.GONE);
            } else {
                emptyEnabledView.setVisibility(View.GONE);
                enabledList.setVisibility(View.VISIBLE);
            }
            if (disabledAdapter.getItemCount() == 0) {
                emptyDisabledView.setVisibility(View.VISIBLE);
                disabledList.setVisibility(View.GONE);
            } else {
                emptyDisabledView.setVisibility(View.GONE);
                disabledList.setVisibility(View.VISIBLE);
            }

            // Only orders are written here; the enabled flag was already stored by the switch
            // above.
            applyCardSettings();
            // Clicking is turned back on only for a view that had a card tag.
            BackgroundExecutor.postDelayed(() -> view.setClickable(true), 300L);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.x1) {
            // This local shadows the field, so the creation snapshot stays unchanged for the
            // checks in onPause and onStop.
            boolean masterEnabled = masterSwitch.isChecked();
            masterSwitch.setChecked(!masterEnabled);
            // The master flag is stored at once, while the enable event is posted later from
            // onPause or onStop.
            AdRegionCheck.setMasterEnabled(!masterEnabled);
            if (!masterEnabled) {
                cardsContainer.setVisibility(View.VISIBLE);
            } else {
                cardsContainer.setVisibility(View.GONE);
                if (fromMinusOne) {
                    // Launching the tip screen pauses this activity, and this flag keeps that
                    // pause from posting the toggle event.
                    skipNextPause = true;
                    startActivity(new Intent(this, MinusOneSettingTip.class));
                }
            }
        }
    }

    /**
     * Holds the views of one card row, looked up once when the row is inflated.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private ImageView toggleView;
        private View newTag;
        private View dragHandle;

        private ItemViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.gt);
            titleView = (TextView) itemView.findViewById(R.id.bm);
            toggleView = (ImageView) itemView.findViewById(R.id.x8);
            newTag = itemView.findViewById(R.id.x9);
            dragHandle = itemView.findViewById(R.id.x_);
        }
    }

    /**
     * A single card entry. The same instance moves between the two adapters, so changing a field
     * here is seen by both lists.
     */
    static class Card {
        private int iconRes;
        private int titleRes;
        private boolean enabled;
        /**
         * Rank in the enabled list; a higher value appears nearer the top. Dragging exchanges it
         * with neighbours, and toggling keeps it.
         */
        private int order;
        private boolean hasNewTag;
        /**
         * Gates both the drag handle and starting a drag.
         */
        private boolean movable;

        public Card(int iconRes, int titleRes, boolean enabled, int order, boolean hasNewTag, boolean movable) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.enabled = enabled;
            this.order = order;
            this.hasNewTag = hasNewTag;
            this.movable = movable;
        }

        /**
         * Two cards are equal when they share a title resource, so indexOf in removeCard finds a
         * card by title even with different fields.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Card card = (Card) o;

            return titleRes == card.titleRes;
        }

        @Override
        public int hashCode() {
            // Kept consistent with equals by hashing only the title resource.
            return titleRes;
        }
    }

    /**
     * Backs one of the two lists. The owner reference gives access to onCardToggled, the shared
     * ItemTouchHelper and the resources used for title sorting.
     */
    static class CardAdapter extends RecyclerView.Adapter {
        private final ArrayList<Card> items = new ArrayList<>();
        private final MinusOnePageSettingsActivity owner;

        private CardAdapter(MinusOnePageSettingsActivity owner, ArrayList<Card> cards) {
            this.owner = owner;
            // Items are added in the order given, so the caller's sort decides the initial display
            // order.
            items.addAll(cards);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.d0, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((ItemViewHolder) holder, position);
        }

        public void bindItemView(final ItemViewHolder holder, int position) {
            Card card = items.get(position);
            // The card is set as tag on both the row and the toggle, because the long-click and
            // toggle listeners read it back from their own views.
            holder.itemView.setTag(card);
            holder.toggleView.setTag(card);
            holder.iconView.setImageResource(card.iconRes);
            holder.titleView.setText(card.titleRes);
            holder.newTag.setVisibility(card.hasNewTag ? View.VISIBLE : View.GONE);
            // Disabled cards never show a drag handle, matching the fact that only the enabled
            // list has the touch helper.
            holder.dragHandle.setVisibility((card.enabled && card.movable) ? View.VISIBLE : View.GONE);
            if (card.enabled) {
                // The toggle icon shows the card's current state; a moved card is rebound in its
                // new adapter with the matching icon.
                holder.toggleView.setImageResource(R.drawable.a1n);
            } else {
                holder.toggleView.setImageResource(R.drawable.a1m);
            }
            // Listeners are set again on every bind, so a recycled row always acts on its current
            // card.
            holder.toggleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    owner.onCardToggled(view);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Card card = (Card) view.getTag();
                    if (!card.movable) {
                        return false; // Ignore items that can't be reordered
                    }

                    // Starts a drag by hand because long-press dragging is turned off in the
                    // helper.
                    owner.itemTouchHelper.startDrag(holder);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Places the card at the first position that keeps the list sorted by the rule for its
         * current enabled flag, so that flag must be set before the call. Example: enabled orders
         * [9,5,2] with a new card of order 6 stops at 5, giving [9,6,5,2]. Equal keys go after the
         * existing ones.
         */
        private void insertCard(Card card) {
            int position = 0;
            if (card.enabled) {
                for (Card item : items) {
                    if (card.order > item.order) {
                        break;
                    }
                    position++;
                }
            } else {
                for (Card item : items) {
                    // Disabled cards are placed before the first title that sorts after them,
                    // using the same string comparison as buildCardList.
                    if (owner.getResources().getString(card.titleRes).compareTo(owner.getResources().getString(item.titleRes)) < 0) {
                        break;
                    }
                    position++;
                }
            }
            items.add(position, card);
            notifyItemInserted(position);
        }

        /**
         * Removes the card by title identity and notifies only the affected row.
         */
        private void removeCard(Card card) {
            final int position = items.indexOf(card);
            // A card not in this list is ignored, so a removal attempt on the wrong adapter
            // changes nothing.
            if (position > -1) {
                items.remove(position);
                notifyItemRemoved(position);
            }
        }
    }
}
