package com.brileto.color.phone.ringtone.flash;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app monitor: finds the apps that run in the background (the running processes, grouped by
 * package), leaving out this app, system apps and the packages the filter rejects. scan() reports
 * them as usage infos on the main thread; scanMemory() as memory items that a boost can free.
 */
public class AppUsageScanner {

    public interface Callback {
        void onSuccess(List<HSAppUsageInfo> list);

        void onFailed(int code, String message);
    }

    private static AppUsageScanner instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HSAppFilter filter;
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

    public void setFilter(HSAppFilter filter) {
        this.filter = filter;
    }

    public void scan(final Callback callback) {
        List<HSAppUsageInfo> result;
        try {
            List<HSAppMemory> apps = scanMemory();
            result = new ArrayList<>(apps.size());
            for (HSAppMemory app : apps) {
                // Each running app is counted as 2 minutes of battery, plus one per 50 MB it holds.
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

    /**
     * The running background apps, one item per package with the pids of its processes and their
     * total PSS in bytes.
     */
    public List<HSAppMemory> scanMemory() {
        Context context = AppContextHolder2.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        Map<String, List<Integer>> pidsByPackage = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                String[] packages = process.pkgList != null ? process.pkgList : new String[]{process.processName};
                for (String pkg : packages) {
                    if (pkg == null || !isCandidate(pm, context.getPackageName(), pkg)) {
                        continue;
                    }
                    List<Integer> pids = pidsByPackage.get(pkg);
                    if (pids == null) {
                        pids = new ArrayList<>();
                        pidsByPackage.put(pkg, pids);
                    }
                    pids.add(process.pid);
                }
            }
        }
        List<HSAppMemory> result = new ArrayList<>(pidsByPackage.size());
        for (Map.Entry<String, List<Integer>> entry : pidsByPackage.entrySet()) {
            int[] pids = new int[entry.getValue().size()];
            for (int i = 0; i < pids.length; i++) {
                pids[i] = entry.getValue().get(i);
            }
            result.add(new HSAppMemory(entry.getKey(), getLabel(pm, entry.getKey()), pids, getPss(am, pids)));
        }
        return result;
    }

    private boolean isCandidate(PackageManager pm, String self, String pkg) {
        if (pkg.equals(self) || (filter != null && filter.isFiltered(pkg))) {
            return false;
        }
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String getLabel(PackageManager pm, String pkg) {
        try {
            CharSequence label = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0));
            return label != null ? label.toString() : pkg;
        } catch (PackageManager.NameNotFoundException e) {
            return pkg;
        }
    }

    private static long getPss(ActivityManager am, int[] pids) {
        long total = 0;
        try {
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(pids);
            if (infos != null) {
                for (Debug.MemoryInfo info : infos) {
                    if (info != null) {
                        total += info.getTotalPss() * 1024L;
                    }
                }
            }
        } catch (RuntimeException e) {
            // The platform gives no memory info for these pids: the size stays unknown (0).
        }
        return total;
    }
}
