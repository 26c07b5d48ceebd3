/*
 * Drives one load round for a placement across ordered groups of ad tasks. start resets the
 * per-round state and creates a new waterfall id, then startRound asks the subclass's startTasks
 * to fill dispatchers. dispatchGroup runs the groups one after another, each limited by its
 * timeout from roundList. A bid that returns an adapter becomes a load task, which insertTask
 * places in a later group according to its price. After the last group, onAdLoadFinish either ends
 * the round through onLoadFinished or hands over to continueAfterTasks. State moves from IDLE to
 * RUNNING on start and back to IDLE on finish; start does nothing once the strategy is DESTROYED.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class AdLoadStrategy {
    /**
     * A new random UUID is made on each start and handed to every task created during that round.
     */
    protected String waterfallId;
    /**
     * Holds the most recent error from any bid or load task; it is cleared on start and passed on
     * when a stopped round ends.
     */
    protected AdError2 lastError;
    /**
     * Holds the per-group configuration; index i supplies the timeout for dispatchers.get(i).
     */
    protected List<AdConfig3.PoolGroup> roundList;
    protected boolean hasAdLoaded = false;
    /**
     * True before the first start and after stop or finish; bid results and startRound ignore work
     * while it is set.
     */
    protected boolean stopped;
    protected Context context;
    private String tag = "AcbAdStrategy";
    protected DelayedRunner delayTimer;
    /**
     * -1 means no round is being timed; onLoadFinished logs the outcome once and then resets this
     * to -1.
     */
    protected long roundStartTime = -1;
    protected AdConfig3 placement;
    /**
     * Only items whose CPM is strictly above this value are queued; a negative floor also makes
     * the round start without the preemption delay.
     */
    protected float cpmFloor;
    /**
     * Reset to 0 by start and incremented by each startRound, so the first round is numbered 1 and
     * onAdsLoaded reports it as 0.
     */
    protected int currentRound;
    protected AdConfig3.MixingConfig listener;
    protected String strategyType;
    protected AdConfig2 adConfig;
    private Callback callback;
    protected float maxEcpm = 0.0f;
    protected StrategyState state;
    /**
     * Holds one dispatcher per group, run in index order; insertTask may append more during a
     * round.
     */
    protected List<AdGroupDispatcher> dispatchers;
    /**
     * Collects the load tasks built from bids whose vendor ID carries a particular prefix;
     * insertTask fills it.
     */
    protected List<LoadTaskWrapper> bidders = new ArrayList<>();

    public enum StrategyState {
        RUNNING,
        IDLE,
        DESTROYED,
    }

    public interface Callback {
        void onLoaded(AdLoadStrategy dispatcher, List<LoadedAd> adItem);

        void onFinished(AdLoadStrategy dispatcher, AdError2 error);
    }

    /**
     * Hands each load result to the subclass's onTaskLoaded before updating lastError, so the
     * subclass still sees the previous error in lastError during that call.
     */
    private LoadTaskWrapper.Callback createLoadCallback() {
        return new LoadTaskWrapper.Callback() {
            @Override
            public void onResult(LoadTaskWrapper loadTask, List<LoadedAd> ads, AdError2 error) {
                if (ads == null || ads.size() == 0) {
                    AdLogger.debug(tag, "load Ad(" + loadTask.getConfig().getVendorId() + ") fail : " + error);
                }
                onTaskLoaded(loadTask, ads, error, this);
                if (error != null) {
                    lastError = error;
                }
            }
        };
    }

    /**
     * Cancels the pending tasks before setting stopped, then drops the preemption timer so that a
     * scheduled startRound cannot run; the state becomes IDLE only if cleanPendingTasks finds
     * every group idle.
     */
    public void stop() {
        AdLogger.debug(tag, "stopLoad");
        cleanPendingTasks();

        stopped = true;
        if (null != delayTimer) {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    public StrategyState getState() {
        return state;
    }

    /**
     * A floor of -1 admits every item with a CPM above -1 and starts the first round right away.
     */
    public void load() {
        start(-1);
    }

    /**
     * Out-of-range indexes yield -1, which dispatchWithDelay treats as no timeout; for example,
     * with three rounds configured, index 3 gives -1.
     */
    protected long getGroupTimeout(int index) {
        return index < roundList.size() && index >= 0 ? roundList.get(index).getLoadTimeoutInMillis() : -1;
    }

    protected AdLoadStrategy(AdConfig3.MixingConfig listener, String tag) {
        this.tag = tag;
        context = AppLifecycle.getAppContext();
        this.listener = listener;
        state = StrategyState.IDLE;
        stopped = true;
    }

    /**
     * Only an IDLE strategy begins a round; while RUNNING, a call just replaces the floor used by
     * later addTasks calls. setPlacement must have been called first, because the placement name
     * is read here.
     */
    public void start(float cpmFloor) {
        if (getState() == StrategyState.DESTROYED) {
            return;
        }
        if (isIdle()) {
            state = StrategyState.RUNNING;

            Map<String, String> roundStartParams = new HashMap<>();
            roundStartParams.put("placement_name", placement.getPlacement());
            roundStartParams.put("strategy_type", strategyType);
            AdAnalytics.logEventRepeated("strategy_start", roundStartParams, 1);

            if (null != delayTimer) {
                delayTimer.cancel();
                delayTimer = null;
            }

            roundStartTime = System.currentTimeMillis();
            hasAdLoaded = false;
            this.cpmFloor = cpmFloor;
            lastError = null;
            currentRound = 0;
            waterfallId = UUID.randomUUID().toString();
            stopped = false;

            long delay = 0;
            // A negative floor starts the round now; otherwise the round waits for
            // getPreemptionDelay, which this class returns as 0.
            if (this.cpmFloor < 0) {
                startRound();
            } else {
                delay = getPreemptionDelay();
                startDelayedRound(delay);
            }
        } else {
            this.cpmFloor = cpmFloor;
        }
    }

    /**
     * Insert single ad into following bidders group, at a position according to its ecpm.
     */
    protected void insertTask(final int groupIndex, NativeExpressAdapter adapter, final LoadTaskWrapper.Callback callback) {
        // Walks the groups after groupIndex in order and, within each, finds the first task whose
        // positive eCPM is at most bid price × multiplier; the new task goes just before it.
        // Example: eCPMs [5, 3, 1], bid 2.0, multiplier 1.0 gives position 2, so the group becomes
        // [5, 3, bid, 1]. If no entry is lower, the search moves on, except in the last group,
        // where the task is appended.
        boolean lastGroup = groupIndex == dispatchers.size() - 1;
        LoadTaskWrapper task = new LoadTaskWrapper(adapter);
        task.setCallback(callback);

        if (lastGroup) {
            // No group follows, so the task goes into a new group appended at the end.
            AdGroupDispatcher newGroup = new AdGroupDispatcher(1);
            newGroup.addTask(task);
            dispatchers.add(newGroup);
        } else {
            for (int i = groupIndex + 1; i < dispatchers.size(); i++) {
                AdGroupDispatcher dispatcher = dispatchers.get(i);
                List<TaskWrapper> loadTaskList = dispatcher.getTasks();

                int lastItemPosition = loadTaskList.size() - 1;
                // lastItem is null when the group holds fewer than two tasks, and that alone makes
                // this group take the new task.
                TaskWrapper lastItem = lastItemPosition > 0 ? loadTaskList.get(lastItemPosition) : null;
                boolean lastGroupInQue = i == dispatchers.size() - 1;

                boolean isEcpmOfEntryLower = false;
                int insertPositionIndex = 0;

                for (int j = 0; j < loadTaskList.size(); j++) {
                    TaskWrapper taskWrapper = loadTaskList.get(j);
                    try {
                        // A non-LoadTaskWrapper entry or a non-BidAdapter adapter raises
                        // ClassCastException; the exception is reported, debug builds then fail,
                        // and otherwise the entry counts as not lower.
                        if (((LoadTaskWrapper) taskWrapper).getEcpm() > 0
                                && ((LoadTaskWrapper) taskWrapper).getEcpm() <= ((BidAdapter) adapter).getBidPrice() * placement.getBidPriceMultiplier()) {
                            isEcpmOfEntryLower = true;
                            break;
                        }
                    } catch (ClassCastException exception) {
                        try {
                            ErrorReporter.getInstance().report(exception);
                        } catch (Throwable ignore) {
                        }
                        if (AdLogger.isDebugging()) {
                            throw new AssertionError("check ad config: ID #" + j + " of group #" + i  + " is NOT expected to be a bidder ID");
                        }
                    }
                    insertPositionIndex++;
                }
                if (isEcpmOfEntryLower || lastGroupInQue || null == lastItem) {
                    // The dispatcher is reset and refilled from the edited list, so the new task
                    // takes its chosen place in the group's order.
                    dispatcher.reset();
                    loadTaskList.add(insertPositionIndex, task);

                    String cpd = task.getConfig().getVendorId();
                    if (cpd.startsWith("ADCAFFE")) {
                        bidders.add(task);
                    }
                    for (TaskWrapper wrap : loadTaskList) {
                        dispatcher.addTask(wrap);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Only one preemption timer should exist; debug builds assert this, and otherwise the old
     * timer is cancelled. A delay of zero or less starts the round immediately.
     */
    protected void startDelayedRound(long delay) {
        if (null != delayTimer) {
            if (AdLogger.isDebugging()) {
                throw new AssertionError("DelayStartRoundTimer should be null in delayStartPreemptionRound");
            }
            delayTimer.cancel();
        }

        if (delay > 0) {
            delayTimer = new DelayedRunner();
            delayTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fired timer clears its own reference, so a later stop or destroy does
                    // not cancel a spent timer.
                    delayTimer = null;
                    startRound();
                }
            }, delay);
        } else {
            startRound();
        }
    }

    /**
     * Sets stopped and IDLE before logging and before the callback, so the callback can start a
     * new round. The reason is logged only when the error has a non-empty message.
     */
    protected void onLoadFinished(AdError2 error) {
        AdLogger.debug(tag, "onAdLoadFinished : " + (error == null ? null : error.getMessage()));
        stopped = true;
        state = StrategyState.IDLE;

        if (roundStartTime != -1) {
            if (hasAdLoaded) {
                Map<String, String> params = new HashMap<>();
                params.put("placement_name", placement.getPlacement());
                params.put("elapsed_time", AdAnalytics.formatShortDuration(System.currentTimeMillis() - roundStartTime));
                params.put("strategy_type", strategyType);
                AdAnalytics.logEventRepeated("strategy_success", params, 1);
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("placement_name", placement.getPlacement());
                params.put("elapsed_time", AdAnalytics.formatShortDuration(System.currentTimeMillis() - roundStartTime));
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    params.put("reason", AdErrorFactory.toReason(error));
                }
                params.put("strategy_type", strategyType);
                AdAnalytics.logEventRepeated("strategy_failed", params, 1);
            }

            roundStartTime = -1;
        }

        if (callback != null) {
            callback.onFinished(this, error);
        }
    }

    public void setPlacement(AdConfig3 placement) {
        this.placement = placement;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    protected abstract boolean startTasks();

    protected abstract void continueAfterTasks();

    protected abstract void onTaskLoaded(LoadTaskWrapper loadTask, List<LoadedAd> ads, AdError2 error, LoadTaskWrapper.Callback callback);

    /**
     * hasAdLoaded decides whether onLoadFinished logs strategy_success or strategy_failed.
     */
    protected void onAdsLoaded(List<LoadedAd> adItems) {
        hasAdLoaded = true;
        if (adItems != null) {
            for (LoadedAd item : adItems) {
                Map<String, String> params = AdAnalytics.buildAdParams(item.getConfig());
                params.put("current_round", String.valueOf(currentRound - 1));
                AdAnalytics.logEventRepeated("strategy_ad_loaded", params, 1);
            }
        }

        if (callback != null) {
            callback.onLoaded(this, adItems);
        }
    }

    /**
     * For each item, queues up to getLoadCount tasks; an item at or below the floor breaks only
     * its own inner loop. Example: with floor 1.0, an item with CPM 2.0 and load count 3 adds
     * three tasks, while an item with CPM 0.5 adds none. The method returns whether anything was
     * queued.
     */
    protected synchronized boolean addTasks(final Context context, final int groupIndex, AdConfig3.PoolGroup poolGroup) {
        final AdGroupDispatcher dispatcher = dispatchers.get(groupIndex);
        boolean hasPendingTasks = false;

        for (AdConfig2 adItem : poolGroup.getItems()) {
            for (int i = 0; i < adItem.getLoadCount(); i++) {
                AdLogger.info("[" + tag + ":addtask] add vendor whose CPM is greater than  " + cpmFloor + ": " + adItem.getVendorName());
                if (adItem.getCpm() > cpmFloor) {
                    if (adItem.isBidder()) { // add bidder
                        BidTaskWrapper bidTask = new BidTaskWrapper(context, adItem, waterfallId);
                        bidTask.setCallback(new BidTaskWrapper.Callback() {
                            @Override
                            public void onResult(BidTaskWrapper task, AdError2 error, NativeExpressAdapter adapter) {
                                // Bid results that arrive after stop are dropped; otherwise the
                                // adapter becomes a load task in a later group.
                                if (!stopped) {
                                    if (adapter != null) {
                                        insertTask(groupIndex, adapter, createLoadCallback());
                                    } else {
                                        AdLogger.debug(tag, "load Ad(" + task.getConfig().getVendorId() + ") fail : " + error);
                                    }
                                    if (error != null) {
                                        lastError = error;
                                    }
                                }
                            }
                        });
                        dispatcher.addTask(bidTask);
                    } else { // add loader
                        LoadTaskWrapper loadTask = new LoadTaskWrapper(context, adItem, waterfallId);
                        loadTask.setCallback(createLoadCallback());
                        dispatcher.addTask(loadTask);
                    }
                    hasPendingTasks = true;
                } else {
                    break;
                }
            }
        }

        return hasPendingTasks;
    }

    /**
     * When startTasks queues nothing, onLoadFinished is posted through a Handler, so the finish
     * callback runs after this call returns rather than inside start; new Handler() needs a Looper
     * on the calling thread.
     */
    protected void startRound() {
        if (stopped) {
            if (AdLogger.isDebugging()) {
                throw new AssertionError("should not be stopped");
            }
            onLoadFinished(AdErrorFactory.createWithMessage(0, "StopLoad has been called"));
            return;
        }

        currentRound++;
        AdLogger.debug(tag, "Start one round : " + currentRound);
        if (!startTasks()) {
            AdLogger.debug(tag, "No load task started");
            state = StrategyState.IDLE;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    onLoadFinished(AdErrorFactory.create(3));
                }
            });
        } else {
            dispatchGroup(0);
        }
    }

    protected boolean isIdle() {
        return getState() == StrategyState.IDLE;
    }

    /**
     * Runs after the last group finishes; a stopped strategy ends the round, and otherwise the
     * subclass decides what follows.
     */
    protected void onAdLoadFinish() {
        AdLogger.debug(tag, "adLoadFinish : " + lastError);
        if (AdLogger.isDebugging()) {
            AdLogger.debug(tag, "adLoadFinish : " + lastError);
        }
        if (stopped) {
            onLoadFinished(lastError);
        } else {
            continueAfterTasks();
        }
    }

    // Start load ads by order of group
    protected void dispatchGroup(final int groupIndex) {
        // Each group's completion starts the next group; dispatchers.size() is read at every
        // completion, so groups that insertTask appends during the round still run.
        dispatchers.get(groupIndex).dispatchWithDelay(getGroupTimeout(groupIndex), new AdGroupDispatcher.Callback() {
            @Override
            public void onDispatched() {
                AdLogger.verbose(tag, "onDispacherFinished   " + groupIndex + "   dispatcherList size   " + dispatchers.size());
                if (groupIndex + 1 < dispatchers.size()) {
                    dispatchGroup(groupIndex + 1);
                } else {
                    onAdLoadFinish();
                }
            }
        });
    }

    /**
     * For the first non-empty group only, logs a strategy_cancel event for its first task to both
     * analytics and the event manager, then cancels every non-empty group. With null dispatchers
     * the state becomes IDLE directly; otherwise it does so only when every group reports zero
     * pending tasks afterward.
     */
    public void cleanPendingTasks() {
        AdLogger.debug(tag, "cleanPendingTask");

        if (dispatchers == null) {
            state = StrategyState.IDLE;
        } else {
            boolean allLoadersIdle = true;
            boolean onlyWinnerHasPendingTask = true;
            for (int i = 0; i < dispatchers.size(); ++i) {
                List<TaskWrapper> loadItems = dispatchers.get(i).getTasks();
                if (!loadItems.isEmpty()) {
                    if (onlyWinnerHasPendingTask) {
                        TaskWrapper wrapper = loadItems.get(0);
                        AdConfig2 config = null;
                        if (wrapper instanceof LoadTaskWrapper) {
                            config = ((LoadTaskWrapper) wrapper).getConfig();
                        }
                        if (wrapper instanceof BidTaskWrapper) {
                            config = ((BidTaskWrapper) wrapper).getConfig();
                        }
                        if (config != null) {
                            Map<String, String> eventParams = AdAnalytics.buildAdParams(config);
                            AdAnalytics.logEventRepeated("strategy_cancel", eventParams, config.getLogRepeatCount());

                            AdLogger.debug(tag, "logCancelForTrident : strategy_cancel" + config.getLogInfo());

                            JsonObject params = new JsonObject();
                            if (!TextUtils.isEmpty(waterfallId)) {
                                params.addProperty("waterfall_id", waterfallId);
                            }

                            JsonObject infoJson = new JsonObject();
                            float ecpm = config.getEcpm();
                            // eCPM is included in the encoded info only when it is positive; the
                            // group sequence, the sequence within the group and the pCnt count are
                            // always included.
                            if (ecpm > 0) {
                                infoJson.addProperty("ecpm", ecpm);
                            }

                            infoJson.addProperty("gSeq", config.getGroupSeq());
                            infoJson.addProperty("seqInG", config.getSeqInGroup());
                            infoJson.addProperty("pCnt", config.getPCount());

                            String info = infoJson.toString();
                            params.addProperty("info", InfoEncoder.encode(info));
                            LogEventManager.getInstance().logEvent("strategy_cancel", eventParams, params);
                            onlyWinnerHasPendingTask = false;
                        }
                    }

                    dispatchers.get(i).cancelAll();
                }

                allLoadersIdle = dispatchers.get(i).getPendingCount() == 0 && allLoadersIdle;
            }

            if (allLoadersIdle) {
                state = StrategyState.IDLE;
            }
        }
    }

    /**
     * Destroys every dispatcher and marks the strategy DESTROYED so that start returns early; the
     * preemption timer is cancelled as well.
     */
    public void destroy() {
        if (dispatchers != null) {
            for (int i = 0; i < dispatchers.size(); ++i) {
                dispatchers.get(i).destroy();
            }
        }

        state = StrategyState.DESTROYED;
        if (null != delayTimer) {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    /**
     * The default of 0 makes startDelayedRound start the round immediately whenever a floor is
     * given.
     */
    protected long getPreemptionDelay() {
        return 0;
    }
}
