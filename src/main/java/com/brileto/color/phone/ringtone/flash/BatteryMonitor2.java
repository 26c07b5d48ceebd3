/*
 * Turns ACTION_BATTERY_CHANGED broadcasts into a percent level, a plug type, a temperature and a
 * derived ChargingState, and posts change callbacks to each listener on the Handler it was added
 * with. register hooks up the receiver, and each broadcast runs onBatteryChanged. That method
 * compares the new values with the stored ones, sends notifications, and starts or stops a
 * one-second tick while the raw level equals the scale and power is plugged. The tick feeds
 * ChargeTimeTracker, which counts milliseconds spent at 100 percent and saves them to preferences,
 * so the trickle phase ends after ten minutes of accumulated full time even across a restart.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks battery level, plug type and temperature from battery broadcasts and notifies
 * the registered listeners about changes.
 */
public class BatteryMonitor2 {

    /**
     * Values match BatteryManager's EXTRA_PLUGGED codes (AC 1, USB 2, wireless 4), and ANY is
     * their bitwise OR. The unplugged code 0 and mixed values such as 3 match no constant and fall
     * to UNKNOWN.
     */
    public enum PlugType {
        USB(2), AC(1), WIRELESS(4), ANY(7), UNKNOWN(-1);

        public int typeValue;

        PlugType(int typeValue) {
            this.typeValue = typeValue;
        }

        public static PlugType fromValue(int value) {
            for (PlugType code : values()) {
                if (code.typeValue == value) {
                    return code;
                }
            }
            return UNKNOWN;
        }
    }

    public enum ChargingState {
        STATE_UNKNOWN,
        STATE_DISCHARGING,
        STATE_CHARGING_SPEED,
        STATE_CHARGING_CONTINUOUS,
        STATE_CHARGING_TRICKLE,
        STATE_CHARGING_FULL
    }

    public interface BatteryListener {

        void onStateChanged(ChargingState from, ChargingState to);

        void onLevelChanged(int from, int to);

        void onRemainingTime(/* time in minute */ int minute);
        
        void onTemperatureChanged(float from, float to);
    }

    private static BatteryMonitor2 instance;

    /** The application the receiver is registered with; a new Application of the process registers again. */
    private android.content.Context registeredContext;

    /**
     * Percent from 0 to 100, computed from the raw level and scale; stays -1 until a broadcast
     * arrives with a level of at least 0 and a positive scale.
     */
    private int batteryLevel = -1;

    /**
     * Raw EXTRA_LEVEL of the last broadcast that caused notifications, not the percent; it is
     * compared with batteryScale to detect a full battery.
     */
    private int lastLevel = -1;

    private int batteryScale = -1;

    /**
     * Degrees Celsius. The -1.0 start equals what a broadcast without a temperature extra yields,
     * so such a broadcast triggers no temperature callback.
     */
    private float temperature = -1.0f;

    private PlugType plugType = PlugType.UNKNOWN;

    /**
     * Maps each listener to the Handler its callbacks are posted on. Adding, removing and every
     * notify loop lock the map itself, so an add or remove waits until a running loop has posted
     * all its callbacks.
     */
    private ConcurrentHashMap<BatteryListener, Handler> listeners = new ConcurrentHashMap<>();

    private ConcurrentHashMap<Object, Handler> listenerHandlers = new ConcurrentHashMap<>();

    private final ChargeTimeTracker chargeTracker = new ChargeTimeTracker();

