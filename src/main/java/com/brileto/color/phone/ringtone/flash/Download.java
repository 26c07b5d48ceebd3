/*
 * Runs file downloads on a small pool of background threads and reports each step back on a chosen
 * handler. enqueue wraps a whole DownloadTask in one Task runnable, so the items of one task
 * download in order on one thread while separate tasks can run side by side. runItems drives each
 * item through transfer and posts the item notifications and task callbacks. transfer streams a
 * URL into a .tmp file beside the target and renames it only after the last byte. The synchronized
 * downloaded map is shared across threads and remembers successful URL-to-path pairs for
 * isDownloaded.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's download manager. A {@link DownloadTask} holds one or more items (a URL and the file
 * it goes to); the items of a task are downloaded one after another on the download threads (a
 * {@link DownloadQueue}), each first into "path.tmp" and renamed when whole. The items' listeners
 * and the task's callback hear of each step on the handler given (the main thread when none is).
 * A URL may be http(s) or a local file: URL.
 */
public class Download {
    private static final String TAG = "Download";
    /**
     * Core and maximum pool size alike, so at most three tasks download at once.
     */
    private static final int THREADS = 3;

    private static final Download INSTANCE = new Download();

    /**
     * The cast through BlockingQueue<?> lets the DownloadQueue serve as the executor's Runnable
     * queue; that queue decides which waiting task runs next.
     */
    @SuppressWarnings("unchecked")
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
            (BlockingQueue<Runnable>) (BlockingQueue<?>) new DownloadQueue());

    /** URL -> file of the items downloaded whole in this process. */
    private final Map<String, String> downloaded = Collections.synchronizedMap(new HashMap<String, String>());

    private Download() {
        // Lets the core threads end after 30 idle seconds, so an idle downloader holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static Download getInstance() {
        return INSTANCE;
    }

    /** Whether the URL was downloaded whole and its file is still there. */
    public boolean isDownloaded(String url) {
        String path = downloaded.get(url);
        // The map alone is not enough: a file deleted since its download makes this false again.
        return path != null && new File(path).exists();
    }

    /** Queues the task's items; callbacks go to handler (the main thread when null). */
    public void enqueue(final DownloadTask task, Handler handler) {
        if (task == null) {
            return;
        }
        // When no handler is given, a new main-looper Handler is made for each call, and every
        // callback of this task then runs on the main thread.
        final Handler callbackHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
        // The tag is the first item's URL, or null for a task with no items; the queue's rules for
        // unique tasks work on that tag.
        execute(new Task(task.getResults().isEmpty() ? null : task.getResults().get(0).getUrl()) {
            @Override
            public void run() {
                runItems(task, callbackHandler);
            }
        });
    }

    public void submit(DownloadTask task, Handler handler) {
        enqueue(task, handler);
    }

    public void start(DownloadTask task, Handler handler) {
        enqueue(task, handler);
    }

    /** Stops the task: the item being downloaded and the ones not started yet are cancelled. */
    public void cancel(DownloadTask task) {
        if (task != null) {
            // Only flags the task. runItems checks the flag before each item and transfer checks
            // it before each buffer write, so the stop takes effect at the next such check.
            task.cancel();
        }
    }

    void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Downloads the task's items one after another on the calling pool thread. Every listener and
     * callback call is posted to handler rather than made here, so callbacks arrive in posting
     * order on the handler's thread while the downloads go on. A DownloadTaskCallback gets
     * onStart, then onProgress for each item, then onComplete; any other DownloadCallback gets
     * onItemFinished and onProgress(index) for each item, then onFinished.
     */
    private void runItems(final DownloadTask task, Handler handler) {
        final Download.DownloadCallback callback = task.getListener();
        if (callback instanceof DownloadTaskCallback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((DownloadTaskCallback) callback).onStart();
                }
            });
        }
        final List<Item> items = task.getResults();
        final int total = items.size();
        int succeeded = 0;
        for (int i = 0; i < total; i++) {
            final Item item = items.get(i);
            final int index = i;
            if (item == null) {
                // A null item still counts as an attempt, but it gets no notifications and no
                // callback.
                task.incrementAttempts();
                continue;
            }
            // Once the task is cancelled, each remaining item is only marked cancelled on the
            // handler: no transfer is tried and no per-item task callback is posted.
            if (task.isCancelled()) {
                task.incrementAttempts();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        item.notifyCancelled();
                    }
                });
                continue;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    item.notifyStart();
                }
            });
            String error = null;
            boolean cancelled = false;
            try {
                // resume is false, so each item starts from byte zero and any old .tmp is
                // overwritten; a false return means the task was cancelled mid-transfer.
                cancelled = !transfer(item.getUrl(), new File(item.getPath()), false, new Transfer() {
                    @Override
                    public boolean stopped() {
                        return task.isCancelled();
                    }

                    @Override
                    public void connected(String etag, boolean isContinue, long soFar, long length) {
                    }

                    @Override
                    public void progress(long soFar, long length) {
                        // Example: 512 of 2048 bytes gives 0.25; an unknown length (-1) gives 0.
                        final float fraction = length > 0 ? (float) soFar / length : 0f;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                item.notifyProgress(fraction);
                            }
                        });
                    }
                });
            } catch (IOException | RuntimeException e) {
                // Both I/O and runtime errors end only this item; toString serves as the text when
                // an exception has no message, so the failure listener always gets a text.
                error = e.getMessage() == null ? e.toString() : e.getMessage();
                Logger.debug(TAG, "download failed: " + item.getUrl() + " " + error);
            }
            final boolean success = error == null && !cancelled;
            if (success) {
                succeeded++;
                // Only whole downloads enter the map that isDownloaded reads.
                downloaded.put(item.getUrl(), item.getPath());
            }
            task.incrementAttempts();
            final String message = error;
            final boolean wasCancelled = cancelled;
            // Percent of items handled so far: item index 1 of 4 gives (1+1)*100/4 = 50.
            final int progress = total == 0 ? 100 : (index + 1) * 100 / total;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Exactly one of success, cancelled or failed is told for each item, before
                    // the task callback for that same item.
                    if (success) {
                        item.notifySuccess();
                    } else if (wasCancelled) {
                        item.notifyCancelled();
                    } else {
                        item.notifyFailed(message);
                    }
                    if (callback instanceof DownloadTaskCallback) {
                        ((DownloadTaskCallback) callback).onProgress(total, index + 1, success, item);
                    } else if (callback != null) {
                        callback.onItemFinished(progress, index, success, item);
                        callback.onProgress(index);
                    }
                }
            });
        }
        final int successTotal = succeeded;
        // Posted after all the item posts to the same handler, so the end callback comes after
        // every item's callbacks; successTotal counts only whole downloads.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback instanceof DownloadTaskCallback) {
                    ((DownloadTaskCallback) callback).onComplete(successTotal);
                } else if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    /** What a transfer reports. */
    interface Transfer {
        /**
         * Polled before each buffer write; true ends the transfer with a false return.
         */
        boolean stopped();

        /**
         * Called once after the response is accepted and before any bytes are read; soFar is the
         * resume offset and length is the full size or -1.
         */
        void connected(String etag, boolean isContinue, long soFar, long length);

        /**
         * Called after each buffer is written, with the bytes written so far, resume offset
         * included.
         */
        void progress(long soFar, long length);
    }

    /**
     * Downloads url into target (through target.tmp). With resume, a partial .tmp is continued
     * where the server allows it. Returns false when stopped before the end (the .tmp stays).
     */
    static boolean transfer(String url, File target, boolean resume, Transfer transfer) throws IOException {
        if (TextUtils.isEmpty(url)) {
            throw new IOException("no url");
        }
        File dir = target.getAbsoluteFile().getParentFile();
        // The parent folder is created when missing; the download fails at once if it cannot be.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File temp = new File(target.getPath() + ".tmp");
        // The resume offset is the size of an existing .tmp; without resume or without a .tmp the
        // download starts at zero.
        long start = resume && temp.isFile() ? temp.length() : 0;
        URLConnection connection = new URL(url).openConnection();
        // Allows 15 s to connect and 15 s between reads; a timeout surfaces as an IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (start > 0) {
            connection.setRequestProperty("Range", "bytes=" + start + "-");
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            boolean isContinue = false;
            // A file: connection has no status code, so it always leaves isContinue false and is
            // read from the start.
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                // Only a 206 answer to a ranged request means the server honoured the resume; a
                // 200 restarts the file from zero, and any other status fails.
                if (code == HttpURLConnection.HTTP_PARTIAL && start > 0) {
                    isContinue = true;
                } else if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code);
                }
            }
            if (!isContinue) {
                start = 0;
            }
            long length = connection.getContentLength();
            // Example: resuming at 1000 bytes with a Content-Length of 4000 for the rest gives a
            // total of 5000; a missing length keeps the total at -1.
            long total = length < 0 ? -1 : start + length;
            transfer.connected(connection.getHeaderField("ETag"), isContinue, start, total);
            in = connection.getInputStream();
            // Appends to the .tmp only when continuing; otherwise the .tmp is truncated.
            out = new FileOutputStream(temp, isContinue);
            byte[] buffer = new byte[8192];
            long soFar = start;
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                // Checked before writing, so the bytes of the last read are dropped on a stop; the
                // finally block still closes the streams and the connection.
                if (transfer.stopped()) {
                    return false;
                }
                out.write(buffer, 0, n);
                soFar += n;
                transfer.progress(soFar, total);
            }
            out.close();
            // The file is closed before it is renamed, and nulling the field keeps the finally
            // block from closing it a second time.
            out = null;
            // An old target is removed first because renameTo may not replace an existing file.
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            return true;
        } finally {
            // Close errors are ignored so they cannot hide the result or the exception already
            // thrown.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // Disconnects the HTTP connection even on an early return or an error.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    /** A unit of work on the download threads; see {@link DownloadQueue} for its queue rules. */
    public abstract static class Task implements Runnable {
        /**
         * May be null, which enqueue passes for a task with no items.
         */
        private final String tag;
        private boolean priority;
        private boolean unique;
        /**
         * Defaults to 1; setUnique replaces it together with the flag.
         */
        private int maxDuplicates = 1;

        public Task(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        public boolean isPriority() {
            return priority;
        }

        public void setPriority(boolean priority) {
            this.priority = priority;
        }

        /** A unique task keeps at most {@link #getMaxDuplicates()} queued tasks of its tag. */
        public boolean isUnique() {
            return unique;
        }

        public void setUnique(boolean unique, int maxDuplicates) {
            this.unique = unique;
            this.maxDuplicates = maxDuplicates;
        }

        public int getMaxDuplicates() {
            return maxDuplicates;
        }
    }

    /** A URL and the file it is downloaded to. */
    public static class Item {
        private final String url;
        private final String path;
        private final Listener listener;
        /**
         * 0 before any outcome, then 1 for success, -1 for failed and -2 for cancelled; volatile
         * because the handler thread writes it and any thread may call isSuccess.
         */
        private volatile int state;

        public Item(String url, String path) {
            this(url, path, null);
        }

        public Item(String url, String path, Listener listener) {
            this.url = url;
            this.path = path;
            this.listener = listener;
        }

        public String getUrl() {
            return url;
        }

        public String getPath() {
            return path;
        }

        /** Whether the item was downloaded whole. */
        public boolean isSuccess() {
            return state == 1;
        }

        void notifyStart() {
            if (listener != null) {
                listener.onStart(this);
            }
        }

        void notifyProgress(float fraction) {
            if (listener != null) {
                listener.onProgress(this, fraction);
            }
        }

        void notifySuccess() {
            // The state is set before the listener runs, so isSuccess is already true inside
            // onComplete.
            state = 1;
            if (listener != null) {
                listener.onComplete(this);
            }
        }

        void notifyCancelled() {
            state = -2;
            if (listener != null) {
                listener.onCancel(this, Listener.CancelReason.CANCELLED);
            }
        }

        void notifyFailed(String message) {
            state = -1;
            if (listener != null) {
                listener.onFailed(this, message);
            }
        }

        @Override
        public String toString() {
            return "Item{" + url + " -> " + path + "}";
        }

        public interface Listener {
            enum CancelReason {
                CANCELLED
            }

            void onStart(Item item);

            void onProgress(Item item, float progress);

            void onComplete(Item item);

            void onCancel(Item item, CancelReason reason);

            void onFailed(Item item, String errorMessage);
        }
    }

    /** An item whose listener tells success, a download error or a failure apart. */
    public static class Request extends Item {
        private final Listener requestListener;

        public Request(String url, String path) {
            this(url, path, null);
        }

        public Request(String url, String path, Listener listener) {
            // The Item is built without a listener, so Item's own notifications reach no one and
            // only requestListener hears.
            super(url, path);
            this.requestListener = listener;
        }

        @Override
        void notifyStart() {
            // Overridden rather than extended because Item's version would only call its absent
            // listener.
            if (requestListener != null) {
                requestListener.onStart(this);
            }
        }

        @Override
        void notifyProgress(float fraction) {
            if (requestListener != null) {
                requestListener.onProgress(this, fraction);
            }
        }

        @Override
        void notifySuccess() {
            // super runs first to set the state to 1, so isSuccess already holds inside onSuccess.
            super.notifySuccess();
            if (requestListener != null) {
                requestListener.onSuccess(this);
            }
        }

        @Override
        void notifyCancelled() {
            super.notifyCancelled();
            if (requestListener != null) {
                // A cancel reaches this listener as onError with CANCELLED, while real failures go
                // to onFailed.
                requestListener.onError(this, Listener.ErrorType.CANCELLED);
            }
        }

        @Override
        void notifyFailed(String message) {
            super.notifyFailed(message);
            if (requestListener != null) {
                requestListener.onFailed(this, message);
            }
        }

        public interface Listener {
            enum ErrorType {
                CANCELLED
            }

            void onStart(Request request);

            void onProgress(Request request, float progress);

            void onSuccess(Request request);

            void onError(Request request, ErrorType errorType);

            void onFailed(Request request, String message);
        }
    }

    /** The outcome of downloading one item. */
    public static class Result {
        private final Item item;
        private final boolean success;
        private final String message;

        public Result(Item item, boolean success, String message) {
            this.item = item;
            this.success = success;
            this.message = message;
        }

        public Item getItem() {
            return item;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }

    /** Told as the items of a task finish, and when all have. */
    public interface DownloadCallback {
        /** progress: the share of the task's items done, in percent. */
        void onItemFinished(int progress, int index, boolean success, Item item);

        /**
         * Called right after onItemFinished for the same item, with its zero-based index.
         */
        void onProgress(int index);

        void onFinished();
    }

    /** The task callback under its other form: start, each item (count and result), the end. */
    public interface DownloadTaskCallback extends DownloadCallback {
        /**
         * Posted before any item starts.
         */
        void onStart();

        /**
         * current is the one-based count of items handled, for example 2 after the second of total
         * items.
         */
        void onProgress(int total, int current, boolean currentSuccess, Item currentItem);

        /**
         * successTotal counts only items downloaded whole, not cancelled, failed or null ones.
         */
        void onComplete(int successTotal);

        /**
         * These are no-ops, and runItems never calls them on a DownloadTaskCallback because it
         * checks for this type first.
         */
        @Override
        default void onItemFinished(int progress, int index, boolean success, Item item) {
        }

        @Override
        default void onProgress(int index) {
        }

        @Override
        default void onFinished() {
        }
    }
}
