package com.brileto.color.phone.ringtone.flash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the Home and Recents keys while started (the system's ACTION_CLOSE_SYSTEM_DIALOGS
 * broadcast with reason "homekey" or "recentapps") and tells its listener. Alerts and guide
 * overlays use it to close when the user leaves them.
 */
public class HighlightController {

    public interface ControllerListener {
        void onHome();

        void onRecents();
    }

    private final Context context;
    private final SystemDialogHandler handler = new SystemDialogHandler();
    private ControllerListener listener;
    private boolean started;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.handle(intent, () -> {
                if (listener != null) {
                    listener.onHome();
                }
            }, () -> {
                if (listener != null) {
                    listener.onRecents();
                }
            });
        }
    };

    public HighlightController(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setListener(ControllerListener listener) {
        this.listener = listener;
    }

    public void setControllerListener(ControllerListener listener) {
        setListener(listener);
    }

    /** Starts watching; a second start while watching does nothing. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Not registered.
        }
    }

    /** Sets the listener and starts watching. */
    public void attach(ControllerListener listener) {
        setListener(listener);
        start();
    }

    /** Stops watching and drops the listener. */
    public void detach() {
        stop();
        listener = null;
    }

    /** Watches again with the same listener, e.g. when an overlay appears once more. */
    public void reset() {
        if (listener != null) {
            start();
        }
    }
}
