/*
 * Robolectric tests of the app's download paths against a loopback PanelsLocalServer.
 * MagicEmojiManager fetches a magic emoji's video and audio as one task, reports progress ending
 * at 1.0, caches both files and then drops the task. A DownloadTask built by Downloader uses
 * DownloadEventDispatcher as its listener and is registered with DownloadTaskManager. Its events
 * reach a callback stored as the task's tag or one added to the dispatcher by task id. Every test
 * waits with waitFor, because downloads finish on other threads and deliver results through the
 * main looper.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads as the app runs them: a magic emoji's video and audio (one task of two requests), and a
 * call-flash video with progress events through DownloadEventDispatcher, from a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedDownloadTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder2.context = context;
        // Both static context holders point at this test's application before any download code
        // runs.
        AppContext.context = context;
    }

    /**
     * Checks the condition up to 400 times, 10 ms apart (about 4 seconds), idling the main looper
     * between checks and stopping as soon as it holds. A last idle delivers anything posted after
     * the final check. It never fails on its own, so a timeout shows up as a failed assertion
     * afterwards.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void magicEmojiVideoAndAudioAreDownloadedAndCached() throws Exception {
        try (PanelsLocalServer server = new PanelsLocalServer("/emoji/", "application/octet-stream", "emoji-bytes")) {
            final String video = server.baseUrl() + "/emoji/laugh.mp4";
            final String audio = server.baseUrl() + "/emoji/laugh-sound";
            // A copy-on-write list, because progress callbacks may come from a download thread
            // while the test thread reads the list.
            final List<Float> progress = new CopyOnWriteArrayList<>();
            final boolean[] success = {false};
            MagicEmojiManager manager = MagicEmojiManager.getInstance();
            // Starts uncached, so the cache check after the download is meaningful.
            assertFalse(manager.isCached(video, audio));

            manager.startDownload(video, audio, new DownloadListener2() {
                @Override
                public void onSuccess() {
                    success[0] = true;
                }

                @Override
                public void onProgress(float v) {
                    progress.add(v);
                }

                @Override
                public void onError(Download.Request request, String s) {
                }

                @Override
                public void onFailed(Download.Request request, String s) {
                }
            });
            // The task is registered as soon as the download starts and is looked up by the video
            // URL.
            assertTrue(manager.hasTask(video));
            // Waits for both the success callback and the cache, since either one alone could come
            // first.
            waitFor(() -> success[0] && manager.isCached(video, audio));

            assertTrue(success[0]);
            assertTrue(manager.isCached(video, audio));
            assertFalse(manager.hasTask(video));
            // The last progress value reported is 1.0, within 0.001.
            assertEquals(1.0f, progress.get(progress.size() - 1), 0.001f);
            // The server sends the same body for any path under /emoji/, so the cached video holds
            // exactly the served bytes.
            assertEquals("emoji-bytes", new String(Files.readAllBytes(new File(manager.getVideoPath(video)).toPath()),
                    StandardCharsets.UTF_8));
            // One request for the video and one for the audio, both within the single task.
            assertEquals(2, server.requests.size());
        }
    }

    @Test
    public void flashVideoReportsItsStatesAndEndsCompleted() throws Exception {
        try (PanelsLocalServer server = new PanelsLocalServer("/flash/", "video/mp4", "0123456789")) {
            String url = server.baseUrl() + "/flash/neon.mp4";
            final String path = new File(context.getFilesDir(), "downloads/neon.mp4").getPath();
            final List<Integer> states = new CopyOnWriteArrayList<>();
            // Null means the task has not completed yet, which keeps a reported false apart from
            // no report at all.
            final Boolean[] completed = {null};

            // As DownloadItemView.enqueueDownload starts a theme video.
            final DownloadTask task = Downloader.getInstance().createTask(url)
                    .setPath(path)
                    .setCallbackProgressTimes(100)
                    .setListener(DownloadEventDispatcher.getInstance());
            // With the dispatcher as the task's listener, the test expects its events to reach
            // this callback stored in the task's tag, and getId ties the callback to the task.
            task.setTag(new TaskDownloadCallback() {
                @Override
                public int getId() {
                    return task.getId();
                }

                @Override
                public void onComplete(boolean taskStatus) {
                    completed[0] = taskStatus;
                }

                @Override
                public void onDownloadProgress(int taskStatus, long current, long total) {
                    // Progress and state changes go into one list, so the order checks below see
                    // both kinds of events together.
                    states.add(taskStatus);
                }

                @Override
                public void onStateChange(int taskStatus, long current, long total) {
                    states.add(taskStatus);
                }
            });
            // Registered as active, and the last assertion expects the registration to be gone
            // once the download completes.
            DownloadTaskManager.getInstance().addActiveTask(task);
            task.start();
            waitFor(() -> completed[0] != null);

            assertEquals(Boolean.TRUE, completed[0]);
            // connected (2), progress (1), the whole file (3)
            assertEquals(Integer.valueOf(2), states.get(0));
            assertTrue(states.contains(1));
            assertEquals(Integer.valueOf(3), states.get(states.size() - 1));
            // The status is worked out from the task id and the file path after the download.
            assertEquals(DownloadTask.STATUS_COMPLETED, DownloadTaskManager.getInstance().resolveStatus(task.getId(), path));
            // A total of 10 is the length of the served body "0123456789".
            assertEquals(10, Downloader.getInstance().getTotal(task.getId()));
            assertEquals("0123456789", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            assertTrue(DownloadTaskManager.getInstance().getActiveTask(task.getId()) == null);
        }
    }

    @Test
    public void aMissingFileIsAnErrorAndNoFileIsLeft() throws Exception {
        // The server answers only under /other/, so the request under /flash/ below finds no file.
        try (PanelsLocalServer server = new PanelsLocalServer("/other/", "video/mp4", "x")) {
            String url = server.baseUrl() + "/flash/missing.mp4";
            String path = new File(context.getFilesDir(), "downloads/missing.mp4").getPath();
            final List<Integer> progress = new CopyOnWriteArrayList<>();
            final DownloadTask task = Downloader.getInstance().createTask(url).setPath(path)
                    .setListener(DownloadEventDispatcher.getInstance());
            // The listener is added on the dispatcher by task id instead of through the task's
            // tag.
            DownloadEventDispatcher.getInstance().addListener(task.getId(), new DownloadCallback() {
                @Override
                public void onComplete(boolean taskStatus) {
                }

                @Override
                public void onDownloadProgress(int taskStatus, long current, long total) {
                    progress.add(taskStatus);
                }

                @Override
                public void onStateChange(int taskStatus, long current, long total) {
                }
            });
            task.start();
            // Waits for the first progress event, which on this path reports the failure.
            waitFor(() -> !progress.isEmpty());

            // Exactly one progress event arrives before the task stops.
            assertEquals(1, progress.size());
            assertEquals(DownloadTask.STATUS_ERROR, (int) Downloader.getInstance().getStatus(task.getId(), path));
            // The failed download leaves no file, not even a partial one, at the target path.
            assertFalse(new File(path).exists());
        }
    }
}
