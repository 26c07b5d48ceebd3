package com.brileto.color.phone.ringtone.flash;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The clean center's memory score: the share of the device memory in use, in percent
 * (ActivityManager.MemoryInfo). refresh() measures it again and tells the listeners when it
 * changed.
 */
public class ScoreManager {

    /** A view that shows the score. */
    public interface ScoreListener {
        void setScore(int score);

        void onScoreChanged(int newScore);
    }

    private static ScoreManager instance;

    public int score;
    /** Held weakly: the clean center views register and never unregister. */
    private final Set<ScoreListener> listeners = Collections.newSetFromMap(new WeakHashMap<ScoreListener, Boolean>());

    public static synchronized ScoreManager getInstance() {
        if (instance == null) {
            instance = new ScoreManager();
            instance.score = measure(AppContextHolder2.getContext());
        }
        return instance;
    }

    public void addListener(ScoreListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ScoreListener listener) {
        listeners.remove(listener);
    }

    public int refresh(Context context) {
        int newScore = measure(context);
        if (newScore != score) {
            score = newScore;
            for (ScoreListener listener : new ArrayList<>(listeners)) {
                listener.onScoreChanged(newScore);
            }
        }
        return score;
    }

    /** Memory in use, in percent of the total; 0 when the total is unknown. */
    static int measure(Context context) {
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 0;
        }
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }
}
