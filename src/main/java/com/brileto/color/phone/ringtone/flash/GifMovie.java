/*
 * Plays a GIF that is decoded into an android.graphics.Movie from a file path. update maps elapsed
 * uptime onto the movie's timeline and sets the frame, and draw renders that frame and queues a
 * background end check. setPaused re-anchors the clock and notifies the callback. start must run
 * before draw, because draw submits work to the executor that start creates. Each check made near
 * the movie's end posts a restart to the main thread.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GifMovie implements AnimatedImage {
    int currentTime = 0;
    private Callback callback;
    private Runnable endCheckTask;
    private ExecutorService executor;
    Movie movie;
    private volatile boolean paused;
    private long startTime;

    public GifMovie(String filePath) throws IOException {
        this.paused = false;
        File f = new File(filePath);
        // Reads the file with one read call into a buffer sized to the file length, then decodes
        // only as many bytes as that call reported.
        byte[] bytes = new byte[((int) f.length())];
        FileInputStream fis = new FileInputStream(f);
        int read = fis.read(bytes);
        fis.close();
        this.movie = Movie.decodeByteArray(bytes, 0, read);
    }

    @Override
    public final void start() {
        if (this.executor != null) {
            this.executor.shutdown();
        }
        this.executor = Executors.newSingleThreadExecutor();
        this.endCheckTask = new Runnable() {
            @Override
            public final void run() {
                // Near the end of the movie, restart playback from the beginning on the main thread.
                if (GifMovie.this.currentTime + 20 >= GifMovie.this.movie.duration()) {
                    final GifMovie gifMovie = GifMovie.this;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public final void run() {
                            gifMovie.currentTime = 0;
                            gifMovie.setPaused(false);
                        }
                    });
                }
            }
        };
    }

    @Override
    public final void setPaused(boolean paused) {
        this.paused = paused;
        if (!this.paused) {
            // Shifts the start so the next update resumes at currentTime; for example, currentTime
            // 300 at uptime 9000 gives startTime 8700.
            this.startTime = SystemClock.uptimeMillis() - ((long) this.currentTime);
        }
        if (this.callback != null) {
            this.callback.onFrame();
        }
    }

    @Override
    public final int getWidth() {
        return this.movie.width();
    }

    @Override
    public final int getHeight() {
        return this.movie.height();
    }

    @Override
    public final void draw(Canvas canvas, float x, float y) {
        this.movie.draw(canvas, x, y);
        this.executor.execute(this.endCheckTask);
    }

    @Override
    public final boolean isPlaying() {
        return !this.paused;
    }

    @Override
    public final void update() {
        long now = SystemClock.uptimeMillis();
        // A zero startTime marks a clock that has not started, so the first update begins at frame
        // time 0.
        if (this.startTime == 0) {
            this.startTime = now;
        }
        int dur = this.movie.duration();
        if (dur == 0) {
            dur = 1000;
        }
        // Wraps elapsed time into the movie's length: start 5000, now 7300 and duration 1000 give
        // 300.
        this.currentTime = (int) ((now - this.startTime) % ((long) dur));
        this.movie.setTime(this.currentTime);
    }

    @Override
    public final void setCallback(Callback callback) {
        this.callback = callback;
    }
}
