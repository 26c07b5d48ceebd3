/*
 * Shows a launcher search bar with search and voice icons and a trending word that rotates, tinted
 * to suit the wallpaper or the minus-one page. Attaching registers a screen receiver and four
 * EventBus topics, and these drive startUpdating and stopUpdating. Each start clears
 * trendingHandler and sends it message 1. While the trending setting is on, that message posts a
 * word change 500 ms later and schedules the next message a minute later for as long as
 * updatingTrendingWords holds. Detaching unregisters everything and stops the rotation.
 * setINMinusOnePage is the only way the minus-one flag changes and refreshes the tint and
 * background.
 */
package com.brileto.color.phone.ringtone.flash.desktop.search;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.EventListener;
import com.brileto.color.phone.ringtone.flash.GuideManager;
import com.brileto.color.phone.ringtone.flash.IntentReceiver;
import com.brileto.color.phone.ringtone.flash.LauncherApplication;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ReceiverRegistry;
import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.CellSizer;
import com.brileto.color.phone.ringtone.flash.SearchSettings;
import com.brileto.color.phone.ringtone.flash.SpeechUtils;

public class SearchBar extends RelativeLayout implements EventListener {
    private TextView trendingTextView;
    private ImageView searchIcon;
    private ImageView voiceIcon;

    /**
     * Starts false and changes only through setINMinusOnePage; getTintColor and refreshBackground
     * check it before anything else.
     */
    private boolean inMinusOnePage;

    private boolean trendingEnabled = true;
    /**
     * Decides whether handleMessage schedules the next rotation. startUpdating and the
     * words-updated event set it, and stopUpdating clears it.
     */
    private boolean updatingTrendingWords = false;

