package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the names of the pop-ups (desktop tips, call assistant alert, ...) that are showing, so a
 * pop-up that shows while others are still up is reported as a conflict.
 */
public class TipsAnalytics {

    private static final List<String> showing = new ArrayList<>();

    public interface ConflictListener {
        void onConflict(String dialogWillShow, List<String> dialogsShowing);
    }

    /**
     * Marks the pop-up as showing; when others already show, the listener gets its name and theirs.
     */
    public static void logTipShow(String name, ConflictListener listener) {
        List<String> others;
        synchronized (showing) {
            others = new ArrayList<>(showing);
            others.remove(name);
            if (!showing.contains(name)) {
                showing.add(name);
            }
        }
        if (!others.isEmpty() && listener != null) {
            listener.onConflict(name, others);
        }
    }

    public static void logTipDismiss(String name) {
        synchronized (showing) {
            showing.remove(name);
        }
    }
}
