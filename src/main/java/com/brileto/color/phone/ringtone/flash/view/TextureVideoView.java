/*
 * Wraps a MediaPlayer that renders into this TextureView's surface. A player needs both a URI from
 * setVideoURI and a Surface from onSurfaceTextureAvailable; whichever arrives second calls
 * prepare(), which builds the player and starts asynchronous preparation. Requests made before
 * preparation finishes are kept in fields (playRequested, pendingSeek, looping, muted) and applied
 * when the player is built or in onPrepared. Destroying the surface releases the player, and a new
 * surface prepares the same URI again.
 */
package com.brileto.color.phone.ringtone.flash.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays a video on a TextureView (so it can be clipped, moved and faded like any view). play()
 * starts it once the surface and the player are ready; the listener hears start, end, errors
 * and stop.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "TextureVideoView";

    /** How the video is fitted into the view: as it comes, cropped to fill, or fitted inside. */
    public enum ScaleType {
        NONE, CENTER_CROP, CENTER_INSIDE
    }

    /** Playback events; every method does nothing unless overridden. */
    public interface PlayListener {
        default void onPrepared() {
        }

        default void onVideoStarted(int width, int height) {
        }

        default void onCompletion() {
        }

        default void onVideoCompleted() {
        }

        default void onError(int what, int extra) {
        }

        default void onVideoError(int what, int extra) {
        }

        default void onInfo(int what, int extra) {
        }

        default void onVideoStopped() {
        }
    }

    private MediaPlayer player;
    private Surface surface;
    private Uri uri;
    private boolean looping;
    private boolean muted;
    /**
     * Set only in onPrepared and cleared by release; pause, stop and seekTo touch the player only
     * while it is set.
     */
    private boolean prepared;
    /**
     * Records play() against pause() or stop() so onPrepared knows whether to start. It is not
     * cleared by release, so a recreated surface plays again.
     */
    private boolean playRequested;
    /**
     * A position in ms to apply once prepared; -1 means none.
     */
    private int pendingSeek = -1;
    private ScaleType scaleType = ScaleType.NONE;
    private PlayListener listener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setPlayListener(PlayListener listener) {
        this.listener = listener;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        applyScale();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /** Sets the video and prepares it (once the view has its surface). */
    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // Any current player is released first, so a new URI gets a fresh player; without a
        // surface, preparation waits for onSurfaceTextureAvailable.
        release();
        if (surface != null) {
            prepare();
        }
    }

    public void play() {
        playRequested = true;
        if (prepared) {
            startPlayer();
        }
    }

    public void pause() {
        playRequested = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        playRequested = false;
        // Rewinds only when prepared, but tells the listener in every case.
        if (prepared) {
            player.pause();
            player.seekTo(0);
        }
        if (listener != null) {
            listener.onVideoStopped();
        }
    }

    public void seekTo(int millis) {
        if (prepared) {
            player.seekTo(millis);
        } else {
            pendingSeek = millis;
        }
    }

    public void mute() {
        muted = true;
        if (player != null) {
            player.setVolume(0f, 0f);
        }
    }

    public void unmute() {
        muted = false;
        if (player != null) {
            player.setVolume(1f, 1f);
        }
    }

    private void prepare() {
        if (uri == null) {
            return;
        }
        player = new MediaPlayer();
        player.setSurface(surface);
        player.setLooping(looping);
        if (muted) {
            player.setVolume(0f, 0f);
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                applyScale();
                if (pendingSeek >= 0) {
                    mp.seekTo(pendingSeek);
                    pendingSeek = -1;
                }
                if (listener != null) {
                    listener.onPrepared();
                }
                if (playRequested) {
                    startPlayer();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion();
                    listener.onVideoCompleted();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    // Both error callbacks fire for the one event. Returning true marks the error
                    // as handled, so MediaPlayer does not go on to call the completion listener.
                    listener.onError(what, extra);
                    listener.onVideoError(what, extra);
                }
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onInfo(what, extra);
                }
                return false;
            }
        });
        // setDataSource or prepareAsync can throw on a bad URI or state. The failure is logged and
        // reported as MEDIA_ERROR_UNKNOWN with extra 0, and prepared stays false, so play() only
        // records the request.
        try {
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot play " + uri + ": " + e);
            if (listener != null) {
                listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                listener.onVideoError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void startPlayer() {
        player.start();
        if (listener != null) {
            // The listener gets the video size in pixels at each start; MediaPlayer gives 0 when
            // there is no video track.
            listener.onVideoStarted(player.getVideoWidth(), player.getVideoHeight());
        }
    }

    private void release() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void applyScale() {
        if (player == null || !prepared || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // With a 1080×1920 view and a 1920×1080 video, CENTER_CROP takes scale 1920/1080 ≈ 1.78.
        // The matrix is then 3.16 × 1.0, so the height fills and the sides are cut. CENTER_INSIDE
        // takes 0.5625, giving 1.0 × 0.32, so the width fills with bands above and below.
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        if (videoWidth == 0 || videoHeight == 0 || scaleType == ScaleType.NONE) {
            setTransform(null);
            return;
        }
        float sx = (float) getWidth() / videoWidth;
        float sy = (float) getHeight() / videoHeight;
        float scale = scaleType == ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        Matrix matrix = new Matrix();
        // The texture is stretched to the view first; undo that, then scale evenly around the centre.
        matrix.setScale(videoWidth * scale / getWidth(), videoHeight * scale / getHeight(), getWidth() / 2f, getHeight() / 2f);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        prepare();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        applyScale();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is released before the Surface it draws into, and returning true lets the
        // TextureView release the SurfaceTexture itself.
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    /** Playback position in milliseconds; 0 before the video is prepared. */
    public int getCurrentPosition() {
        return prepared && player != null ? player.getCurrentPosition() : 0;
    }
}
