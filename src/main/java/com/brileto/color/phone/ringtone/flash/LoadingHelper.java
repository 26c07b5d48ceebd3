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
 */
public class LoadingHelper {

    public static final String TAG = "LoadingHelper";

    private static final List<TimedTask> pendingDelayed = new ArrayList<>();
    private static int stageCount;
    private static int completedCount;

    public static void run(List<? extends TimedTask> stages) {
        for (TimedTask stage : stages) {
            synchronized (LoadingHelper.class) {
                stageCount++;
            }
            if (stage.isCritical()) {
                runStage(stage);
            } else if (stage.isDelayed()) {
                synchronized (pendingDelayed) {
                    pendingDelayed.add(stage);
                }
            } else {
                stage.dispatch(() -> runStage(stage));
            }
        }
        new Handler(Looper.getMainLooper()).post(LoadingHelper::startLoading);
    }

    /**
     * Releases the delayed stages.
     */
    public static void startLoading() {
        List<TimedTask> stages;
        synchronized (pendingDelayed) {
            stages = new ArrayList<>(pendingDelayed);
            pendingDelayed.clear();
        }
        for (TimedTask stage : stages) {
            stage.dispatch(() -> runStage(stage));
        }
    }

    public static void start() {
        startLoading();
    }

    public static synchronized int getStageCount() {
        return stageCount;
    }

    public static synchronized int getCompletedCount() {
        return completedCount;
    }

    private static void runStage(TimedTask stage) {
        stage.run();
        synchronized (LoadingHelper.class) {
            completedCount++;
        }
    }
}
