/*
 * Per-placement event logger that measures list and detail viewing time and forwards events to
 * FeastService and to registered listeners. getInstance caches one logger per placement id, so the
 * timer fields survive between calls for that placement. logEvent first looks up the placement's
 * feast data, which also supplies the campaign id. Duration events then update the timers, and
 * only the Stop events report a value, in whole seconds. Other events pass straight through, and
 * listeners hear about forwarded events and force-kill-start.
 */
package com.brileto.color.phone.ringtone.flash;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.vallara.feast.model.request.FeastListResponse;

public class FeastRemoteLogger {

    private int campaignId;
    private int placementId;
    private boolean forceKilled = false;
    /**
     * Keyed by placement id; entries are created on first request and are not removed here.
     */
    private static SparseArray instances = new SparseArray();
    private long listStartTime;
    private long detailStartTime;
    private long listStopTime;
    private long detailStopTime;
    private long listDuration = 0;
    private long detailDuration = 0;
    private boolean listPaused = false;
    private boolean detailPaused = false;

    public FeastRemoteLogger(int placementId)
    {
        this.placementId = placementId;
    }

    public static synchronized FeastRemoteLogger getInstance(int placementId)
    {
        // Synchronized so that two threads asking for the same new placement cannot each create a
        // logger.
        if (instances.get(placementId) == null) {
            instances.append(placementId, new FeastRemoteLogger(placementId));
        }
        return (FeastRemoteLogger) instances.get(placementId);
    }


    public void logEvent(String event)
    {
        logEvent(event, null, null);
    }

    public void logEvent(String event, String value, Map<String,Object> entry)
    {
        FeastLog.d("remoteLoggerUtils", "eventName=" + event, "cpid=" + placementId);

        FeastListResponse.DataBean.FeastBean feastBean = FeastDataUtils.getFeastBean(
                FeastManager.getInstance().getAppContext(), placementId);
        // Placement 0 or missing feast data drops the event entirely, including timer updates and
        // listener notification.
        if (placementId == 0 || null == feastBean) {
            return;
        }

        campaignId = feastBean.getCid();
        switch (event) {

            // Only sets the flag; the break skips FeastService but still notifies listeners with
            // the original event.
            case "Feast_Placement_Forcekill_Start":
                if (!forceKilled) {
                    forceKilled = true;
                }
                break;
            // Clears the flag and returns, so neither FeastService nor listeners see this event.
            case "Feast_Placement_Forcekill_End":
                if(forceKilled) {
                    forceKilled = false;
                }
                return;

            // The timer calls run in the order Start, any Pause/Resume pairs, then Stop. Pause
            // adds the time since the last Start or Resume to the total, and Resume restarts the
            // clock without touching the total.
            case "Feast_List_Duration_Start":
                listDuration = 0;
                listPaused = false;
                listStartTime = System.currentTimeMillis();
                FeastLog.d("craft", "duration_list_start" + listDuration / 1000);
                return;
            case "Feast_List_Duration_Pause":
                listDuration = System.currentTimeMillis() - listStartTime + listDuration;
                listPaused = true;
                FeastLog.d("craft", "duration_list_pause" + listDuration / 1000);
                return;
            case "Feast_List_Duration_Resume":
                listStartTime = System.currentTimeMillis();
                listPaused = false;
                FeastLog.d("craft", "duration_list_resume" + listDuration / 1000);
                return;
            // If the timer is paused, the total is already complete; otherwise the open segment is
            // added. Example: Start at 0 ms, Pause at 5,000, Resume at 8,000 and Stop at 10,000
            // gives 5,000 + 2,000 = 7,000 ms, reported as "7".
            case "Feast_List_Duration_Stop":
                listStopTime = System.currentTimeMillis();
                FeastLog.d("craft", "list_stop:注意" + listStopTime);
                if (!listPaused) {
                    listDuration = listStopTime - listStartTime + listDuration;
                }
                listPaused = false;
                FeastLog.d("craft", "list_duration:注意" + listDuration);
                // The event and value are replaced before the break, so listeners receive the
                // reported name and seconds, not the Stop event.
                event = "Feast_List_Duration";
                // Integer division truncates, so 1,999 ms reports "1".
                value = String.valueOf(listDuration/1000);
                FeastService.getInstance().logEvent(placementId, campaignId, event, ""+value, entry);
                FeastLog.d("craft", "duration_list_stop" + listDuration / 1000);
                break;
            case "Feast_Detail_Duration_Start":
                detailDuration = 0;
                detailPaused = false;
                detailStartTime = System.currentTimeMillis();
                FeastLog.d("craft", "duration_detail_start" + detailDuration / 1000);
                return;
            case "Feast_Detail_Duration_Pause":
                detailDuration = detailDuration + System.currentTimeMillis() - detailStartTime;
                detailPaused = true;
                FeastLog.d("craft", "duration_detail_pause" + detailDuration / 1000);
                return;
            case "Feast_Detail_Duration_Resume":
                detailStartTime = System.currentTimeMillis();
                detailPaused = false;
                FeastLog.d("craft", "duration_detail_resume" + detailDuration / 1000);
                return;
            // Uses the same accounting as the list timer but keeps separate fields, so list and
            // detail timing can run at the same time.
            case "Feast_Detail_Duration_Stop":
                detailStopTime = System.currentTimeMillis();
                if (!detailPaused) {
                    detailDuration = System.currentTimeMillis() - detailStartTime + detailDuration;
                }
                detailPaused = false;
                event = "Feast_Detail_Duration";
                value = String.valueOf(detailDuration/1000);
                FeastService.getInstance().logEvent(placementId, campaignId, event, ""+value, entry);
                FeastLog.d("craft", "duration_detail_stop" + detailDuration / 1000);
                break;

            default:
                // Any event not matched above is forwarded unchanged, with the caller's value and
                // entry.
                FeastService.getInstance().logEvent(placementId, campaignId, event, value, entry);
                break;
        }


        // notify listeners
        if (listeners != null) {
            for (EventListener eventListener : listeners) {
                FeastLog.d("remoteLoggerUtils", "remoteLoggerUtils eventBack");
                eventListener.onEvent(event,value);
            }
        }

    }

    /**
     * Created lazily on the first registration and null until then, which the notification loop
     * checks for.
     */
    private List<EventListener> listeners;

    public void addEventListener(EventListener eventListener)
    {
        registerEventListener(eventListener);
    }

    public void registerEventListener(EventListener eventListener)
    {
        // Null listeners are ignored; a listener added twice is notified twice.
        if (eventListener != null) {
            if (listeners == null) {
                listeners = new ArrayList<EventListener>();
            }
            listeners.add(eventListener);
        }
    }

    public interface EventListener {
        void onEvent(String event, String value);
    }


    /**
     * Plain pass-through to logEvent, so ad events get the same special-event handling.
     */
    public void logAdEvent(String event, String value, Map<String, Object> params) {
        logEvent(event, value, params);
    }

    /**
     * An event about an ad material (its id as the value).
     */
    public void logMaterialEvent(String event, String materialId, Map<String, Object> params) {
        logEvent(event, materialId, params);
    }
}
