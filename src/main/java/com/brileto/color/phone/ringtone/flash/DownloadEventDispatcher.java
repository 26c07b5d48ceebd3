/*
 * Forwards download engine events to two kinds of receivers: a DownloadCallback registered by id
 * through addListener, and a TaskDownloadCallback stored as the task's tag. A shared instance is
 * created on the first getInstance call, and DownloadItemView.enqueueDownload passes it to each
 * task it builds. onBlockComplete records a per-task flag that onCompleted reads, reports and then
 * clears. Paused and completed tasks are dropped from DownloadTaskManager's active list, but only
 * when a tag callback is found.
 */
package com.brileto.color.phone.ringtone.flash;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public class DownloadEventDispatcher extends DownloadListener {
    private static DownloadEventDispatcher instance;
    // <key, callback>
    private SparseArray<DownloadCallback> listeners;
    /**
     * Holds the ids of tasks whose onBlockComplete has fired; onCompleted reads and clears them.
     */
    private SparseBooleanArray completedFlags;

    public DownloadEventDispatcher() {
        listeners = new SparseArray<>();
        completedFlags = new SparseBooleanArray();
    }

    public static DownloadEventDispatcher getInstance() {
        if (instance == null) {
            instance = new DownloadEventDispatcher();
        }
        return instance;
    }

    public void addListener(int id, DownloadCallback listener) {
        listeners.put(id, listener);
    }

    public void removeListener(int id) {
        listeners.remove(id);
    }

    /**
     * The tag is cast to TaskDownloadCallback, so a task tag of any other type would throw here; a
     * callback whose getId differs from the task id is ignored and gets no events.
     */
    private TaskDownloadCallback findTaskCallback(DownloadTask task) {
        TaskDownloadCallback callback = (TaskDownloadCallback) task.getTag();
        if (callback == null) {
            return null;
        }

        if (callback.getId() != task.getId()) {
            return null;
        }

        return callback;
    }

    @Override
    protected void onProgress(DownloadTask task, int soFarBytes, int totalBytes) {

        super.onProgress(task, soFarBytes, totalBytes);

        DownloadCallback callback = listeners.get(task.getId());
        if (callback != null) {
            // Id listeners get code 1 for every state change, while tag callbacks get 1 for
            // progress, 2 for connected and 3 for block complete.
            callback.onStateChange(1, soFarBytes, totalBytes);
        }

        TaskDownloadCallback invoker = findTaskCallback(task);
        if (invoker != null) {
            invoker.onStateChange(1,
                    task.getSoFarBytes(), task.getTotalBytes());
        }
    }

    @Override
    protected void onConnected(DownloadTask task, String etag, boolean isContinue, int soFarBytes,
                                                                        int totalBytes) {
        super.onConnected(task,etag,isContinue,soFarBytes,totalBytes);
        DownloadCallback callback = listeners.get(task.getId());
        if (callback != null) {
            callback.onStateChange(1, soFarBytes, totalBytes);
        }

        TaskDownloadCallback invoker = findTaskCallback(task);
        if (invoker != null) {
            invoker.onStateChange(2,
                    task.getSoFarBytes(), task.getTotalBytes());
        }
    }

    @Override
    protected void onBlockComplete(DownloadTask task, int soFarBytes, int totalBytes) {
        super.onBlockComplete(task, soFarBytes, totalBytes);

        completedFlags.put(task.getId(), true);

        DownloadCallback callback = listeners.get(task.getId());
        if (callback != null) {
            callback.onStateChange(1, soFarBytes, totalBytes);
        }

        TaskDownloadCallback invoker = findTaskCallback(task);
        if (invoker != null) {
            invoker.onStateChange(3,
                    task.getSoFarBytes(), task.getTotalBytes());
        }
    }

    @Override
    protected void onError(DownloadTask task, Throwable e) {
        super.onError(task, e);

        DownloadCallback callback = listeners.get(task.getId());
        if (callback != null) {
            // On error, id listeners get code 1 through onDownloadProgress and tag callbacks get
            // -1.
            callback.onDownloadProgress(1, task.getSoFarBytes(),
                    task.getTotalBytes());
        }

        TaskDownloadCallback invoker = findTaskCallback(task);
        if (invoker != null) {
            invoker.onDownloadProgress(-1,
                    task.getSoFarBytes(), task.getTotalBytes());
        }
    }

    @Override
    protected void onPaused(DownloadTask task, int soFarBytes, int totalBytes) {
        super.onPaused(task, soFarBytes, totalBytes);

        DownloadCallback callback = listeners.get(task.getId());
        if (callback != null) {
            callback.onDownloadProgress(1, soFarBytes, totalBytes);
        }

        TaskDownloadCallback invoker = findTaskCallback(task);
        if (invoker != null) {
            invoker.onDownloadProgress(-2,
                    soFarBytes, totalBytes);
            // Dropping the paused task from the active list means a later enqueueDownload for the
            // same id creates a fresh task.
            DownloadTaskManager.getInstance().removeActiveTask(task.getId());
        }
    }

    @Override
    protected void onCompleted(DownloadTask task) {
        super.onCompleted(task);

        // SparseBooleanArray returns false for an absent key, so a task that completed without an
        // onBlockComplete call reports false.
        boolean complete = completedFlags.get(task.getId());
        DownloadCallback callback = listeners.get(task.getId());

        if (callback != null) {
            callback.onComplete(complete);
        }

        TaskDownloadCallback invoker = findTaskCallback(task);
        if (invoker != null) {
            invoker.onComplete(complete);
            DownloadTaskManager.getInstance().removeActiveTask(task.getId());
        }
        // Clearing the flag keeps a later download with the same id from inheriting this result.
        completedFlags.delete(task.getId());
    }
}
