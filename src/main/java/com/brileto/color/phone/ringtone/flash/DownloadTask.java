/*
 * Holds the state of one download job, used in two ways. As a request batch, it collects
 * Download.Item results and counts attempts against them, reporting through a Download callback.
 * As a file download, start() resets its flags, registers it in FILE_TASKS by id and hands runFile
 * to the Download executor. runFile runs Download.transfer, whose stopped() polls the paused and
 * cancelled flags, and posts each listener event to the main thread. Status goes PENDING, STARTED,
 * CONNECTED, PROGRESS, BLOCK_COMPLETE, then COMPLETED on the main thread, or ends at PAUSED or
 * ERROR, from which resume() restarts.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTask {

    /**
     * Compared with codes.size() by isFinished; atomic so callers on different threads can
     * increment it.
     */
    private AtomicInteger attempts = new AtomicInteger();
    protected Download.DownloadCallback listener;
    private boolean failed;
    private volatile boolean cancelled;
    private Object tag;
    private volatile boolean paused;
    private boolean completed;
    private int progress;
    private String url;
    /**
     * Only the listener constructor creates this list; a task from forUrl has none, so the result
     * methods belong to request tasks.
     */
    List<Download.Item> codes;

    DownloadTask() {
    }

    public DownloadTask(Download.DownloadCallback listener) {
        this.listener = listener;
        codes = new ArrayList<>();
    }

    public void addResult(Download.Item info) {
        codes.add(info);
    }

    public boolean isResultEmpty() {
        return codes.isEmpty();
    }

    public List<Download.Item> getResults() {
        return codes;
    }

    Download.DownloadCallback getListener() {
        return listener;
    }

    void incrementAttempts() {
        attempts.incrementAndGet();
    }

    int getAttempts() {
        return attempts.get();
    }

    public boolean isFinished() {
        // For example, three items and three incrementAttempts calls give true; a fourth attempt
        // makes it false again.
        return attempts.get() == codes.size();
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getProgress() {
        return progress;
    }

    public String getUrl() {
        return url;
    }

    // ---- A single file downloaded with progress events (Downloader.createTask(url)...start()),
    // and a task of one request with a plain callback (new DownloadTask(request, callback)). ----

    /** The states of a file download. */
    public static final int STATUS_INVALID = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_PROGRESS = 3;
    public static final int STATUS_BLOCK_COMPLETE = 4;
    public static final int STATUS_STARTED = 6;
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_PAUSED = -2;
    public static final int STATUS_COMPLETED = -3;

    /** The file downloads of this process by id, the last one of each id. */
    private static final SparseArray<DownloadTask> FILE_TASKS = new SparseArray<>();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String path;
    private DownloadListener downloadListener;
    /**
     * With the default 100 and a length of 1,000,000 bytes, progress is reported about every
     * 10,000 bytes.
     */
    private int callbackProgressTimes = 100;
    /**
     * Written on the executor thread and in posted main-thread runnables, and read from any
     * thread.
     */
    private volatile int status = STATUS_INVALID;
    private volatile long soFarBytes;
    private volatile long totalBytes;

    /** A file download of url; see {@link Downloader#createTask(String)}. */
    static DownloadTask forUrl(String url) {
        DownloadTask task = new DownloadTask();
        task.url = url;
        return task;
    }

    /** A task of one request; callback hears of its start and its end. */
    public DownloadTask(Downloader.Request request, final Callback callback) {
        // Adapts Callback: each progress event becomes onSuccess or onFailure for the current
        // item, and onComplete is ignored.
        this(new Download.DownloadTaskCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onProgress(int total, int current, boolean currentSuccess, Download.Item currentItem) {
                if (callback == null) {
                    return;
                }
                if (currentSuccess) {
                    // Assumes the current item is a Request, as the one added below is.
                    callback.onSuccess((Downloader.Request) currentItem);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onComplete(int successTotal) {
            }
        });
        // The request is the only item, so isFinished turns true after one attempt.
        addResult(request);
        this.url = request.getUrl();
    }

    public interface Callback {
        void onStart();

        void onSuccess(Downloader.Request request);

        void onFailure();
    }

    public DownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public String getPath() {
        return path;
    }

    /** How many progress events the whole download gives at most. */
    public DownloadTask setCallbackProgressTimes(int times) {
        this.callbackProgressTimes = times;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.downloadListener = listener;
        return this;
    }

    public DownloadTask setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** The id of the download: the same for the same URL and file. */
    public int getId() {
        // Recomputed on every call, so calling setPath after start() gives an id other than the
        // one registered in FILE_TASKS.
        return DownloadUtils.generateId(url, path);
    }

    public int getSoFarBytes() {
        // The narrowing cast wraps for sizes past Integer.MAX_VALUE bytes.
        return (int) soFarBytes;
    }

    public int getTotalBytes() {
        return (int) totalBytes;
    }

    public int getStatus() {
        return status;
    }

    /** Started and not yet completed or failed (a paused download is still active). */
    public boolean isActive() {
        // INVALID, ERROR and COMPLETED are the inactive states.
        return status == STATUS_PENDING || status == STATUS_STARTED || status == STATUS_CONNECTED
                || status == STATUS_PROGRESS || status == STATUS_BLOCK_COMPLETE || status == STATUS_PAUSED;
    }

    /** Starts the file download (a no-op while it runs). */
    public int start() {
        // Check and reset are done under one lock so two concurrent calls cannot both enqueue a
        // run. Every state not listed here (INVALID, PAUSED, ERROR, BLOCK_COMPLETE, COMPLETED)
        // allows a new run.
        synchronized (this) {
            if (status == STATUS_PENDING || status == STATUS_STARTED || status == STATUS_CONNECTED
                    || status == STATUS_PROGRESS) {
                return getId();
            }
            paused = false;
            cancelled = false;
            completed = false;
            failed = false;
            status = STATUS_PENDING;
        }
        synchronized (FILE_TASKS) {
            // Replaces any earlier task registered with the same url and path.
            FILE_TASKS.put(getId(), this);
        }
        Download.getInstance().execute(new Download.Task(url) {
            @Override
            public void run() {
                runFile();
            }
        });
        return getId();
    }

    /** Stops the download; {@link #resume()} goes on from where it stopped. */
    public void pause() {
        // Takes effect at the transfer's next stopped() check; status becomes PAUSED only when
        // runFile sees the partial result.
        paused = true;
    }

    public void resume() {
        // Only PAUSED or ERROR restart here; a finished task must be restarted with start().
        if (status == STATUS_PAUSED || status == STATUS_ERROR) {
            start();
        }
    }

    void cancel() {
        // Handled by the same checks as pause, so a cancelled run also ends in STATUS_PAUSED with
        // an onPaused event.
        cancelled = true;
    }

    /** The file download of id in this process, or null. */
    static DownloadTask findFileTask(int id) {
        synchronized (FILE_TASKS) {
            return FILE_TASKS.get(id);
        }
    }

    private void runFile() {
        // The flags may have been set between start() and the executor reaching this run.
        if (paused || cancelled) {
            status = STATUS_PAUSED;
            postPaused();
            return;
        }
        status = STATUS_STARTED;
        try {
            boolean whole = Download.transfer(url, new File(path), true, new Download.Transfer() {
                private long lastReported;

                @Override
                public boolean stopped() {
                    return paused || cancelled;
                }

                @Override
                public void connected(final String etag, final boolean isContinue, long soFar, long length) {
                    soFarBytes = soFar;
                    totalBytes = length;
                    status = STATUS_CONNECTED;
                    final int so = (int) soFar;
                    final int to = (int) length;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadListener != null) {
                                downloadListener.onConnected(DownloadTask.this, etag, isContinue, so, to);
                            }
                        }
                    });
                }

                @Override
                public void progress(long soFar, long length) {
                    soFarBytes = soFar;
                    totalBytes = length;
                    status = STATUS_PROGRESS;
                    long step = length > 0 && callbackProgressTimes > 0 ? length / callbackProgressTimes : 0;
                    // Step 0 (unknown length, or callbackProgressTimes of zero or less) reports
                    // every call; otherwise a report needs at least step new bytes since the last
                    // one.
                    if (step <= 0 || soFar - lastReported >= step) {
                        lastReported = soFar;
                        final int so = (int) soFar;
                        final int to = (int) length;
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadListener != null) {
                                    downloadListener.onProgress(DownloadTask.this, so, to);
                                }
                            }
                        });
                    }
                }
            });
            // A false result means stopped() cut the transfer short.
            if (!whole) {
                status = STATUS_PAUSED;
                postPaused();
                return;
            }
            // With an unknown length, the bytes received become the total, so completion reports
            // equal values.
            if (totalBytes <= 0) {
                totalBytes = soFarBytes;
            }
            // BLOCK_COMPLETE is set on the worker thread and COMPLETED only on the main thread
            // after onBlockComplete, so listeners see them in that order.
            status = STATUS_BLOCK_COMPLETE;
            completed = true;
            progress = 100;
            final int so = (int) soFarBytes;
            final int to = (int) totalBytes;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (downloadListener != null) {
                        downloadListener.onBlockComplete(DownloadTask.this, so, to);
                    }
                    status = STATUS_COMPLETED;
                    if (downloadListener != null) {
                        downloadListener.onCompleted(DownloadTask.this);
                    }
                }
            });
        } catch (final IOException | RuntimeException e) {
            // ERROR together with failed lets resume() start the download again.
            status = STATUS_ERROR;
            failed = true;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (downloadListener != null) {
                        downloadListener.onError(DownloadTask.this, e);
                    }
                }
            });
        }
    }

    private void postPaused() {
        // Values are captured now so the posted event reports them even if later progress changes
        // the fields.
        final int so = (int) soFarBytes;
        final int to = (int) totalBytes;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    downloadListener.onPaused(DownloadTask.this, so, to);
                }
            }
        });
    }
}
