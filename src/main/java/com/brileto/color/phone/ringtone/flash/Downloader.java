package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The file downloader: single files with progress events ({@link #createTask(String)}), one file
 * with a plain callback ({@link #start(String, String, Callback)}) and request tasks
 * ({@link #enqueue(DownloadTask, Handler)}). Downloads run in this process on the threads of
 * {@link Download}; the "service" the callers bind is that download engine, connected once bound.
 */
public class Downloader {
    private static final Downloader INSTANCE = new Downloader();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile boolean serviceConnected;
    private static final List<ServiceConnectListener> CONNECT_LISTENERS = new ArrayList<>();

    public Downloader() {
    }

    public static Downloader getInstance() {
        return INSTANCE;
    }

    // ---- the download engine ("service") ----

    /** Readies the download engine; the connect listeners hear of it on the main thread. */
    public void bindService() {
        if (serviceConnected) {
            return;
        }
        serviceConnected = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<ServiceConnectListener> listeners;
                synchronized (CONNECT_LISTENERS) {
                    listeners = new ArrayList<>(CONNECT_LISTENERS);
                }
                for (ServiceConnectListener listener : listeners) {
                    listener.onConnected();
                }
            }
        });
    }

    public boolean isServiceConnected() {
        return serviceConnected;
    }

    public void addConnectListener(ServiceConnectListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (CONNECT_LISTENERS) {
            if (!CONNECT_LISTENERS.contains(listener)) {
                CONNECT_LISTENERS.add(listener);
            }
        }
    }

    public void removeConnectListener(ServiceConnectListener listener) {
        synchronized (CONNECT_LISTENERS) {
            CONNECT_LISTENERS.remove(listener);
        }
    }

    // ---- single files with progress events ----

    /** A file download of url; set its path and listener, then start() it. */
    public DownloadTask createTask(String url) {
        return DownloadTask.forUrl(url);
    }

    /** Pauses the running download of id. */
    public void pause(int id) {
        DownloadTask task = DownloadTask.findFileTask(id);
        if (task != null) {
            task.pause();
        }
    }

    /**
     * The DownloadTask.STATUS_* of download id; for a download not run in this process, completed
     * (-3) when its file is there, else 0.
     */
    public long getStatus(int id, String path) {
        DownloadTask task = DownloadTask.findFileTask(id);
        if (task != null && task.getStatus() != DownloadTask.STATUS_INVALID) {
            return task.getStatus();
        }
        return !TextUtils.isEmpty(path) && new File(path).isFile()
                ? DownloadTask.STATUS_COMPLETED : DownloadTask.STATUS_INVALID;
    }

    public long getTotal(int id) {
        DownloadTask task = DownloadTask.findFileTask(id);
        return task == null ? 0 : task.getTotalBytes();
    }

    public long getSoFar(int id) {
        DownloadTask task = DownloadTask.findFileTask(id);
        return task == null ? 0 : task.getSoFarBytes();
    }

    // ---- request tasks ----

    public void enqueue(DownloadTask task, Handler handler) {
        Download.getInstance().enqueue(task, handler);
    }

    /** A URL and the file it goes to. */
    public static class Request extends Download.Item {
        public Request(String url, String path) {
            super(url, path);
        }
    }

    // ---- one file with a plain callback ----

    /**
     * Downloads url to fileName (a name alone goes to the app's download folder); callback hears on
     * the main thread.
     */
    public void start(String url, String fileName, final Callback callback) {
        File file = new File(fileName);
        if (!file.isAbsolute()) {
            File dir = FileDownloader.getDownloadDir();
            if (dir == null) {
                dir = new File(AppContextHolder2.getContext().getFilesDir(), "downloads");
            }
            file = new File(dir, fileName);
        }
        DownloadTask task = createTask(url).setPath(file.getAbsolutePath()).setListener(new DownloadListener() {
            @Override
            protected void onConnected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            protected void onProgress(DownloadTask task, int soFarBytes, int totalBytes) {
                if (callback != null) {
                    callback.onProgress(soFarBytes);
                }
            }

            @Override
            protected void onCompleted(DownloadTask task) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            protected void onError(DownloadTask task, Throwable e) {
                if (callback != null) {
                    callback.onFailure(new DownloadError(-1, String.valueOf(e.getMessage())), String.valueOf(e.getMessage()));
                }
            }

            @Override
            protected void onPaused(DownloadTask task, int soFarBytes, int totalBytes) {
                if (callback != null) {
                    callback.onFailure(new DownloadError(-2, "paused"), "paused");
                }
            }
        });
        task.start();
    }

    public interface Callback {
        void onStart();

        /** error is null: the download succeeded. */
        void onSuccess(DownloadError error);

        void onProgress(long progress);

        void onFailure(DownloadError error, String message);
    }

    /** Why a download failed: a code (-1 error, -2 stopped) and a message. */
    public static class DownloadError {
        private final int code;
        private final String message;

        public DownloadError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "DownloadError{" + code + ", " + message + "}";
        }
    }
}
