/*
 * Collects candidate occasions from any thread and, about 500 ms after the first one of a batch,
 * shows at most one of them on the main thread. addOccasion appends to a shared list and, if no
 * pick is pending, posts a delayed message to a main-looper handler. That handler calls
 * showBestOccasion on the singleton, which shows the available occasion with the lowest id, logs
 * the others it passed over, posts an occasion_target_show event with the outcome and empties the
 * list. All list access goes through the list's own monitor.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OccasionManager {
    private static final String tag = OccasionManager.class.getSimpleName();
    /**
     * volatile lets the double-checked null test in getInstance see a fully built instance without
     * taking the lock on every call.
     */
    private static volatile OccasionManager instance;
    private List<Occasion> occasions;
    private OccasionManager.OccasionHandler handler;

    private OccasionManager() {
        this.occasions = new ArrayList(4);
        // The handler is bound to the main looper, so showBestOccasion always runs on the main
        // thread, whichever thread called addOccasion.
        this.handler = new OccasionManager.OccasionHandler();
    }

    public static OccasionManager getInstance() {
        if(instance == null) {
            synchronized(OccasionManager.class) {
                if(instance == null) {
                    instance = new OccasionManager();
                }
            }
        }

        return instance;
    }

    private void showBestOccasion() {
        Occasion bestOccasion;
        boolean result;
        synchronized(this.occasions) {
            if(this.occasions.size() > 0) {
                bestOccasion = this.occasions.get(0);

                // keep the available occasion with the lowest id
                Occasion occasion;
                // Best is replaced when the next occasion is available and either has a lower id
                // or best itself is unavailable; on equal ids the earlier one stays. With ids 50
                // (unavailable), 30 and 20 (both available): 50 stays when compared with itself,
                // 30 replaces it, then 20 replaces 30.
                for(Iterator<Occasion> iterator = this.occasions.iterator(); iterator.hasNext(); bestOccasion = occasion) {
                    occasion = iterator.next();
                    if(bestOccasion.getId() <= occasion.getId() && bestOccasion.isAvailable() || !occasion.isAvailable()) {
                        occasion = bestOccasion;
                    }
                }

                // If none is available, best stays the first element and result is false, so
                // nothing is shown and the event reports false.
                result = bestOccasion.isAvailable();
                for(Occasion other : this.occasions) {
                    if(other != bestOccasion && other.isAvailable()) {
                        String msg = "occasion: " + OccasionLabels.occasionLabels.get(other.getId()) + " does not show according to occasion" + (result?": " + OccasionLabels.occasionLabels.get(bestOccasion.getId()):" is not valid");
                        Logger.debug(OccasionManager.tag, msg);
                    }
                }
                if(result) {
                    // show() runs while the list lock is held, so addOccasion calls from other
                    // threads block until it returns; its boolean result is ignored.
                    bestOccasion.show();
                    Logger.debug(  OccasionManager.tag, "Launcher_Popup_Show_" + OccasionLabels.occasionLabels.get(Integer.valueOf(bestOccasion.getId())));
                }

                EventData2 eventData = new EventData2();
                eventData.putBoolean("occasion_target_show", result);
                EventBus.post("occasion_target_show", eventData);
                // Clearing drops every candidate in the batch, including those not chosen, so the
                // next batch starts empty.
                this.occasions.clear();
            }
        }
    }

    public void addOccasion(Occasion occasion) {
        if(occasion != null) {
            synchronized(this.occasions) {
                this.occasions.add(occasion);
                // The pending message acts as the batch timer: occasions added while it is queued
                // join the same pick, and handle_occasion is posted once per batch, when the timer
                // starts.
                if(!this.handler.hasMessages(199999)) {
                    this.handler.sendEmptyMessageDelayed(199999, 500L);
                    EventBus.post("handle_occasion");
                }

            }
        }
    }

    @SuppressLint("HandlerLeak")
    static class OccasionHandler extends Handler {
        OccasionHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 199999:
                    OccasionManager.getInstance().showBestOccasion();
                default:
            }
        }
    }
}
