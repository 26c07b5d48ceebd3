// Stands in for androidx.work.WorkManager: initialize(ctx, cfg) initializes, getInstance() returns
// the instance, beginUniqueWork(name, policy, request) begins unique work (its enqueue() enqueues),
// enqueue(request) enqueues periodic work, cancelUniqueWork(name) cancels unique work and
// cancelWorkById(id) cancels by id. Requests wait on the main looper for their delay, then the
// worker class is created through its no-argument constructor and doWork() runs; periodic work
// runs again each interval. Work is kept in memory only.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brileto.color.phone.ringtone.flash.BaseWorker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class WorkManager {
    private static WorkManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<UUID, Runnable> pending = new HashMap<>();
    private final Map<String, Set<UUID>> uniqueNames = new HashMap<>();
    private final Context context;
    private final Configuration configuration;

    private WorkManager(Context context, Configuration configuration) {
        this.context = context;
        // The configuration is stored, but its scheduler limit is never read here; the library's
        // WorkManager caps how much work it hands the system scheduler at once.
        this.configuration = configuration;
    }

    public static synchronized void initialize(Context context, Configuration configuration) {
        // A second call is ignored here; the library's WorkManager throws IllegalStateException
        // when it is initialized twice.
        if (instance == null) {
            instance = new WorkManager(context == null ? null : context.getApplicationContext(), configuration);
        }
    }

    public static synchronized WorkManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("WorkManager is not initialized properly.");
        }
        return instance;
    }

    public WorkContinuation beginUniqueWork(String uniqueWorkName, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        return new WorkContinuation(uniqueWorkName, policy, request);
    }

    public void enqueue(PeriodicWorkRequest request) {
        // The first run waits a whole interval here; the library may run periodic work as soon as
        // it is enqueued.
        schedulePeriodic(request, request.intervalMs);
    }

    public synchronized void cancelUniqueWork(String uniqueWorkName) {
        Set<UUID> ids = uniqueNames.remove(uniqueWorkName);
        if (ids != null) {
            for (UUID id : ids) {
                cancelWorkById(id);
            }
        }
    }

    public synchronized void cancelWorkById(UUID id) {
        Runnable r = pending.remove(id);
        if (r != null) {
            handler.removeCallbacks(r);
        }
    }

    /** The unique-work chain that beginUniqueWork begins; enqueue() enqueues it. */
    public class WorkContinuation {
        private final String name;
        private final ExistingWorkPolicy policy;
        private final OneTimeWorkRequest request;

        WorkContinuation(String name, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
            this.name = name;
            this.policy = policy;
            this.request = request;
        }

        public void enqueue() {
            synchronized (WorkManager.this) {
                Set<UUID> ids = uniqueNames.get(name);
                if (ids != null && !ids.isEmpty()) {
                    if (policy == ExistingWorkPolicy.KEEP) {
                        return;
                    }
                    cancelUniqueWork(name);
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
                synchronized (WorkManager.this) {
                    pending.remove(request.id);
                    Set<UUID> ids = name == null ? null : uniqueNames.get(name);
                    if (ids != null) {
                        ids.remove(request.id);
                        if (ids.isEmpty()) {
                            uniqueNames.remove(name);
                        }
                    }
                }
                // doWork runs on the main thread here; the library runs a Worker's doWork on a
                // background executor.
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
                synchronized (WorkManager.this) {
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
