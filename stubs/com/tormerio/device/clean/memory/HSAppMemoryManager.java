// Stands in for the outside device SDK's com.tormerio.device.clean.memory.HSAppMemoryManager: the
// memory scan. scan() lists the apps running in the background (the running processes grouped by
// package, with their pids and total PSS), leaving out the calling app, system apps and the
// packages the app's filter rejects (setFilter).
package com.tormerio.device.clean.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HSAppMemoryManager {

    /** Tells the packages the scan leaves out. */
    public interface PackageFilter {
        boolean isFiltered(String packageName);
    }

    private static final HSAppMemoryManager INSTANCE = new HSAppMemoryManager();

    private volatile PackageFilter filter;

    public static HSAppMemoryManager getInstance() {
        return INSTANCE;
    }

    public void setFilter(PackageFilter filter) {
        this.filter = filter;
    }

    public List<HSAppMemory> scan(Context context) {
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
        PackageFilter f = filter;
        if (pkg.equals(self) || (f != null && f.isFiltered(pkg))) {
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
            // No memory info for these pids: the size stays unknown (0).
        }
        return total;
    }
}
