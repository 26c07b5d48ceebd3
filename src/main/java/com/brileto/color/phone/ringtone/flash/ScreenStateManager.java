/*
 * Turns listener callbacks and static broadcast receivers off five minutes after a screen_off
 * event and back on at screen_on, through one lazily built instance. The constructor subscribes to
 * both events, and onEvent moves the work onto the handler. There, scheduleTasks posts two
 * ToggleTask runnables with the delay, and resumeTasks cancels them and re-enables whichever
 * already ran. Each task keeps its own enabled flag.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

/**
 * StrictReceiverManager: disables static receivers and notifies listeners some time after
 * the screen turns off, and enables them again when the screen turns on.
 */
public class ScreenStateManager implements EventListener {

    private static ScreenStateManager instance;

    /**
     * With no Looper argument it posts to the Looper of the thread that first calls getInstance,
     * so scheduling, cancelling and every ToggleTask run happen there.
     */
    private Handler handler = new Handler();

    Set<ScreenStateListener> listeners = new HashSet<>();

    Set<Class<BroadcastReceiver>> receivers = new HashSet<>();

    ToggleTask listenerTask = new ToggleTask() {
        @Override
        public void onEnable() {
            for (ScreenStateListener listener : listeners) {
                listener.onEnable();
            }
        }

        @Override
        public void onDisable() {
            for (ScreenStateListener listener : listeners) {
                listener.onDisable();
            }
        }
    };

    /**
     * Walks the receivers set on a background thread so PackageManager calls stay off the handler
     * thread; with an empty set nothing is posted.
     */
    ToggleTask receiverTask = new ToggleTask() {
        @Override
        public void onEnable() {
            if (!receivers.isEmpty()) {
                ThreadUtils.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        for (Class<BroadcastReceiver> cls : receivers) {
                            setReceiverEnabled(cls, true);
                        }
                    }
                });
            }
        }

        @Override
        public void onDisable() {
            if (!receivers.isEmpty()) {
                ThreadUtils.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        for (Class<BroadcastReceiver> cls : receivers) {
                            setReceiverEnabled(cls, false);
                        }
                    }
                });
            }
        }
    };


    private ScreenStateManager() {
        init();
        Analytics3.subscribe("screen_on", this);
        Analytics3.subscribe("screen_off", this);
    }

    private Context getContext() {
        return LauncherApplication.getContext();
    }

    public static ScreenStateManager getInstance() {
        if (instance == null) {
            instance = new ScreenStateManager();
        }
        return instance;
    }

    /**
     * Calls onEnable whatever the current task state, so a listener added long after screen_off
     * still starts enabled; adding it twice calls onEnable twice but stores it once.
     */
    public void addListener(ScreenStateListener listener) {
        listener.onEnable();
        listeners.add(listener);
    }

    public void removeListener(ScreenStateListener listener) {
        listener.onDisable();
        listeners.remove(listener);
    }

    private void init() {
    }

    private void setReceiverEnabled(final Class<BroadcastReceiver> cls, boolean enable) {
        String msg = (enable ? "enable " : "disable ") + "static receiver : " + cls.getName();
        Logger.log("StrictReceiverManager", msg);
        Diagnostics.report("Static Receiver :", msg);

        ComponentName receiver = new ComponentName(getContext(), cls);
        // DONT_KILL_APP keeps the app process running while the component's enabled state changes.
        getContext().getPackageManager().setComponentEnabledSetting(receiver, enable ?
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Posting moves all ToggleTask state changes onto the handler thread, whatever thread delivers the
     * event.
     */
    @Override
    public void onEvent(String event, EventData2 data) {
        // Events other than screen_on and screen_off fall through and are ignored.
        switch (event) {
            case "screen_on":
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        resumeTasks();
                    }
                });
                break;
            case "screen_off":
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scheduleTasks();
                    }
                });
                break;
        }
    }

    private void scheduleTasks() {
        //disable tasks 5 minutes later
        handler.postDelayed(listenerTask, 5 * 60 * 1000);
        handler.postDelayed(receiverTask, 5 * 60 * 1000);
    }

    private void resumeTasks() {
        //remove disable task and run resume task
        handler.removeCallbacks(listenerTask);
        handler.removeCallbacks(receiverTask);
        if (!listenerTask.isEnabled()) {
            listenerTask.onEnable();
            listenerTask.toggle();
        }
        if (!receiverTask.isEnabled()) {
            receiverTask.onEnable();
            receiverTask.toggle();
        }
    }

    // task which will disable it on running in first time and enable it on running in second time
    abstract static class ToggleTask implements Runnable {

        /**
         * Starts true, so the first run calls onDisable and sets it false, and the next calls
         * onEnable and sets it true.
         */
        private boolean enabled = true;

        private ToggleTask() {
        }

        public void toggle() {
            enabled = !enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public final void run() {
            if (isEnabled()) {
                onDisable();
            } else {
                onEnable();
            }
            toggle();
        }

        public abstract void onEnable();

        public abstract void onDisable();

    }
}
