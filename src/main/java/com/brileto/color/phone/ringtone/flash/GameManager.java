/*
 * Singleton that launches games and reports on them. startGameActivity chooses a path by package
 * id. "lucky" and "fall-master" start in-app activities by intent action and record their start
 * time and game. Any other id is read as a numeric placement, loaded as a FeastItem and started
 * through FeastActivity with ad placements and a logger listener. That listener turns ad chance
 * and show events into analytics and AdSession2 calls. Return events, registered in the
 * constructor, log minutes played and may offer a shortcut. Reporting and host hooks go through a
 * GameCenterListener and do nothing while it is null.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bravoria.gamecenter.Game;
import com.bravoria.gamecenter.ShortcutGuideActivity;

import java.util.HashMap;
import java.util.Map;

import net.vallara.feast.ui.FeastActivity;

public class GameManager implements EventListener {
    private static final String TAG = GameManager.class.getSimpleName();
    /**
     * Static, so one tag is shared across the process even though it is set through the instance.
     */
    private static String currentTag = "";
    private GameCenterListener listener;

    /**
     * Stays -1 until the matching game is launched. onEvent reads it only after the game field is
     * set, which happens in the same launch branch.
     */
    private long luckyStartTime = -1;
    private long fallMasterStartTime = -1;
    private Game luckyGame;
    private Game fallMasterGame;
    private final Map<FeastRemoteLogger, FeastRemoteLogger.EventListener> feastListeners = new HashMap<>();

    /**
     * Private; the only instance is Holder.INSTANCE, so the two event registrations happen once.
     */
    private GameManager() {
        registerEvents();
    }

    private void registerEvents() {
        Analytics3.register("EVENT_BACK_FROM_LUCKY", this);
        Analytics3.register("EVENT_BACK_FROM_FALL_MASTER", this);
    }

    public static GameManager getInstance() {
        return Holder.INSTANCE;
    }

    public void setCurrentTag(String currentTag) {
        GameManager.currentTag = currentTag;
    }

    public String getCurrentTag() {
        return currentTag;
    }

    public void setListener(GameCenterListener listener) {
        this.listener = listener;
    }

    /**
     * Linear search over Game.loadGames(). The first match is launched, and an unknown id does
     * nothing.
     */
    public void launchGameById(String packageId, int from) {
        for (Game game : Game.loadGames()) {
            if (game.getPackageId().equals(packageId)) {
                launchGame(game, from);
                break;
            }
        }
    }

    /**
     * Launches with the application context from AppContext rather than a caller's context.
     */
    public void launchGame(Game game, int from) {
        startGameActivity(AppContext.getContext(), game, from);
    }

    public void startGameActivity(Context context, Game game, int from) {
        // The listener hears of the launch before any path runs, even for a numeric id that later
        // fails to parse or load.
        if (listener != null) {
            listener.onGameLaunch(game);
        }

        switch (game.getPackageId()) {
            // The intent is limited to this app's package, so only an activity here can answer the
            // action.
            case "lucky": {
                Intent it = new Intent("launcher.action.game.lucky");
                it.putExtra("from", from);
                it.setPackage(context.getPackageName());
                ActivityLauncher.launch(context, it);

                // Kept so onEvent can compute minutes played when EVENT_BACK_FROM_LUCKY arrives.
                luckyStartTime = System.currentTimeMillis();
                luckyGame = game;

                AdEventLogger.logEvent("Lucky_Open");
                GameManager.getInstance().trackEvent("GamesCenter_Analysis", "LuckyAnalysis", "Lucky_Open");
                AdSession2.startSession();
                break;
            }

            // Same launch as lucky but without open analytics; FallMasterLauncher.launch runs
            // right after the intent.
            case "fall-master":
                Intent it = new Intent("launcher.action.game.fallmaster");
                it.putExtra("from", from);
                it.setPackage(context.getPackageName());
                ActivityLauncher.launch(context, it);

                fallMasterStartTime = System.currentTimeMillis();
                fallMasterGame = game;

                FallMasterLauncher.launch();

                break;

            default: {
                // Every other id must be a numeric placement. Integer.parseInt throws
                // NumberFormatException otherwise, after the session reset but before play time is
                // recorded.
                AdSession2.resetSession();

                int feastPlacement = Integer.parseInt(game.getPackageId());

                FeastItem item = FeastItemConverter.loadFeastItem(AppContext.getContext(), feastPlacement);


                // A placement with no stored item launches nothing but still reaches
                // recordPlayTime below.
                if (item != null) {
                    // The five flags pick one named game by cpid; cpid has one value, so at most
                    // one flag is true, and no match is handled as the generic game.
                    boolean basketBall = item.getCpid() == 47;
                    boolean dunkRush = item.getCpid() == 50;
                    boolean sharpDunk = item.getCpid() == 51;
                    boolean legendStone = item.getCpid() == 49;
                    boolean driftRacing = item.getCpid() == 48;

                    // Each named game logs its own open event with the current network type plus
                    // an analytics event. Every branch except the final generic one also starts an
                    // AdSession2 session.
                    if (basketBall) {
                        Map<String, String> param = new HashMap<>();
                        param.put("Network", getNetworkType());
                        AdEventLogger.logEvent("Game_Open_Basketball", param);
                        getInstance().trackEvent("GamesCenter_Analysis", "SpecialGames", "Game_Open_Basketball");

                        AdSession2.startSession();
                        Analytics4.logEvent("topic-1535699224570-634", "game_open_basketball");

                    } else if (dunkRush) {
                        Map<String, String> param = new HashMap<>();
                        param.put("Network", getNetworkType());
                        AdEventLogger.logEvent("Game_Open_DunkRush", param);
                        getInstance().trackEvent("GamesCenter_Analysis", "SpecialGames", "Game_Open_DunkRush");

                        AdSession2.startSession();

                    } else if (legendStone) {
                        AdEventLogger.logEvent("Game_Open_LegendStone", "Network", getNetworkType());
                        getInstance().trackEvent("GamesCenter_Analysis", "SpecialGames", "Game_Open_LegendStone");

                        AdSession2.startSession();
                        Analytics4.logEvent("topic-1535699224570-634", "game_open_legendstone");

                    } else if (driftRacing) {
                        AdEventLogger.logEvent("Game_Open_DriftRacing", "Network", getNetworkType());
                        AdSession2.startSession();
                        getInstance().trackEvent("GamesCenter_Analysis", "SpecialGames", "Game_Open_DriftRacing");

                    } else if (sharpDunk) {
                        AdEventLogger.logEvent("Game_Open_SharpDunk", "Network", getNetworkType());
                        AdSession2.startSession();
                        getInstance().trackEvent("GamesCenter_Analysis", "SpecialGames", "Game_Open_SharpDunk");

                    } else {
                        AdEventLogger.logEvent("Game_Open_Farmobi", "Network", getNetworkType());
                        getInstance().trackEvent("GamesCenter_Analysis", "FarmobiGames", "Game_Open_Farmobi");
                    }

                    // The rewarded video placement comes from remote config, while the
                    // interstitial one is fixed; both go to FeastActivity.start below.
                    String gameJackpotPlacement = RemoteConfig.getString("", "gamelibJackpot", "rewards", "placement");
                    HashMap<AdType2, String> placements = new HashMap<>(4);
                    placements.put(AdType2.INTERSTITIAL, "Game");
                    placements.put(AdType2.REWARDED_VIDEO, gameJackpotPlacement);

                    // Captured by the listener below, which also captures from and reads this
                    // manager's listener field each time an event arrives.
                    boolean finalBasketBall = basketBall;
                    boolean finalDunkRush = dunkRush;
                    boolean finalDriftRacing = driftRacing;
                    boolean finalSharpDunk = sharpDunk;
                    boolean finalLegendStone = legendStone;

                    final FeastRemoteLogger feastLogger = FeastRemoteLogger.getInstance(item.getCpid());
                    FeastRemoteLogger.EventListener feastListener = new FeastRemoteLogger.EventListener() {
                        @Override
                        public void onEvent(String event, String info) {
                            // Ad type is found by substring in info. Null or empty info counts as
                            // neither type, so for such events only AdSession2.onAdChance below
                            // runs.
                            final boolean interstitial = (!TextUtils.isEmpty(info) && (info.contains("INTERSTITIAL") || info.contains("InterstitialAd")));
                            final boolean rewardVideo = (!TextUtils.isEmpty(info) && (info.contains("REWARDED_VIDEO") || info.contains("RewardedVideo")));

                            boolean chance = false;
                            boolean show = false;
                            // chance and show exclude each other and need non-null info; any other
                            // event name leaves both false.
                            if (info != null) {
                                if (TextUtils.equals("feast_ad_chance", event)) {
                                    chance = true;
                                } else if (TextUtils.equals("feast_ad_show", event)) {
                                    show = true;
                                }
                            }

                            // Runs for every logger event, before any filtering by event name or
                            // ad type.
                            AdSession2.onAdChance();

                            if (interstitial || rewardVideo) {
                                if (chance) {
                                    // from codes map to the logged source: 2 to Appdrawer, 3 to
                                    // Smartfolder, 1 to GameCenter, and anything else to Else.
                                    if (from == 2) {
                                        AdEventLogger.logEvent("Game_Ad_Chance", "From", "Appdrawer");
                                    } else if (from == 3) {
                                        AdEventLogger.logEvent("Game_Ad_Chance", "From", "Smartfolder");
                                    } else if (from == 1) {
                                        AdEventLogger.logEvent("Game_Ad_Chance", "From", "GameCenter");
                                    } else {
                                        AdEventLogger.logEvent("Game_Ad_Chance", "From", "Else");
                                    }
                                    getInstance().trackEvent("GamesCenter_Analysis", "User_Behavior", "Game_Ad_Chance");
                                }

                                // For a recognised ad type, a show event logs Viewed_In_App as
                                // true, and every other event, chance included, logs it as false.
                                if (show) {
                                    AdSession2.onAdShow();
                                    String from1;
                                    if (from == 2) {
                                        from1 = "AppDrawer";
                                        AdEventLogger.logEvent("Game_Ad_Show", "From", "Appdrawer");
                                    } else if (from == 3) {
                                        from1 = "SmartFolder";
                                        AdEventLogger.logEvent("Game_Ad_Show", "From", "Smartfolder");
                                    } else if (from == 1) {
                                        from1 = "GameCenter";
                                        AdEventLogger.logEvent("Game_Ad_Show", "From", "GameCenter");
                                    } else {
                                        from1 = "Else";
                                        AdEventLogger.logEvent("Game_Ad_Show", "From", "Else");
                                    }
                                    getInstance().trackEvent("GamesCenter_Analysis", "User_Behavior", "Game_Ad_Show");
                                    getInstance().trackEvent("Launcher_AdChance_Viewed_In_App", "Game", "true");

                                    // from1 spells the source with different capitals from the
                                    // AdEventLogger value, for example AppDrawer versus Appdrawer.
                                    if (listener != null) {
                                        listener.onTrackEvent("Launcher_AdShow_Analysis", "Game", from1);
                                    }
                                } else {
                                    getInstance().trackEvent("Launcher_AdChance_Viewed_In_App", "Game", "false");
                                }

                                // Interstitial events feed per-game chance and show counters. On a
                                // show, basketball and DunkRush call onShow, onShown and
                                // onComplete. LegendStone, DriftRacing and SharpDunk call only
                                // onShow and onShown. The generic game calls onShow and
                                // onComplete.
                                if (interstitial) {
                                    if (finalBasketBall) {
                                        if (chance) {
                                            AdEventLogger.logEvent("Game_Ad_Chance_Basketball");

                                            getInstance().trackEvent("GamesCenter_Analysis", "SpecialGames", "Game_Ad_Chance_Basketball");
                                            AdSession2.onChance();
                                        }

                                        if (show) {
                                            AdEventLogger.logEvent("Game_Ad_Show_Basketball");
                                            getInstance().trackEvent("GamesCenter_Analysis", "SpecialGames", "Game_Ad_Show_Basketball");

                                            AdSession2.onShow();
                                            AdSession2.onShown();
                                            AdSession2.onComplete();
                                        }


                                    } else if (finalDunkRush) {
                                        if (chance) {
                                            AdEventLogger.logEvent("Game_Ad_Chance_DunkRush");
                                            AdSession2.onChance();

                                            getInstance().trackEvent("GamesCenter_Analysis", "SpecialGames", "Game_Ad_Chance_DunkRush");
                                        }

                                        if (show) {
                                            AdEventLogger.logEvent("Game_Ad_Show_DunkRush");
                                            AdSession2.onShow();
                                            AdSession2.onShown();
                                            AdSession2.onComplete();

                                            getInstance().trackEvent("GamesCenter_Analysis", "SpecialGames", "Game_Ad_Show_DunkRush");
                                        }
                                    } else if (finalLegendStone) {
                                        if (chance) {
                                            AdEventLogger.logEvent("Game_Ad_Chance_LegendStone");
                                            AdSession2.onChance();

                                            getInstance().trackEvent("GamesCenter_Analysis", "SpecialGames", "Game_Ad_Chance_LegendStone");
                                        }

                                        if (show) {
                                            AdSession2.onShow();
                                            AdEventLogger.logEvent("Game_Ad_Show_LegendStone");
                                            AdSession2.onShown();

                                            getInstance().trackEvent("GamesCenter_Analysis", "SpecialGames", "Game_Ad_Show_LegendStone");
                                        }
                                    } else if (finalDriftRacing) {
                                        if (chance) {
                                            AdEventLogger.logEvent("Game_Ad_Chance_DriftRacing");
                                            AdSession2.onChance();

                                            getInstance().trackEvent("GamesCenter_Analysis", "SpecialGames", "Game_Ad_Chance_DriftRacing");
                                        }

                                        if (show) {
                                            AdSession2.onShow();
                                            AdEventLogger.logEvent("Game_Ad_Show_DriftRacing");
                                            AdSession2.onShown();

                                            getInstance().trackEvent("GamesCenter_Analysis", "SpecialGames", "Game_Ad_Show_DriftRacing");
                                        }
                                    } else if (finalSharpDunk) {
                                        if (chance) {
                                            AdEventLogger.logEvent("Game_Ad_Chance_SharpDunk");
                                            AdSession2.onChance();

                                            getInstance().trackEvent("GamesCenter_Analysis", "SpecialGames", "Game_Ad_Chance_SharpDunk");
                                        }

                                        if (show) {
                                            AdSession2.onShow();
                                            AdEventLogger.logEvent("Game_Ad_Show_SharpDunk");
                                            AdSession2.onShown();

                                            getInstance().trackEvent("GamesCenter_Analysis", "SpecialGames", "Game_Ad_Show_SharpDunk");
                                        }
                                    } else {
                                        if (chance) {
                                            AdEventLogger.logEvent("Game_Ad_Chance_Farmobi");
                                            getInstance().trackEvent("GamesCenter_Analysis", "FarmobiGames", "Game_Ad_Chance_Farmobi");
                                            AdSession2.onChance();
                                        }

                                        if (show) {
                                            AdSession2.onShow();
                                            AdEventLogger.logEvent("Game_Ad_Show_Farmobi");

                                            getInstance().trackEvent("GamesCenter_Analysis", "FarmobiGames", "Game_Ad_Show_Farmobi");
                                            AdSession2.onComplete();
                                        }
                                    }

                                } else {
                                    // For rewarded video, only four named games act, each in its
                                    // own if. Basketball and DunkRush call onRewardShow, onShow
                                    // and onRewardShown on a show, while DriftRacing and SharpDunk
                                    // call onRewardShown then onShow. LegendStone and the generic
                                    // game record nothing more here.
                                    if (finalBasketBall) {
                                        if (chance) {
                                            AdSession2.onChance();
                                            AdEventLogger.logEvent("Game_Basketball_Reward_Chance");
                                        }

                                        if (show) {
                                            AdEventLogger.logEvent("Game_Basketball_Reward_Show");

                                            AdSession2.onRewardShow();
                                            AdSession2.onShow();
                                            AdSession2.onRewardShown();
                                        }

                                    }

                                    if (finalDunkRush) {
                                        if (chance) {
                                            AdSession2.onChance();
                                        }

                                        if (show) {
                                            AdEventLogger.logEvent("Game_DunkRush_Reward_Show");

                                            AdSession2.onRewardShow();
                                            AdSession2.onShow();
                                            AdSession2.onRewardShown();
                                        }

                                    }

                                    if (finalDriftRacing) {
                                        if (chance) {
                                            AdSession2.onChance();
                                        }

                                        if (show) {
                                            AdEventLogger.logEvent("Game_RewardAd_Show_DriftRacing");

                                            AdSession2.onRewardShown();
                                            AdSession2.onShow();
                                        }
                                    }
                                    if (finalSharpDunk) {
                                        if (chance) {
                                            AdSession2.onChance();

                                        }

                                        if (show) {
                                            AdEventLogger.logEvent("Game_RewardAd_Show_SharpDunk");

                                            AdSession2.onRewardShown();
                                            AdSession2.onShow();
                                        }
                                    }
                                }
                            }
                        }
                    };
                    // The logger gets a forwarding listener only the first time this map has no
                    // entry for it. The forwarder looks up the current entry on each event, so
                    // relaunching the same cpid replaces the handler and its from value without
                    // stacking listeners.
                    if (feastListeners.put(feastLogger, feastListener) == null) {
                        feastLogger.addEventListener(new FeastRemoteLogger.EventListener() {
                            @Override
                            public void onEvent(String event, String info) {
                                feastListeners.get(feastLogger).onEvent(event, info);
                            }
                        });
                    }

                    // All four callbacks are empty, so FeastManager is given a callback that
                    // reacts to nothing.
                    FeastManager.getInstance().setLifecycleCallback(new FeastManager.LifecycleCallback() {

                        @Override
                        public void onActivityCreated(Activity activity) {

                        }

                        @Override
                        public void onActivityStarted(Activity activity) {

                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {

                        }

                        @Override
                        public void onActivityStopped(Activity activity, boolean backPressed) {

                        }
                    });
                    // The listener is in place before the activity starts, so ad events from its
                    // first moments reach the handler.
                    FeastActivity.start(AppContext.getContext(),
                            item.getCpid(), placements);
                }
            }

        }

        // Runs after every path, including an unknown placement or a missing item.
        GamePlayTimeStore.recordPlayTime(game);
    }

    @Override
    public void onEvent(String s, EventData2 eventData) {
        switch (s) {
            case "EVENT_BACK_FROM_LUCKY":
                if (luckyGame != null) {
                    // Whole minutes by integer division: 150000 ms gives 150 s, which gives 2
                    // minutes.
                    int playedTime = (int) ((System.currentTimeMillis() - luckyStartTime) / 1000 / 60);
                    Logger.debug("back from game : lucky, playedtime : " + playedTime);
                }
                break;

            case "EVENT_BACK_FROM_FALL_MASTER":
                if (fallMasterGame != null) {
                    int playedTime = (int) ((System.currentTimeMillis() - fallMasterStartTime) / 1000 / 60);
                    Logger.debug("back from game : fall master, playedtime : " + playedTime);

                    // Only a return from fall master can lead to a shortcut offer.
                    createShortcutIfNeeded(fallMasterGame);
                }
                break;
        }
    }

    private static void createShortcutIfNeeded(final Game game) {
        // Offers the shortcut guide only when the game can have a shortcut and is not yet marked
        // as created. runWithCount gets a per-game count key and 3; getShortcutTimes reads the
        // same key.
        if (GameIconLoader.canCreateShortcut(game) && !isShortcutCreated(game)) {
            PreferenceStore preferences = PreferenceStore.getPreferences("com.abc.gamecenter_games");
            preferences.runWithCount(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(AppContext.getContext(), ShortcutGuideActivity.class);
                    // Game is passed as an intent extra, so it must be Parcelable or Serializable.
                    intent.putExtra("EXTRA_GAME", game);
                    ActivityLauncher.launch(AppContext.getContext(), intent);
                }
            }, "PREF_PREFIX_CREATE_SHORTCUT_TIMES_" + game.getPackageId(), 3);
        }
    }

    public void recordGamePlay(Game game) {
        // The created flag is set only while a listener is attached. Without one this call does
        // nothing, so later returns from fall master can still offer the shortcut.
        if (listener != null) {
            markShortcutCreated(game);
            listener.onGamePlayed(game);
        }
    }

    public void trackEvent(String keyEvent, String... keyValues) {
        if (listener != null) {
            listener.onTrackEvent(keyEvent, keyValues);
        }
    }

    public boolean isAdAvailable() {
        // False while no listener is set.
        return listener != null && listener.isAdAvailable();
    }

    public void selectGameTab() {
        // Preloads Game placement ads whether or not a listener is attached.
        AdManagerRegistry.getInstance().preload(1, "Game");
    }

    public void attachGameView(ViewGroup parent) {
        if (listener != null) {
            listener.attachView(parent);
        }
    }

    public void onHostResume() {
        if (listener != null) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        if (listener != null) {
            listener.onHostPause();
        }
    }

    /**
     * Returns WIFI, Mobile, Other or NoNetwork, and Wi-Fi wins when both specific checks pass.
     */
    private String getNetworkType() {
        // -1: any connection, 1: Wi-Fi, 0: mobile
        if (NetworkUtils.isNetworkType(-1)) {
            if (NetworkUtils.isNetworkType(1)) {
                return "WIFI";
            } else if (NetworkUtils.isNetworkType(0)) {
                return "Mobile";
            } else {
                return "Other";
            }

        } else {
            return "NoNetwork";
        }
    }

    /**
     * Shares the preference file and key prefix with markShortcutCreated, and is false until that
     * has run for this game.
     */
    private static boolean isShortcutCreated(Game game) {
        String key = "PREF_PREFIX_IS_SHORTCUT_ALREADY_CREATED_" + game.getPackageId();
        PreferenceStore preferences = PreferenceStore.getPreferences("com.abc.gamecenter_games");
        return preferences.getBoolean(key, false);
    }

    private void markShortcutCreated(Game game) {
        String key = "PREF_PREFIX_IS_SHORTCUT_ALREADY_CREATED_" + game.getPackageId();
        PreferenceStore preferences = PreferenceStore.getPreferences("com.abc.gamecenter_games");
        preferences.putBoolean(key, true);
    }

    public int getShortcutTimes(Game game) {
        String key = "PREF_PREFIX_CREATE_SHORTCUT_TIMES_" + game.getPackageId();
        PreferenceStore preferences = PreferenceStore.getPreferences("com.abc.gamecenter_games");
        // 0 when no count has been stored for this game yet.
        return preferences.getInt(key, 0);
    }

    /**
     * INSTANCE is built when Holder first loads on the first getInstance call, which the JVM does
     * once and under its class initialisation lock.
     */
    static class Holder {
        private static final GameManager INSTANCE = new GameManager();
    }
}
