/*
 * Downloads and caches a paired video and audio file under the app's MagicEmoji folder.
 * startDownload groups both requests into one DownloadTask, records it under the video URL and
 * starts it with a main-looper Handler; the video request's listener removes that record on
 * success, error or failure and forwards the event. hasTask and cancelAll work from that record
 * map, and isCached checks the files on disk.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MagicEmojiManager {
    private HashMap<String, DownloadTask> tasks = new HashMap<>();

    /**
     * The instance is built when getInstance first touches Holder, and its constructor creates the
     * folder.
     */
    static class Holder {
        private static final MagicEmojiManager instance = new MagicEmojiManager();
    }

    private MagicEmojiManager() {
        // Throws IllegalStateException if the folder is missing and mkdirs fails, so getInstance
        // fails too.
        createDirectory();
    }

    public static MagicEmojiManager getInstance() {
        return Holder.instance;
    }

    /**
     * Cancels every recorded task and empties the map; tasks already removed by their listener are
     * not touched.
     */
    public void cancelAll() {
        for (Map.Entry<String, DownloadTask> entry : tasks.entrySet()) {
            Download.getInstance().cancel(entry.getValue());
        }
        tasks.clear();
    }

    boolean hasTask(String url) {
        return tasks.get(url) != null;
    }

    public void startDownload(String videoUrl, String audioUrl, DownloadListener2 listener) {
        DownloadTask video = new DownloadTask(null);
        // Only the video request has a listener, so the caller hears only about the video: its
        // progress, and its success or failure.
        video.addResult(new Download.Request(videoUrl, getVideoPath(videoUrl), new Download.Request.Listener() {
            @Override
            public void onStart(Download.Request request) {

            }

            @Override
            public void onProgress(Download.Request request, float v) {
                if (listener != null) {
                    listener.onProgress(v);
                }
            }

            @Override
            public void onSuccess(Download.Request request) {
                removeTask(videoUrl);
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(Download.Request request, ErrorType errorType) {
                removeTask(videoUrl);
                if (listener != null) {
                    listener.onError(request, errorType.toString());
                }
            }

            @Override
            public void onFailed(Download.Request request, String s) {
                removeTask(videoUrl);
                if (listener != null) {
                    listener.onFailed(request, s);
                }
            }
        }));
        // Audio completion is not reported; the record goes away as soon as the video request
        // ends.
        video.addResult(new Download.Request(audioUrl, getAudioPath(audioUrl)));
        // A second call with the same video URL replaces the earlier record.
        tasks.put(videoUrl, video);
        Download.getInstance().start(video, new Handler(Looper.getMainLooper()));
    }

    public boolean isCached(String videoUrl, String audioUrl) {
        File video = new File(getVideoPath(videoUrl));
        File audio = new File(getAudioPath(audioUrl));
        // Both files must exist and hold at least one byte.
        return video.exists() && video.length() > 0 && audio.exists() && audio.length() > 0;
    }

    public String getVideoPath(String url) {
        return AppContext2.getContext().getFilesDir().getAbsolutePath() + File.separator + "MagicEmoji" + File.separator + SafeMode.toFileName(url);
    }

    public String getAudioPath(String url) {
        // Audio files take the upper-cased SafeMode.toFileName of the URL plus .mp3, in the same
        // folder as the video.
        return AppContext2.getContext().getFilesDir().getAbsolutePath() + File.separator + "MagicEmoji" + File.separator + SafeMode.toFileName(url).toUpperCase() + ".mp3";
    }

    private void createDirectory() {
        String path = AppContext2.getContext().getFilesDir().getAbsolutePath() + File.separator + "MagicEmoji";
        File patchDir = new File(path);
        if (!patchDir.exists()) {
            if (!patchDir.mkdirs()) {
                throw new IllegalStateException("MagicEmojifolder create failure!!!!");
            }
        }
    }

    private void removeTask(String url) {
        tasks.remove(url);
    }
}
