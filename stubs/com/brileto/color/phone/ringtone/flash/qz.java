// Stands in for androidx.work.WorkManager, under the obfuscated names the code uses: do__3(ctx, cfg)
// initializes, do__2() returns the instance, do__5(name, policy, request) begins unique work (its
// do__2() enqueues), do__4(request) enqueues periodic work, do__7(name) cancels unique work and
// do__9(id) cancels by id. Requests wait on the main looper for their delay, then the worker class
// is created through its no-argument constructor and doWork() runs; periodic work runs again each
// interval. Work is kept in memory only.
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class qz {
    private static qz instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<UUID, Runnable> pending = new HashMap<>();
    private final Map<String, Set<UUID>> uniqueNames = new HashMap<>();
    private final Context context;
    private final qm configuration;

    private qz(Context context, qm configuration) {
        this.context = context;
        this.configuration = configuration;
    }

    public static synchronized void do__3(Context context, qm configuration) {
        if (instance == null) {
            instance = new qz(context == null ? null : context.getApplicationContext(), configuration);
        }
    }

    public static synchronized qz do__2() {
        if (instance == null) {
            throw new IllegalStateException("WorkManager is not initialized properly.");
        }
        return instance;
    }

    public Continuation do__5(String uniqueWorkName, qp policy, OneTimeWorkRequest request) {
        return new Continuation(uniqueWorkName, policy, request);
    }

    public void do__4(PeriodicWorkRequest request) {
        schedulePeriodic(request, request.intervalMs);
    }

    public synchronized void do__7(String uniqueWorkName) {
        Set<UUID> ids = uniqueNames.remove(uniqueWorkName);
        if (ids != null) {
            for (UUID id : ids) {
                do__9(id);
            }
        }
    }

    public synchronized void do__9(UUID id) {
        Runnable r = pending.remove(id);
        if (r != null) {
            handler.removeCallbacks(r);
        }
    }

    /** The unique-work chain that do__5 begins; do__2() enqueues it. */
    public class Continuation {
        private final String name;
        private final qp policy;
        private final OneTimeWorkRequest request;

        Continuation(String name, qp policy, OneTimeWorkRequest request) {
            this.name = name;
            this.policy = policy;
            this.request = request;
        }

        public void do__2() {
            synchronized (qz.this) {
                Set<UUID> ids = uniqueNames.get(name);
                if (ids != null && !ids.isEmpty()) {
                    if (policy == qp.KEEP) {
                        return;
                    }
                    do__7(name);
                }
                Set<UUID> set = new HashSet<>();
                set.add(request.id);
                uniqueNames.put(name, set);
                scheduleOnce(request, name);
            }
        }
    }

    private synchronized void scheduleOnce(final OneTimeWorkRequest request, final String name) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                synchronized (qz.this) {
                    pending.remove(request.id);
                    Set<UUID> ids = name == null ? null : uniqueNames.get(name);
                    if (ids != null) {
                        ids.remove(request.id);
                        if (ids.isEmpty()) {
                            uniqueNames.remove(name);
                        }
                    }
                }
                runWorker(request.workerClass, request.inputData, request.id);
            }
        };
        pending.put(request.id, r);
        handler.postDelayed(r, Math.max(0L, request.initialDelayMs));
    }

    private synchronized void schedulePeriodic(final PeriodicWorkRequest request, long delay) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                synchronized (qz.this) {
                    if (pending.remove(request.id) == null) {
                        return;
                    }
                }
                runWorker(request.workerClass, request.inputData, request.id);
                schedulePeriodic(request, request.intervalMs);
            }
        };
        pending.put(request.id, r);
        handler.postDelayed(r, Math.max(0L, delay));
    }

    private static BaseWorker.Result runWorker(Class<? extends BaseWorker> workerClass, Data input, UUID id) {
        try {
            BaseWorker worker = workerClass.newInstance();
            worker.setup(input, id);
            return worker.doWork();
        } catch (Exception e) {
            e.printStackTrace();
            return BaseWorker.Result.FAILURE;
        }
    }
}