    /**
     * Created on attach and kept so detach can unregister that same instance; it is null whenever
     * nothing is registered.
     */
    private IntentReceiver screenReceiver;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * The children are looked up here because they exist only after inflation. The context is cast
     * to Launcher for click handling, so this view has to be inflated inside a Launcher. Hiding
     * the voice icon also makes later tintIcon calls skip it, because tintIcon tints only visible
     * views.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        trendingTextView = (TextView) findViewById(R.id.b2d);
        trendingTextView.setText(String.format(" %s", getResources().getString(R.string.a3v)));
        trendingTextView.setTextColor(getTintColor());
        searchIcon = (ImageView) findViewById(R.id.af);
        tintIcon(searchIcon);
        searchIcon.setOnClickListener((Launcher) getContext());
        voiceIcon = (ImageView) findViewById(R.id.b2e);
        if (SpeechUtils.isVoiceAvailable(getContext())) {
            tintIcon(voiceIcon);
            voiceIcon.setOnClickListener((Launcher) getContext());
        } else {
            voiceIcon.setVisibility(GONE);
        }
        setOnClickListener((Launcher) getContext());
        setOnLongClickListener((Launcher) getContext());
        refreshColors();
        refreshBackground();
    }

    /**
     * mutate() gives the icon its own drawable state, so the color filter does not change other
     * views that use the same drawable resource. A null or non-visible view is skipped, and a
     * missing drawable is only logged.
     */
    private void tintIcon(ImageView view) {
        if (view!= null && view.getVisibility() == View.VISIBLE) {
            if (view.getDrawable() == null) {
                Logger.debug("Search bar ImageView should set drawable src in xml. ");
            } else {
                Drawable icon = view.getDrawable().mutate();
                icon.setColorFilter(getTintColor(), PorterDuff.Mode.SRC_ATOP);
                view.setImageDrawable(icon);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Screen off clears all pending rotation work. User present restarts it, so a new word
        // appears about 500 ms after unlock.
        screenReceiver = (context, intent) -> {
            String intentAction = intent.getAction();
            if ("unordered_screen_off".equals(intentAction)) {
                Logger.info("Screen off, stop updating trending words");
                stopUpdating();

            } else if (Intent.ACTION_USER_PRESENT.equals(intentAction)) {
                Logger.info("Screen on, start updating trending words");
                startUpdating();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("unordered_screen_off");
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on the context from AppContextHolder2, and onDetachedFromWindow must
        // unregister with that same context.
        ReceiverRegistry.register(AppContextHolder2.getContext(), screenReceiver, filter);

        // Starts the first rotation at once, so a word appears shortly after attach rather than a
        // minute later.
        startUpdating();

        EventBus.register("icon_settings_changed", this);
        EventBus.register("icon_font_lightness_changed", this);
        EventBus.register("trending.words.setting.changed", this);
        EventBus.register("NOTIFICATION_TRENDING_WORDS_UPDATED", this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A single call removes this listener from all four topics registered on attach.
        EventBus.unregister(this);
        if (screenReceiver != null) {
            ReceiverRegistry.unregister(AppContextHolder2.getContext(), screenReceiver);
            screenReceiver = null;
        }
        stopUpdating();
    }

    /**
     * When the setting is turned off, the bar goes back to the default hint text. The
     * words-updated event repeats the steps of startUpdating, but only while the setting is on.
     */
    @Override
    public void onEvent(String event, EventData2 data) {
        switch (event) {
            case "trending.words.setting.changed":
                if (SearchSettings.getShowSearchTrendingWords()) {
                    startUpdating();
                } else {
                    stopUpdating();
                    trendingTextView.setText(String.format(" %s", getResources().getString(R.string.a3v)));
                }
                break;
            case "NOTIFICATION_TRENDING_WORDS_UPDATED":
                if (SearchSettings.getShowSearchTrendingWords()) {
                    updatingTrendingWords = true;
                    trendingHandler.removeCallbacksAndMessages(null);
                    trendingHandler.sendEmptyMessage(1);
                }
                break;
            case "icon_settings_changed":
                refreshColors();
                break;
            case "icon_font_lightness_changed":
                refreshBackground();
                break;
            default:
                break;
        }

    }

    private void refreshColors() {
        tintIcon(searchIcon);
        tintIcon(voiceIcon);
        trendingTextView.setTextColor(getTintColor());
    }

    /**
     * The minus-one page check comes before the launcher-variant checks. Three launcher variants
     * share one fixed color, and every other case uses CellSizer.getDefaultTint().
     */
    private int getTintColor(){
        return inMinusOnePage
                ? 0xffa2a2a3
                : (LauncherApplication.isLauncherEmoji() || LauncherApplication.isLauncherSP() || LauncherApplication.isLauncherZmoji() )
                    ? 0xffabadb2
                    : CellSizer.getDefaultTint();
    }

    /**
     * Index 0 (ql) is used in the minus-one page, except on the Nut variant, with alpha 255 * 0.2f
     * = 51, or about 20% opacity. Otherwise a light wallpaper picks index 0 and a dark one picks
     * index 1 (qm), both at full opacity.
     */
    private void refreshBackground() {
        int[] resArray = new int[2];
        resArray[0] = R.drawable.ql;
        resArray[1] = R.drawable.qm;
        if (inMinusOnePage && !LauncherApplication.isLauncherNut()) {
            Drawable background = ContextCompat.getDrawable(getContext(),resArray[0]);
            if (background != null) {
                background.setAlpha((int) (255 * 0.2f));
            }
            setBackground(background);

        } else {
            int i = CellSizer.isLightWallpaper() ? 0 : 1;
            setBackground(ContextCompat.getDrawable(getContext(), resArray[i]));
        }
    }

    /**
     * Created when the view is constructed, so it runs on the thread that built the view. Only
     * message 1 leads to any action.
     */
    private Handler trendingHandler = new Handler() {
        private int cachedDimen;

        @Override
        public void handleMessage(Message msg) {
            if (cachedDimen == 0) {
                cachedDimen = DimenUtils.getDimenPx(getContext());
            }

            if (msg.what == 1 && SearchSettings.getShowSearchTrendingWords()) {
                // The word changes only while the guide is not active. The one-minute reschedule
                // below still runs during the guide, so rotation picks up again on a later tick.
                if (!GuideManager.getInstance().getGuideState().isActive()) {
                    trendingEnabled = false;
                    // The unqualified postDelayed is this Handler's own method, so the Runnable is
                    // queued on trendingHandler. Clearing first leaves only this new update
                    // queued, and stopUpdating's removeCallbacksAndMessages also cancels it.
                    trendingHandler.removeCallbacksAndMessages(null);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // In the minus-one page the bar copies whatever the launcher's normal
                            // search bar shows, including its leading space, and returns without
                            // advancing the shared index. It falls through to normal rotation if
                            // that view is not a SearchBar or has no text.
                            if (isInMinusOnePage()) {
                                com.brileto.color.phone.ringtone.flash.Launcher launcher =
                                        com.brileto.color.phone.ringtone.flash.Launcher.getLauncher(getContext());
                                String minusOneWord = null;
                                if (launcher.getDropTargetBar().getNormalView() instanceof SearchBar) {
                                    minusOneWord = ((SearchBar) launcher.getDropTargetBar().getNormalView()).getDisplayTrendingWord();
                                }

                                if (minusOneWord != null) {
                                    trendingTextView.setText(minusOneWord);
                                    return;
                                }
                            }

                            // The index is stored in SearchSettings, so it lasts beyond this view.
                            // If the list has shrunk, the index wraps to 0. For example, with 5
                            // words and a stored index of 7, word 0 is shown and the index then
                            // advances to 1.
                            String[] shuffledWords = SearchSettings.getShuffledTrendingWords();
                            if (shuffledWords.length > 0) {
                                int currentIndex = SearchSettings.getTrendingWordsBarIndex();
                                if (currentIndex >= shuffledWords.length) {
                                    currentIndex = 0;
                                    SearchSettings.setTrendingWordsBarIndex(currentIndex);
                                }

                                String currentTrendingWord = shuffledWords[currentIndex];
                                trendingTextView.setText(String.format(" %s", currentTrendingWord));

                                EventData2 homeBackData = new EventData2();
                                homeBackData.putString("key_search_bar_trending_word", currentTrendingWord);
                                // Broadcasts the word just shown before advancing, so listeners
                                // receive the same word the bar displays.
                                EventBus.post("event_search_bar_trending_word_changed", homeBackData);
                                SearchSettings.advanceTrendingWordsBarIndex();
                            }
                        }
                    }, 500);
                }

                // Schedules the next tick 60,000 ms (one minute) later. This runs after the clear
                // above, so the Runnable and the next tick both stay queued.
                if (updatingTrendingWords) {
                    trendingHandler.sendEmptyMessageDelayed(1, 60_000);
                }
            }
        }
    };

    /**
     * Returns the raw TextView text, so a rotated word keeps the leading space that the format
     * added.
     */
    public String getDisplayTrendingWord() {
        return trendingTextView.getText().toString();
    }

    /**
     * Clearing before sending stops repeated calls from stacking timers. The first word shows
     * after the handler's 500 ms delay.
     */
    private void startUpdating() {
        updatingTrendingWords = true;
        trendingHandler.removeCallbacksAndMessages(null);
        trendingHandler.sendEmptyMessage(1);
    }

    private void stopUpdating() {
        updatingTrendingWords = false;
        trendingHandler.removeCallbacksAndMessages(null);
    }

    public boolean isInMinusOnePage() {
        return inMinusOnePage;
    }

    /**
     * Only true triggers a refresh and removes long-click handling. Setting it to false changes
     * just the flag and leaves the current colors, background and listeners in place.
     */
    public void setINMinusOnePage(boolean inMinusOnePage) {
        this.inMinusOnePage = inMinusOnePage;
        if (inMinusOnePage) {
            refreshColors();
            refreshBackground();
            setOnLongClickListener(null);
        }
    }
}
