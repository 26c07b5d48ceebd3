package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTask {

    private AtomicInteger attempts = new AtomicInteger();
    protected Download.DownloadCallback listener;
    private boolean failed;
    private boolean cancelled;
    private String tag;
    private boolean paused;
    private boolean completed;
    private int progress;
    private String url;
    List<Download.Item> codes;

    /**
     * This constructor leaves codes and listener null. The result and isFinished methods need the
     * other constructor.
     */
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

    /**
     * Returns the live list, so changes by the caller affect isFinished and isResultEmpty.
     */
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

    /**
     * Equality test. With 3 items added, this becomes true on the third incrementAttempts.
     */
    public boolean isFinished() {
        return attempts.get() == codes.size();
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getTag() {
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
}
