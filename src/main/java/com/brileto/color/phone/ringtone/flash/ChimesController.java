package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;

/**
 * Paces the desktop wind chime's animations: while one runs (for the time it is scheduled) no
 * other may start, and nothing starts while the chime is paused (the launcher left the front).
 */
public class ChimesController {

    private static final ChimesController INSTANCE = new ChimesController();

    public boolean paused;
    private final ChimesState state = new ChimesState(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable endRun = () -> state.running = false;

    public static ChimesController getInstance() {
        return INSTANCE;
    }

    public ChimesState getState() {
        return state;
    }

    /** An animation runs (running) for duration ms, or the current one ends now (!running). */
    public void schedule(boolean running, long duration) {
        handler.removeCallbacks(endRun);
        state.running = running;
        if (running) {
            handler.postDelayed(endRun, duration);
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** Whether an animation runs, and whether a new one may show. */
    public static class ChimesState {
        public final ChimesController controller;
        boolean running;

        ChimesState(ChimesController controller) {
            this.controller = controller;
        }

        public boolean isRunning() {
            return running;
        }

        public boolean canShow() {
            return !running && !controller.paused;
        }
    }
}
