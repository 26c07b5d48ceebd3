package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one creative (icon or image) of a native ad into the image cache before the ad is
 * shown. submit() runs it in the background; the callback hears the result on the main thread.
 * Tasks carry a tag so that an ad's pending tasks can be cancelled together.
 */
public class ResourceLoadTask implements Runnable {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final List<ResourceLoadTask> pending = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String url;
    private Callback callback;
    private String tag;
    private volatile boolean cancelled;

    public ResourceLoadTask(Context context, String url, Object options) {
        this.context = context.getApplicationContext();
        this.url = url;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public static void submit(ResourceLoadTask task) {
        synchronized (pending) {
            pending.add(task);
        }
        executor.execute(task);
    }

    /** Cancels the pending tasks with this tag; their callbacks are not called. */
    public static void cancel(String tag) {
        synchronized (pending) {
            for (ResourceLoadTask task : pending) {
                if (tag != null && tag.equals(task.tag)) {
                    task.cancelled = true;
                }
            }
        }
    }

    @Override
    public void run() {
        AdError2 error = null;
        if (!cancelled) {
            try {
                Glide.with(context).downloadOnly().load(url).submit().get();
            } catch (Exception e) {
                error = AdErrorFactory.createError(21, "load " + url + " failed: " + e.getMessage());
            }
        }
        synchronized (pending) {
            pending.remove(this);
        }
        final AdError2 result = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled || callback == null) {
                    return;
                }
                if (result == null) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(result);
                }
            }
        });
    }

    public interface Callback {
        void onSuccess();

        void onFailure(AdError2 error);
    }
}
