package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.memory.HSAppMemoryManager;
import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app monitor: scan() reports the apps running in the background (the SDK's memory scan,
 * which leaves out this app, system apps and what the app filter rejects) as usage infos, on the
 * main thread. Each app counts as 2 minutes of battery plus one per 50 MB it holds.
 */
public class AppUsageScanner {

    public interface Callback {
        void onSuccess(List<HSAppUsageInfo> list);

        void onFailed(int code, String message);
    }

    private static AppUsageScanner instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    public static synchronized AppUsageScanner getInstance() {
        if (instance == null) {
            instance = new AppUsageScanner();
        }
        return instance;
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public void setFilter(final HSAppFilter filter) {
        HSAppMemoryManager.getInstance().setFilter(filter == null ? null : filter::isFiltered);
    }

    public void scan(final Callback callback) {
        List<HSAppUsageInfo> result;
        try {
            List<HSAppMemory> apps = HSAppMemoryManager.getInstance().scan(AppContextHolder2.getContext());
            result = new ArrayList<>(apps.size());
            for (HSAppMemory app : apps) {
                int minutes = 2 + (int) (app.getSize() / (50L * 1024 * 1024));
                result.add(new HSAppUsageInfo(app.getPackageName(), minutes));
            }
        } catch (final RuntimeException e) {
            mainHandler.post(() -> callback.onFailed(1, e.getMessage()));
            return;
        }
        final List<HSAppUsageInfo> data = result;
        mainHandler.post(() -> callback.onSuccess(data));
    }
}