    /**
     * new Handler() without a Looper binds to the thread that builds the singleton, so the first
     * getInstance call has to happen on a thread with a Looper.
     */
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Removing pending 102 messages before queueing the next keeps a single one-second
                // chain, even though each broadcast at full also sends an immediate 102.
                case 102:
                    onTick();
                    // schedule the next tick
                    tickHandler.removeMessages(102);
                    tickHandler.sendEmptyMessageDelayed(102, 1000L);
                    break;
                default:
                    break;
            }
        }
    };

    private BatteryMonitor2() {
    }

    /**
     * Get the BatteryMonitor using a singleton pattern.
     *
     * @return The BatteryMonitor instance.
     */
    public static synchronized BatteryMonitor2 getInstance() {
        if (instance == null) {
            instance = new BatteryMonitor2();
        }
        return instance;
    }

    public void addListener(BatteryListener listenerPtr) {
        addListenerWithHandler(listenerPtr, null);
    }

    public void addListenerWithHandler(BatteryListener listenerPtr, Handler listenerHandler) {
        // Adding the same listener again replaces its Handler; a null Handler means callbacks run
        // on the main thread.
        synchronized (listeners) {
            listeners.put(listenerPtr,
                    listenerHandler == null ? new Handler(Looper.getMainLooper()) : listenerHandler);
        }
    }

    public void removeListener(BatteryListener listenerPtr) {
        synchronized (listeners) {
            listeners.remove(listenerPtr);
        }
    }

    public synchronized void register() {
        // Registration is keyed to the identity of the current application context, so repeated
        // calls do nothing until AppContext2 returns a different object. ACTION_BATTERY_CHANGED is
        // sticky, so registering delivers the latest battery state to the receiver at once.
        if (registeredContext != AppContext2.getContext()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            AppContext2.getContext().registerReceiver(batteryReceiver, intentFilter);
            registeredContext = AppContext2.getContext();
        }
    }

    /**
     * Get the battery level in percent.
     *
     * @return the battery level, or (-1) if unknown
     */
    public int getLevel() {
        return batteryLevel;
    }

    /**
     * Returns the relative estimation of the time required for charging, in minutes.
     * Will return (-1) when it's not a CHARGING state.
     */
    public int getRemainingMinutes() {
        // computeRemainingTime returns {hours, minutes}; outside the charging states it is {0,
        // -1}, which gives -1 here.
        int[] ret = computeRemainingTime();
        return ret[0] * 60 + ret[1];
    }

    /**
     * Will return true only when a known plug type is reported.
     * <UNKNOWN> is regarded as not charging.
     */
    public boolean isCharging() {
        // EXTRA_PLUGGED is 0 on battery power and 0 maps to UNKNOWN, so this is false whenever
        // power is unplugged.
        return plugType != PlugType.UNKNOWN;
    }

    /**
     * While plugged, a level from 0 to 80 is SPEED and 81 to 99 is CONTINUOUS. At 100 the state
     * stays TRICKLE until the tracker holds 600000 ms (ten minutes) at full, then becomes FULL.
     * Example: level 100 with 540000 ms accumulated gives TRICKLE.
     */
    public ChargingState getChargingState() {
        if (batteryLevel < 0 || batteryLevel > 100) {
            return ChargingState.STATE_UNKNOWN;
        } else if (!isCharging()) {
            return ChargingState.STATE_DISCHARGING;
        } else {
            if (batteryLevel <= 80) {
                return ChargingState.STATE_CHARGING_SPEED;
            } else {
                if (batteryLevel < 100) {
                    return ChargingState.STATE_CHARGING_CONTINUOUS;
                } else /* 100 */ {
                    if (chargeTracker.getAccumulated() < 600000L) {
                        return ChargingState.STATE_CHARGING_TRICKLE;
                    } else {
                        return ChargingState.STATE_CHARGING_FULL;
                    }
                }
            }
        }
    }

    private void onBatteryChanged(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            // The old state is taken before batteryLevel and plugType change, so it reflects the
            // previous broadcast.
            ChargingState oldState = getChargingState();
            int newLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            PlugType newType = PlugType.fromValue(
                    (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, PlugType.UNKNOWN.typeValue)));
            // Integer division turns the raw level into percent: level 150 on scale 200 gives 75.
            // A missing level or a non-positive scale keeps the previous percent.
            if (newLevel >= 0 && batteryScale > 0) {
                batteryLevel = (newLevel * 100 / batteryScale);
            }

            // distinguish between plug and unplug
            if (lastLevel != newLevel || plugType != newType) {
                // Notifications go out only when the raw level or the plug type differs from the
                // last one seen. plugType is assigned before the new state is computed so that the
                // state reflects the new plug. Level callbacks carry raw EXTRA_LEVEL values,
                // starting from -1 on the first broadcast.
                plugType = newType;
                ChargingState newState = getChargingState();
                notifyLevelChanged(lastLevel, newLevel);
                lastLevel = newLevel;
                notifyStateChanged(oldState, newState);
                // notify remaining
                if (newState != ChargingState.STATE_UNKNOWN
                        && newState != ChargingState.STATE_DISCHARGING) {
                    // Remaining time is sent only for charging states; in TRICKLE it counts down
                    // the ten minutes at full.
                    int[] ret = computeRemainingTime();
                    notifyRemainingTime(ret[0] * 60 + ret[1] /* minutes */);
                }
            }

            // start tick when it's full charged
            if (lastLevel == batteryScale && isCharging()) {
                // A raw level equal to the scale means full. Sending 102 here starts the tick, and
                // later broadcasts only restart the same chain because the handler drops pending
                // duplicates.
                tickHandler.sendEmptyMessage(102);
            } else {
                tickHandler.removeMessages(102);
                // Unplugging resets the full-time bookkeeping both in memory and in preferences,
                // so the next full charge starts its ten-minute trickle from zero.
                if (!isCharging() && (chargeTracker.getLatestFullTime() != 0
                        || chargeTracker.getAccumulated() != 0)) {
                    chargeTracker.clearLatestFullTime();
                    chargeTracker.clearAccumulated();
                }
            }

            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 315 becomes 31.5; the -10
            // default yields -1.0.
            float newTemp = intent
                    .getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -10) / 10.0f;
            if (newTemp != temperature) {
                notifyTemperatureChanged(temperature, newTemp);
                temperature = newTemp;
            }
        }
    }

    /**
     * Returns an estimate as {hours, minutes}. For SPEED and CONTINUOUS the seconds left are (100
     * - level) * 100 + 600, cut by 20 percent unless on USB. At level 50 that is 5600 s on USB (1
     * h 33 min) and 4480 s otherwise (1 h 14 min). TRICKLE counts the seconds left in the 600000
     * ms window and rounds a partial minute up, so 90000 ms accumulated leaves 510 s, giving 0 h 9
     * min. FULL gives {0, 0} and any other state {0, -1}.
     */
    private int[] computeRemainingTime() {
        int hours = 0;
        int minutes = -1;
        ChargingState state = getChargingState();
        if (state == ChargingState.STATE_CHARGING_SPEED
                || state == ChargingState.STATE_CHARGING_CONTINUOUS) {
            int remain = (int) ((100 - batteryLevel) * 100 + 600L);
            if (plugType != PlugType.USB) {
                // Compound assignment of a float product to an int truncates the result back to
                // int.
                remain *= 0.8f;
            }
            hours = remain / 3600;
            minutes = (remain % 3600) / 60;
        } else if (state == ChargingState.STATE_CHARGING_TRICKLE) {
            long remain = (600000L - chargeTracker.getAccumulated()) / 1000L;
            hours = (int) (remain / 3600);
            if ((remain % 3600) % 60 != 0) {
                minutes = (int) ((remain % 3600) / 60) + 1;
            } else {
                minutes = (int) ((remain % 3600) / 60);
            }
        } else if (state == ChargingState.STATE_CHARGING_FULL) {
            hours = 0;
            minutes = 0;
        }
        return new int[] {
                hours, minutes
        };
    }

    /**
     * Runs every second while the battery is at full and power is plugged. The first tick only
     * stamps latestFullTime; later ticks add the time since the previous stamp, so the accumulated
     * total grows by about one second per tick. When the total crosses ten minutes, the
     * TRICKLE-to-FULL change and a remaining time of zero are sent once.
     */
    private void onTick() {
        if (batteryLevel == 100) {
            long now = System.currentTimeMillis();
            long latestFull = chargeTracker.getLatestFullTime();
            // After a restart the stamp comes from preferences, which setLatestFullTime updates
            // only when more than two minutes have passed since the saved stamp; the whole gap
            // since that saved stamp is then counted as full time.
            if (latestFull != 0) {
                ChargingState oldState = getChargingState();
                int perMinute = getRemainingMinutes();
                // add millis since last call
                chargeTracker.accumulate(now - latestFull);
                ChargingState newState = getChargingState();
                // notify about remaining change
                if (perMinute != getRemainingMinutes()) {
                    int[] ret = computeRemainingTime();
                    notifyRemainingTime(ret[0] * 60 + ret[1] /* minutes */);
                }
                // notify about <FULL> if it's trickle charging
                if (oldState == ChargingState.STATE_CHARGING_TRICKLE
                        && newState == ChargingState.STATE_CHARGING_FULL) {
                    notifyStateChanged(oldState, ChargingState.STATE_CHARGING_FULL);
                    // the remaining will be (0) then
                    notifyRemainingTime(0);
                }
            }
            if (!isCharging()) {
                // clear lastChargingFull if the power is unplugged
                if (latestFull != 0) {
                    // NOTE: clear in memory as well as in preference
                    chargeTracker.clearLatestFullTime();
                }
            } else {
                chargeTracker.setLatestFullTime(now);
            }
        }

    }

    /**
     * Each notify method posts one Runnable per listener to that listener's Handler. The arguments
     * are captured as finals, so a callback sees the values from the moment it was posted even if
     * it runs later.
     */
    private void notifyRemainingTime(final int minute) {
        synchronized (listeners) {
            for (final BatteryListener listener : ((AbstractMap<BatteryListener, Handler>) listeners).keySet()) {
                listeners.get(listener).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRemainingTime(minute);
                    }
                });
            }
        }
    }

    private void notifyLevelChanged(final int from, final int to) {
        synchronized (listeners) {
            for (final BatteryListener listener : ((AbstractMap<BatteryListener, Handler>) listeners).keySet()) {
                listeners.get(listener).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLevelChanged(from, to);
                    }
                });
            }
        }
    }

    private void notifyStateChanged(final ChargingState oldState, final ChargingState newState) {
        synchronized (listeners) {
            for (final BatteryListener listener : ((AbstractMap<BatteryListener, Handler>) listeners).keySet()) {
                listeners.get(listener).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStateChanged(oldState, newState);
                    }
                });
            }
        }
    }
    
    private void notifyTemperatureChanged(final float from, final float to) {
        synchronized (listeners) {
            for (final BatteryListener listener : ((AbstractMap<BatteryListener, Handler>) listeners).keySet()) {
                listeners.get(listener).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTemperatureChanged(from, to);
                    }
                });
            }
        }
    }

    /**
     * Passes every broadcast straight to onBatteryChanged; a receiver registered without a Handler
     * runs on the main thread.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBatteryChanged(intent);
        }
    };

    /**
     * Keeps two values in memory and mirrors them to the ChargingPrefs preferences: the last time
     * a tick saw a full battery, and the milliseconds accumulated at full. Zero doubles as "not
     * loaded", so each getter rereads preferences while its value is zero.
     */
    static class ChargeTimeTracker {
        private long latestFullTime;

        private long accumulatedMillis;

        private static PreferencesProvider prefs;

        /**
         * Throttles writes: a value is saved only after it has moved more than this many
         * milliseconds past the saved one.
         */
        private long fullSaveInterval = 120000L; // 2min

        private ChargeTimeTracker() {
        }

        private static PreferencesProvider prefs() {
            if (prefs == null) {
                prefs = PreferencesProvider.createNamed(AppContext2.getContext(), "ChargingPrefs");
            }
            return prefs;
        }

        /**
         * Loads the saved total first when memory holds zero, so a restart continues from it. A
         * delta is saved when the total equals it, meaning nothing was accumulated before, or once
         * the total is more than two minutes ahead of preferences: saved 100000 and total 221000
         * triggers a write.
         */
        void accumulate(long delta) {
            if (accumulatedMillis == 0) {
                accumulatedMillis = getAccumulated();
            }
            accumulatedMillis += delta;
            if (accumulatedMillis == delta
                    || (accumulatedMillis - prefs().getLong(
                            "PREFS_ACCUMULATE_CHARGING_MILLI_SECOND_IN_FULL_ENERGY", 0L) > fullSaveInterval)) {
                prefs().putLong("PREFS_ACCUMULATE_CHARGING_MILLI_SECOND_IN_FULL_ENERGY",
                        accumulatedMillis);
            }
        }

        long getAccumulated() {
            if (accumulatedMillis == 0) {
                accumulatedMillis = prefs().getLong(
                        "PREFS_ACCUMULATE_CHARGING_MILLI_SECOND_IN_FULL_ENERGY", 0L);
            }
            return accumulatedMillis;
        }

        /**
         * The in-memory stamp always updates; preferences get it only when it is more than two
         * minutes newer than the saved stamp.
         */
        void setLatestFullTime(long time) {
            latestFullTime = time;
            if ((latestFullTime - prefs().getLong(
                    "PREFS_LATEST_TIME_OF_CHARGING_FULL", 0L)) > fullSaveInterval) {
                prefs().putLong("PREFS_LATEST_TIME_OF_CHARGING_FULL", time);
            }
        }

        long getLatestFullTime() {
            if (latestFullTime == 0L) {
                latestFullTime = prefs().getLong("PREFS_LATEST_TIME_OF_CHARGING_FULL", 0L);
            }
            return latestFullTime;
        }

        /**
         * Clearing writes zero through at once, unlike the throttled setters.
         */
        void clearLatestFullTime() {
            latestFullTime = 0;
            prefs().putLong("PREFS_LATEST_TIME_OF_CHARGING_FULL", 0);
        }

        private void clearAccumulated() {
            accumulatedMillis = 0;
            prefs().putLong("PREFS_ACCUMULATE_CHARGING_MILLI_SECOND_IN_FULL_ENERGY", 0L);
        }
    }
}
