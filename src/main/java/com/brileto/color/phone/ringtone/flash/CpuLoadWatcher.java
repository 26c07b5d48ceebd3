/*
 * Throttles ad loads by this process's own CPU use. Callers enqueue AdStorage objects, and a
 * background runner samples the process's CPU time and starts at most one queued load per run
 * while usage stays under cpuThreshold percent. The waiting queue is kept sorted by price, then by
 * age; started loads sit in loadingQueue until release removes them. All queue and counter state
 * is static and shared, guarded by the class lock that both the synchronized static methods and
 * the runner body take. Once the waiting queue is empty the runner stops and resets its counters,
 * and the next enqueue starts a new one.
 */
package com.brileto.color.phone.ringtone.flash;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CpuLoadWatcher {
    private static final ArrayList<AdStorage> waitingQueue;
    private static final ArrayList<AdStorage> loadingQueue;
    private static int cpuThreshold = 60;
    private static int maxConcurrentLoads = Integer.MAX_VALUE;
    private static long lastSampleTime;
    private static float lastCpuLoad;
    /**
     * Milliseconds per kernel clock tick; stays 10 when the real value cannot be read.
     */
    private static long clockTickMs = 10;
    private static float currentCpuLoad;
    private static int overloadCount;
    private static long lastLoadTime;
    /**
     * Minimum gap between two loads: 1000 ms normally, raised to 3000 ms under repeated heavy
     * load.
     */
    private static int loadIntervalMillis;
    private static int overloadWithIntervalCount;
    private static boolean monitorRunning;

    static {
        try {
            // Reads the kernel's ticks per second through reflection; 100 ticks gives 1000 / 100 =
            // 10 ms per tick. Any failure keeps the default of 10.
            Class<?> class_os_constants = Class.forName("android.system.OsConstants");

            Field field_sc_clk_tck = class_os_constants.getField("_SC_CLK_TCK");

            int _sc_clk_tck = field_sc_clk_tck.getInt(null);

            Class<?> class_libcore = Class.forName("libcore.io.Libcore");
            Object libcore_os = class_libcore.getField("os").get(null);

            Method method_sysconf = libcore_os.getClass().getMethod("sysconf", int.class);

            long tickSec = (long) method_sysconf.invoke(libcore_os, _sc_clk_tck);

            clockTickMs = 1000 / tickSec;
        } catch (Exception e) {
            e.printStackTrace();
        }

        waitingQueue = new ArrayList<>();

        loadingQueue = new ArrayList<>();

        currentCpuLoad = 0;
        overloadCount = 0;
        lastLoadTime = 0;
        loadIntervalMillis = 1000;
        overloadWithIntervalCount = 0;
    }

    /**
     * Starts a sampling runner only while no runner is active. A runner clears the flag when it
     * stops on an empty waiting queue, so at most one runs at a time.
     */
    private static void startMonitor() {
        if (!monitorRunning) {
            monitorRunning = true;
            // Takes a baseline so the first run measures the CPU time used since the monitor
            // started.
            lastCpuLoad = readCpuTime();
            lastSampleTime = System.currentTimeMillis();
            final DelayedRunner runner = new DelayedRunner();

            runner.schedule(1000, new Runnable() {
                @Override
                public void run() {
                    synchronized (CpuLoadWatcher.class) {

                    if (waitingQueue.isEmpty()) {
                        runner.stop();
                        monitorRunning = false;
                        overloadCount = 0;
                        loadIntervalMillis = 1000;
                        overloadWithIntervalCount = 0;
                        lastLoadTime = 0;
                        return;
                    }

                    float newCpuLoad = readCpuTime();
                    long currentTimeMillis = System.currentTimeMillis();
                    // Example: 50 more ticks over 1000 ms at 10 ms per tick gives 10 * 50 * 100 /
                    // 1000 = 50 percent of one core.
                    float cpuLoad = clockTickMs * (newCpuLoad - lastCpuLoad) * 100 / (currentTimeMillis - lastSampleTime);

                    lastSampleTime = currentTimeMillis;
                    lastCpuLoad = newCpuLoad;

                    // A reading of zero or below keeps the previous value.
                    if (cpuLoad > 0) {
                        currentCpuLoad = cpuLoad;
                    }

                    AdLogger.log("LoadWatcher", "currentCPULoad" + currentCpuLoad + ",recent OverLoad Times:" + overloadCount + ",CurrentAdsLoadIntervals:" + loadIntervalMillis + ",OverLoadWithLoadIntervals:" + overloadWithIntervalCount);

                    boolean isLoaded = false;

                    // overloadCount here still holds the previous run's value, because it is
                    // recomputed below. A lastLoadTime of 0 lets the first load pass the interval
                    // check. At most one queued load starts per run.
                    if (loadingQueue.size() <= maxConcurrentLoads && currentCpuLoad < cpuThreshold && overloadCount < 3 && (currentTimeMillis - lastLoadTime > loadIntervalMillis)) {
                        AdLogger.log("LoadWatcher", "load ads,recent OverLoad Times:" + overloadCount);

                        AdStorage adStorage = waitingQueue.get(0);
                        waitingQueue.remove(0);
                        loadingQueue.add(adStorage);
                        adStorage.load();
                        isLoaded = true;
                    }

                    if (currentTimeMillis - lastLoadTime > 5000) {
                        overloadWithIntervalCount = 0;
                    }
                    // Recomputed from the latest reading only: 130 percent over a threshold of 60
                    // gives 2, and 190 gives 3, which blocks the next run's load.
                    overloadCount = 0;

                    if (currentCpuLoad > cpuThreshold) {
                        try {
                            overloadCount += (int) (currentCpuLoad / cpuThreshold);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Three readings above twice the threshold within 5 s of the last load
                        // raise the load interval to 3000 ms. It stays there until the waiting
                        // queue empties and the state is reset.
                        if (currentTimeMillis - lastLoadTime <= 5000 && currentCpuLoad > cpuThreshold * 2) {
                            overloadWithIntervalCount++;
                            if (overloadWithIntervalCount > 2) {
                                loadIntervalMillis = 3000;
                                overloadWithIntervalCount = 0;
                            }
                        }
                    }
                    if (isLoaded) {
                        lastLoadTime = currentTimeMillis;
                    }

                    // Checked again because a load above may have taken the last waiting entry.
                    if (waitingQueue.isEmpty()) {
                        runner.stop();
                        monitorRunning = false;
                        overloadCount = 0;
                        loadIntervalMillis = 1000;
                        overloadWithIntervalCount = 0;
                        lastLoadTime = 0;
                    }
                    }
                }
            }, AppExecutors2.getInstance().getScheduler(), 1000L);
        }
    }

    // Sums utime, stime, cutime and cstime of this process from /proc/<pid>/stat
    private static long readCpuTime() {
        BufferedReader reader = null;
        InputStreamReader isr = null;
        FileInputStream fis = null;
        String[] cpuInfos = null;

        try {
            fis = new FileInputStream("/proc/" + android.os.Process.myPid() + "/stat");
            isr = new InputStreamReader(fis);
            reader = new BufferedReader(isr, 1000);

            String str = reader.readLine();
            cpuInfos = str.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }

                if (isr != null) {
                    isr.close();
                }

                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ignored) {
            }
        }

        return Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15]) + Long.parseLong(cpuInfos[16]);
    }

    /**
     * Loads leave loadingQueue only here, so its size counts loads that have started and not been
     * released.
     */
    static synchronized void release(BroadcastListener listener) {
        loadingQueue.remove(listener);
    }

    static synchronized void enqueue(AdStorage adStorage) {
        startMonitor();

        // A duplicate enqueue is ignored, but the queue is still re-sorted.
        if (!waitingQueue.contains(adStorage)) {
            waitingQueue.add(adStorage);
        }

        // Highest price first, then oldest first
        Collections.sort(waitingQueue, new Comparator<AdStorage>() {
            @Override
            public int compare(AdStorage l, AdStorage r) {
                // Price is weighted double so it outweighs age. If r is pricier but newer, the
                // result is 2 * 1 + (-1) = 1, so r still goes first; at equal price the older
                // entry goes first.
                return 2 * Float.compare(r.getPrice(), l.getPrice()) + Float.compare(l.getCreateTime(), r.getCreateTime());
            }
        });
    }

    static synchronized void cancel(AdStorage adStorage) {
        // Only waiting entries are removed; a load that has already started stays in loadingQueue
        // until release.
        waitingQueue.remove(adStorage);
    }
}
