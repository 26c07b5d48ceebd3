/*
 * Caches one MediaPlayer per raw resource id and plays from that cache, creating missing players
 * on BackgroundExecutor and re-entering startPlayback once they exist. A paused flag, set at
 * construction and flipped by togglePaused, decides whether playback starts at once or looping
 * players are queued in pausedPlayers for later. players is guarded by its own monitor and
 * pausedPlayers by a second one, which togglePaused takes inside the first. currentPlayer is the
 * latest looping track, the one pause() and resume() act on.
 */
package com.brileto.color.phone.ringtone.flash.lucky;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;

import com.brileto.color.phone.ringtone.flash.BackgroundExecutor;
import com.brileto.color.phone.ringtone.flash.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class MusicPlayer {
    private static final String TAG = MusicPlayer.class.getSimpleName();

    @SuppressLint("UseSparseArrays")
    private final HashMap<Integer, MediaPlayer> players = new HashMap<Integer, MediaPlayer>();
    /**
     * Looping players paused by togglePaused, or requested while paused; started and cleared on
     * unpause.
     */
    private final ArrayList<MediaPlayer> pausedPlayers = new ArrayList<MediaPlayer>();
    /**
     * Assigned only for looping playback.
     */
    private MediaPlayer currentPlayer;
    private boolean paused;

    MusicPlayer(boolean paused) {
        this.paused = paused;
    }

    /**
     * Collects uncached ids under the lock, then creates them in one background task; if another
     * thread cached an id meanwhile, that player is kept and the new one released. Failed ids are
     * only logged, so a later play creates them again.
     */
    void preload(final Context context, int[] mediaResIds) {
        final List<Integer> ids = new ArrayList<>(mediaResIds.length);
        for (final int resId : mediaResIds) {
            synchronized (players) {
                MediaPlayer p = players.get(resId);
                if (p == null) {
                    ids.add(resId);
                }
            }
        }
        if (!ids.isEmpty()) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (Integer resId : ids) {
                        // create returns a prepared player, or null on failure.
                        MediaPlayer mp = MediaPlayer.create(context, resId);
                        if (mp != null) {
                            synchronized (players) {
                                if (players.containsKey(resId)) {
                                    mp.release();
                                } else {
                                    players.put(resId, mp);
                                }
                            }
                        } else {
                            Logger.warn(TAG, "Failed to create media for res " +
                                    Integer.toHexString(resId));
                        }
                    }
                }
            });
        }
    }

    public void play(final Context context, final int resId) {
        startPlayback(context, resId, false);
    }

    /**
     * The animator drives setVolume from 0 to 1 over four seconds and must be started on a thread
     * with a Looper; because setVolume covers every cached player, all sounds fade together.
     */
    void playWithFadeIn(final Context context, final int resId) {
        // Drives setVolume(float) through the "volume" property
        ObjectAnimator volume = ObjectAnimator.ofFloat(this, "volume", 0f, 1f);
        volume.setDuration(4000L);
        volume.start();

        startPlayback(context, resId, true);
    }

    /**
     * Only the tracked looping player is paused; one-shot sounds continue.
     */
    public void pause() {
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    /**
     * Does nothing while the paused flag is set, so this cannot override togglePaused.
     */
    public void resume() {
        if (currentPlayer != null && !paused) {
            currentPlayer.start();
        }
    }

    /**
     * Sets equal left and right volume on every cached player, not only the current one.
     */
    public void setVolume(float volume) {
        synchronized (players) {
            for (MediaPlayer p : players.values()) {
                p.setVolume(volume, volume);
            }
        }
    }

    /**
     * On a cache miss the player is created in the background, cached unless one already exists,
     * and this method runs again to take the hit branch with whichever player is cached. On a hit,
     * looping playback also mutes all players and becomes currentPlayer; when paused, looping
     * players are queued and one-shot ones are skipped, otherwise the player starts.
     */
    private void startPlayback(final Context context, final int resId, final boolean looping) {
        MediaPlayer mp;
        synchronized (players) {
            mp = players.get(resId);
        }
        if (mp == null) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    MediaPlayer mp = MediaPlayer.create(context, resId);
                    if (mp == null) {
                        Logger.warn(TAG, "Failed to create media for res " +
                                Integer.toHexString(resId));
                    } else {
                        // Looping is set before caching so the re-entered call and togglePaused
                        // see it.
                        mp.setLooping(looping);
                        synchronized (players) {
                            if (players.containsKey(resId)) {
                                mp.release();
                            } else {
                                players.put(resId, mp);
                            }
                        }
                        startPlayback(context, resId, looping);
                    }
                }
            });
        } else {
            if (looping) {
                mp.setLooping(true);
                // Mutes every cached player; playWithFadeIn's animator raises the volume again.
                setVolume(0f);
                currentPlayer = mp;
            }
            if (paused) {
                // A one-shot sound requested during pause is not played or queued.
                if (isLooping(mp)) {
                    synchronized (pausedPlayers) {
                        pausedPlayers.add(mp);
                    }
                }
            } else {
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    // A start failure is printed and the call returns normally.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Flips paused and returns true when this call paused. Pausing pauses each playing looping
     * player and queues it, while playing one-shot sounds are paused and rewound. Unpausing starts
     * every queued player and empties the queue.
     */
    boolean togglePaused() {
        final boolean isPausing;
        if (!paused) {
            paused = true;
            isPausing = true;
        } else {
            paused = false;
            isPausing = false;
        }
        synchronized (players) {
            Collection<MediaPlayer> values = players.values();
            ArrayList<MediaPlayer> playingPlayers = new ArrayList<>(values.size() / 2);
            for (MediaPlayer p : values) {
                if (p.isPlaying()) {
                    playingPlayers.add(p);
                }
            }
            if (isPausing) {
                // Looping players are paused to be resumed later, one-shot sounds are stopped
                for (MediaPlayer p : playingPlayers) {
                    if (isLooping(p)) {
                        try {
                            p.pause();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            // A looping player that fails to pause is not queued, so unpausing
                            // will not restart it.
                            continue;
                        }
                        synchronized (pausedPlayers) {
                            pausedPlayers.add(p);
                        }
                    } else {
                        // Pausing and seeking to 0 stops the sound but keeps the player prepared,
                        // so it can replay from the start.
                        p.pause();
                        p.seekTo(0);
                    }
                }
            } else {
                synchronized (pausedPlayers) {
                    for (MediaPlayer p : pausedPlayers) {
                        try {
                            p.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    // Cleared even for players whose start failed, so they are not retried.
                    pausedPlayers.clear();
                }
            }
        }
        return isPausing;
    }

    private boolean isLooping(MediaPlayer mp) {
        return mp.isLooping();
    }

    /**
     * Stops any playing player, releases all of them and empties the cache; later plays create
     * players anew in the background.
     */
    void release() {
        synchronized (players) {
            for (MediaPlayer p : players.values()) {
                if (p.isPlaying()) {
                    p.stop();
                }
                p.release();
            }
            players.clear();
        }
        // Cleared outside the lock; pause and resume do nothing until another looping playback
        // starts.
        currentPlayer = null;
    }
}
