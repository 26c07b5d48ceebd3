package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the Application's named start-up stages. Critical stages run at once, in order, on the
 * calling thread. The others go to their own dispatcher (main thread, single thread or pool);
 * the delayed ones wait until the first screen starts loading (startLoading/start) or until the
 * main thread has finished the work in hand (the Application's creation), whichever comes first.
 * The counts are those of the latest start (one per process; a new Application starts anew).
 */
public class LoadingHelper {

    public static final String TAG = "LoadingHelper";

    private static final List<TimedTask> pendingDelayed = new ArrayList<>();
    private static Start current = new Start();

    /** The stages of one start and how many of them have completed. */
    private static final class Start {
        int stageCount;
        int completedCount;
    }

    public static void run(List<? extends TimedTask> stages) {
        final Start start = new Start();
        synchronized (LoadingHelper.class) {
            current = start;
        }
        synchronized (pendingDelayed) {
            pendingDelayed.clear();
        }
        for (TimedTask stage : stages) {
            synchronized (LoadingHelper.class) {
                start.stageCount++;
            }
            if (stage.isCritical()) {
                runStage(start, stage);
            } else if (stage.isDelayed()) {
                synchronized (pendingDelayed) {
                    pendingDelayed.add(stage);
                }
            } else {
                stage.dispatch(() -> runStage(start, stage));
            }
        }
        new Handler(Looper.getMainLooper()).post(LoadingHelper::startLoading);
    }

    /**
     * Releases the delayed stages.
     */
    public static void startLoading() {
        List<TimedTask> stages;
        final Start start;
        synchronized (pendingDelayed) {
            stages = new ArrayList<>(pendingDelayed);
            pendingDelayed.clear();
        }
        synchronized (LoadingHelper.class) {
            start = current;
        }
        for (TimedTask stage : stages) {
            stage.dispatch(() -> runStage(start, stage));
        }
    }

    public static void start() {
        startLoading();
    }

    public static synchronized int getStageCount() {
        return current.stageCount;
    }

    public static synchronized int getCompletedCount() {
        return current.completedCount;
    }

    private static void runStage(Start start, TimedTask stage) {
        stage.run();
        synchronized (LoadingHelper.class) {
            start.completedCount++;
        }
    }
}
