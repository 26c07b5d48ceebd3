/*
 * Tracks how long and how often a promoted game is played in this view, and ends the promotion
 * once a limit is passed. Each onPlayFinished call hides the view, adds one play and the time
 * elapsed since startTime, then clears startTime. When the limit is passed, reset hides the view,
 * zeroes the counters, drops the child views and the game session, and unregisters the pending ad
 * callback. GamePromotionReporter is then told that the promotion finished for gameType.
 */
package com.brileto.color.phone.ringtone.flash.game;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.brileto.color.phone.ringtone.flash.AdLoadCallback;
import com.brileto.color.phone.ringtone.flash.AdManager;
import com.brileto.color.phone.ringtone.flash.AdPlacements;
import com.brileto.color.phone.ringtone.flash.GamePromotionReporter;
import com.brileto.color.phone.ringtone.flash.GameSession;

public class GamePromotionDesktopView extends FrameLayout {
    public boolean isShown = false;
    public LottieAnimationView animationView;
    private String gameType;
    private GameSession gameSession;
    private AdLoadCallback pendingCallback;
    private boolean isLoaded = false;
    /**
     * Wall-clock start of the current play in milliseconds. Zero means no play is running, so
     * onPlayFinished does nothing.
     */
    private long startTime;
    private long playedTime;
    private long playCount;

    public GamePromotionDesktopView(Context context) {
        this(context, null);
    }

    public GamePromotionDesktopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GamePromotionDesktopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Nulling gameSession after release means a second call skips the release.
     */
    private void clearView() {
        removeAllViews();
        animationView = null;

        isLoaded = false;

        if (gameSession != null) {
            gameSession.release();
            gameSession = null;
        }
    }

    public final void onPlayFinished() {
        if (startTime != 0) {
            setVisibility(GONE);
            playCount++;
            // Example: plays of 12 s and 20 s add up to 32000 ms, which passes the limit on the
            // second call. Three plays of 5 s each stop on the third call, by count.
            playedTime += System.currentTimeMillis() - startTime;
            // Zeroing startTime makes a repeated call do nothing until a new start time is set.
            startTime = 0;

            // Stop the promotion after more than 30 seconds of play in total or after 3 plays.
            if (playedTime > 30 * 1000 || playCount >= 3) {
                reset();
                GamePromotionReporter.onPromotionFinished(gameType);
            }
        }
    }

    private void reset() {
        setVisibility(GONE);
        isShown = false;
        playCount = 0;
        playedTime = 0;
        clearView();
        releaseCallback();
    }

    /**
     * The null check and the clearing make a repeated call do nothing. The callback is removed
     * from whichever placement AdPlacements.getPlacement() returns at call time.
     */
    private void releaseCallback() {
        if (pendingCallback != null) {
            AdManager.removeCallback(AdPlacements.getPlacement(), pendingCallback);
            pendingCallback = null;
        }
    }

    /**
     * Unknown codes give an empty string. gameType must not be null, since a switch on a null
     * String throws NullPointerException.
     */
    private String getShowingTypeString() {
        String type = "";
        switch (gameType) {
            case "49":
                type = "LegendStone";
                break;
            case "41":
                type = "RushDunk";
                break;
            case "42":
                type = "SharpDunk";
                break;
            case "1":
                type = "Basketball";
                break;
            case "50":
                type = "DriftRacing";
                break;
            case "lucky":
                type = "Lucky";
                break;
        }
        return type;
    }
}
