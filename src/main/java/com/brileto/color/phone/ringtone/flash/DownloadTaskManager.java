/*
 * Keeps the in-memory list of download records backed by TaskDao, plus a map of live DownloadTask
 * objects keyed by task id. The single instance fills the record list from the database on a
 * background thread, and reloadTasks can replace it synchronously; both paths lock on the manager.
 * Downloads are added through startDownload or retryDownload, which build a file path and call
 * addTask, while status, sizes and progress are read from Downloader. It also binds the Downloader
 * service and relays its connect and disconnect events to a weakly held Runnable.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DownloadTaskManager {
    private static final String TAG = DownloadTaskManager.class.getSimpleName();
    private List<ContactRecord> tasks;
    private SparseArray<DownloadTask> activeTasks;
    private TaskDao taskDb;
    private Preferences2 prefs = Preferences2.getInstance("acb_phone_screen_flash_file");
    private ServiceConnectListener connectivityListener;
    /**
     * Set by reloadTasks so that a background load finishing afterwards does not append duplicates
     * to the replaced list.
     */
    private boolean tasksReloaded;

    private DownloadTaskManager() {

        tasks = new ArrayList<>();
        activeTasks = new SparseArray<>();
        taskDb = new TaskDao();
        loadTasksAsync();
    }

    public static DownloadTaskManager getInstance() {
        return Holder.INSTANCE;
    }

    static final class Holder {
        /**
         * Created when getInstance first touches Holder, which also starts the background load.
         */
        private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();
    }

    private void loadTasksAsync() {

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<ContactRecord> task = taskDb.getAllTasks();
                synchronized (DownloadTaskManager.this) {
                    if (!tasksReloaded) {
                        // The database read runs outside the lock; only the merge is guarded.
                        tasks.addAll(task);
                    }
                }
            }
        });
    }

    public DownloadTask getActiveTask(int id) {
        return activeTasks.get(id);
    }

    public void addActiveTask(DownloadTask task) {
        activeTasks.put(task.getId(), task);
    }

    public void removeActiveTask(int id) {
        activeTasks.remove(id);
    }

    public void resumeActiveTasks() {
        int count = activeTasks.size();
        for (int i = 0; i < count; i++) {
            DownloadTask task = activeTasks.valueAt(i);
            if (task != null && task.isActive()) {
                task.resume();
            }
        }
    }

    public void detachAllListeners() {
        int count = activeTasks.size();
        for (int i = 0; i < count; i++) {
            DownloadTask task = activeTasks.valueAt(i);
            if (task != null) {
                // With a null tag the dispatcher finds no callback, so views stop receiving events
                // and paused or finished tasks stay in activeTasks.
                task.setTag(null);
            }
        }
    }

    /**
     * Any previous connect listener is removed first, so at most one is registered; the Runnable
     * is held weakly so this listener does not keep it alive.
     */
    private void attachListener(final WeakReference<Runnable> weakReference) {

        if (connectivityListener != null) {
            Downloader.getInstance().removeConnectListener(connectivityListener);
        }
        connectivityListener = new ServiceConnectListener() {

            @Override
            public void onConnected() {
                Runnable runnable = weakReference.get();
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onDisconnected() {
                Runnable runnable = weakReference.get();
                if (runnable != null) {
                    runnable.run();
                }
            }
        };

        Downloader.getInstance().addConnectListener(connectivityListener);
    }

    private void detachListener() {
        Downloader.getInstance().removeConnectListener(connectivityListener);
        connectivityListener = null;
    }

    public void startWithCallback(WeakReference<Runnable> weakReference) {

        // When the service is already connected, nothing is bound and the Runnable is not called.
        if (!Downloader.getInstance().isServiceConnected()) {
            Downloader.getInstance().bindService();
            attachListener(weakReference);
        }
    }

    public void releaseAll() {

        detachListener();
        detachAllListeners();
    }

    public boolean isBusy() {
        return Downloader.getInstance().isServiceConnected();
    }
    /**
     * Matches by display name and returns the first record in list order; returns null when the
     * call item or a match is missing.
     */
    public ContactRecord findTaskForItem(int id) {
        CallScreenItem item = UiUtils.findCallItemById(id);
        if(item != null) {
            String name = item.getName();
            synchronized (DownloadTaskManager.this) {
                for(ContactRecord record : tasks) {
                    if(TextUtils.equals(record.getName(),name)) {
                        return record;
                    }
                }
            }
        }
        return null;
    }
    public synchronized ContactRecord findTaskById(int taskId) {
        for(ContactRecord record: tasks) {
            if (record.getId() == taskId) {
                return record;
            }
        }
        return null;
    }

    public boolean isLocalStatus(int status) {
        // The status resolveStatus gives a file in the saved local list.
        return status == DownloadTask.STATUS_COMPLETED;
    }

    public boolean isInProgressStatus(int status) {
        return status == DownloadTask.STATUS_PROGRESS ||
                status == DownloadTask.STATUS_STARTED ||
                status == DownloadTask.STATUS_CONNECTED ||
                status == DownloadTask.STATUS_PENDING;
    }

    public boolean isPausedStatus(int status) {
        return status == DownloadTask.STATUS_PAUSED;
    }

    /**
     * STATUS_COMPLETED when the id is in the saved local list and the file exists; otherwise the downloader's
     * own status.
     */
    public int resolveStatus(int id,String path) {

        List<String> localIds = prefs.getStringList("PREFS_LOCAL_MP4_IDS");
        if(localIds != null && localIds.contains(String.valueOf(id))
                && new File(path).exists()) {

            return DownloadTask.STATUS_COMPLETED;
        }else
        return (int) Downloader.getInstance().getStatus(id, path);
    }

    public long getTotalSize(int id) {
        return Downloader.getInstance().getTotal(id);
    }

    public long getDownloadedSize(int id) {
        return Downloader.getInstance().getSoFar(id);
    }

    public float getProgress(int id) {
        // Uses float division: 250 of 1000 bytes gives 0.25, and a total of 0 gives NaN or
        // Infinity.
        return (float) getDownloadedSize(id) / getTotalSize(id);
    }

    /**
     * Nothing is queued when the download directory is unavailable.
     */
    public void startDownload(CallScreenItem item) {

        String url = item.getUrl();

        File file = StorageUtils.getDownloadDir();
        if(file != null) {
            String path = file.getAbsolutePath();

            path = DownloadUtils.buildPath(path, item.getFileName());
            addTask(url,path,item.getName());
        }
    }

    /**
     * Builds the same path as startDownload, so addTask returns the existing record when one has
     * the same generated id.
     */
    public void retryDownload(CallScreenItem item) {

        String url = item.getUrl();
        File file = StorageUtils.getDownloadDir();
        if(file != null) {
            String path = file.getAbsolutePath();

            path = DownloadUtils.buildPath(path, item.getFileName());
            addTask(url,path,item.getName());
        }
    }

    /**
     * Empty url or path returns null, and a record whose generated id is already known is returned
     * as is. Otherwise the row is inserted and, only if the insert succeeded, appended to the
     * list.
     */
    public synchronized ContactRecord addTask(String url, String path, String name) {
        Logger.debug(TAG, "## Add new task ##:" + url);

        ContactRecord task = null;
        if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
            task = findTaskById(DownloadUtils.generateId(url,path));
            if(task == null) {
                task = taskDb.insertTask(url,path, name);
                if(task != null) {
                    tasks.add(task);
                }
            }

        }
        return task;
    }

    public void reloadTasks() {
        synchronized (DownloadTaskManager.this) {
            // The list is swapped for a new one read from the database while holding the lock.
            tasks = taskDb.getAllTasks();
            tasksReloaded = true;
        }
    }

    public void clearTasks() {
        // Only database rows are removed; the in-memory list keeps its records until reloadTasks.
        taskDb.deleteAllTasks();
    }
}
