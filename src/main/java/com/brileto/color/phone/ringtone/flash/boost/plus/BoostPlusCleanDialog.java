package com.brileto.color.phone.ringtone.flash.boost.plus;

import android.app.Activity;

import com.brileto.color.phone.ringtone.flash.AppMemoryHolder;
import com.brileto.color.phone.ringtone.flash.AppMemoryKiller;
import com.brileto.color.phone.ringtone.flash.JunkScanState;
import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.memory.HSAppMemoryManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Boost+ clean: stops the selected background apps (scanning first when nothing is
 * selected), records the clean start and the cleaned apps in JunkScanState, opens the result
 * page with the real count and memory, and closes the host activity. {@code from} tells who
 * asked (0 the Boost+ screen, 5 EmptyActivityForBoostPlusAnimation).
 */
public class BoostPlusCleanDialog {

    public static void show(Activity activity, int from) {
        JunkScanState.Events.logCleanAnimationStart();
        JunkScanState.recordCleanStartTime();
        List<HSAppMemory> selected = new ArrayList<>(AppMemoryHolder.getInstance().getSelectedApps());
        if (selected.isEmpty()) {
            selected.addAll(HSAppMemoryManager.getInstance().scan(activity));
        }
        Map<String, String> cleaned = JunkScanState.getCleanedAppsMap();
        if (cleaned == null) {
            cleaned = new HashMap<>();
        }
        long freed = 0;
        String now = String.valueOf(System.currentTimeMillis());
        for (HSAppMemory app : selected) {
            AppMemoryKiller.killProcesses(app);
            freed += app.getSize();
            cleaned.put(app.getPackageName(), now);
        }
        JunkScanState.saveCleanedAppsMap(cleaned);
        AppMemoryHolder.getInstance().clearLists();
        JunkScanState.Events.logCleanAnimationEnd();
        ResultPageActivity.startBoost(activity, selected.size(), freed, false);
        activity.finish();
    }
}
