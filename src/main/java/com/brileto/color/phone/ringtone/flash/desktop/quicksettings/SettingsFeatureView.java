/*
 * A full-screen quick settings panel hosted by the launcher, with brightness and media volume
 * sliders and buttons that open the system settings and the launcher settings. The launcher drives
 * it through the DesktopState callbacks: setExtras stores a pivot, setInteractive slides the panel
 * in, and setVisible slides it out, either animated or at once, and returns the launcher to the
 * workspace. Slider moves write straight to the system settings and the music stream. A
 * ContentObserver, registered while the view is attached, pulls outside changes back into the
 * sliders. A percent stored in preferences keeps the volume slider from snapping to coarse stream
 * steps, and a flag set by isVisible decides whether closing sends an interstitial gift broadcast.
 */
package com.brileto.color.phone.ringtone.flash.desktop.quicksettings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ad.InterstitialGiftBroadcastReceiver;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.InterstitialTracker;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.TouchArea;
import com.brileto.color.phone.ringtone.flash.CompositeTouchDelegate;
import com.brileto.color.phone.ringtone.flash.DesktopState;
import com.brileto.color.phone.ringtone.flash.AppContextHolder;
import com.brileto.color.phone.ringtone.flash.desktop.DragLayer;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.FlowTracker;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.Preferences2;
import com.brileto.color.phone.ringtone.flash.BackgroundExecutor;
import com.brileto.color.phone.ringtone.flash.InterpolatorFactory;
import com.brileto.color.phone.ringtone.flash.settings.LauncherSettingsActivity;

import java.util.HashMap;
import java.util.Map;

public class SettingsFeatureView extends RelativeLayout implements DesktopState {
    private static final String TAG = SettingsFeatureView.class.getName();
    final int priority = 1;
    final int initialValue = 0;

    private AudioManager audioManager;

    /**
     * Pivot taken from the launch extras; setExtras replaces it and leaves it null when the key is
     * absent.
     */
    private int[] launchPivot = new int[2];

    /**
     * True from showSettings until the next hideSettings. A second hide in a row only runs onClose
     * and ends the transition.
     */
    private boolean isShowing = false;
    /**
     * Set by isVisible and cleared by setInteractive. If it is still set when a hide finishes and
     * InterstitialTracker allows it, a gift broadcast is sent.
     */
    private boolean pendingInterstitial = false;

    private View touchTarget;
    private View brightnessButton;
    SeekBar brightnessSeekBar;
    private View volumeButton;
    SeekBar volumeSeekBar;

    ImageView moreIcon;
    ImageView arrowIcon;
    private RelativeLayout settingsPanel;

    /**
     * Time of the last call for each analytics event name, read and updated by logThrottled; the
     * two slider events are the only keys used.
     */
    private Map<String, Long> lastShownTimes = new HashMap<>(2);

    /**
     * The Handler is built on the constructing thread's looper, so onChange runs there and can
     * touch the sliders directly. The observer is registered for all of Settings.System, so it
     * filters by URI itself.
     */
    private ContentObserver settingsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Logger.verbose(TAG, "mSettingsObserver onChange(selfChange=" + selfChange + ", uri=" + uri + ")");
            if (uri != null && (uri.equals(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS))
                    || uri.equals(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE)))) {

                // A setProgress call from code reports fromUser=false, so this sync does not write
                // the setting back. The comparison skips redundant updates: system value 128 maps
                // to 50, and a slider already at 50 is left alone.
                int systemBrightness = getBrightness();
                int seekBarBrightness = brightnessSeekBar.getProgress();
                if (seekBarBrightness != systemBrightness) {
                    brightnessSeekBar.setProgress(systemBrightness);
                    // The window is updated too, because this window may still carry an override
                    // from an earlier slide that would hide the new system level.
                    setWindowBrightness(systemBrightness);
                }
            }
            // Any URI under the system volume settings resyncs the slider through getMediaVolume,
            // which keeps the stored percent while it still matches the stream.
            if (uri != null && uri.toString().contains("content://settings/system/volume")) {
                volumeSeekBar.setProgress(getMediaVolume());
            }
        }
    };

    private Launcher launcher;

    public SettingsFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view must be inflated with a Launcher context; any other context fails this cast.
        launcher = (Launcher) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        touchTarget = findViewById(R.id.ahb);
        brightnessButton = findViewById(R.id.ahc);
        brightnessSeekBar = (SeekBar) findViewById(R.id.ahd);
        volumeButton = findViewById(R.id.ahe);
        volumeSeekBar = (SeekBar) findViewById(R.id.ahf);
        View moreButton = findViewById(R.id.ah7);
        View launcherSettingsButton = findViewById(R.id.ah8);
        moreIcon = (ImageView) findViewById(R.id.ah9);
        arrowIcon = (ImageView) findViewById(R.id.ah_);
        settingsPanel = (RelativeLayout) findViewById(R.id.iq);

        initAudioManager();

        // Wrapped in post so the hit rects are read after inflation, once layout has had a chance
        // to run. Each button's touch area is stretched 10dp up and 20dp down, and all of them go
        // to touchTarget through one composite delegate.
        touchTarget.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                CompositeTouchDelegate touchDelegate = new CompositeTouchDelegate(touchTarget);
                View[] views = {brightnessButton, volumeButton};

                for(View view : views) {
                    view.getHitRect(rect);
                    Logger.verbose("TouchDelegate", "rect : " + rect);
                    rect.top -= DisplayUtils.dpToPx(10.0f);
                    rect.bottom += DisplayUtils.dpToPx(20.0f);
                    touchDelegate.addDelegate(new TouchArea(rect, view, (int) view.getX()));
                }
                touchTarget.setTouchDelegate(touchDelegate);
            }
        });

        // Each slider is seeded before its listener is attached, so seeding triggers no writes.
        brightnessSeekBar.setProgress(getBrightness());
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags are acted on. Writing needs WRITE_SETTINGS; when the grant is
                // missing, canWriteSettings opens the grant screen instead and this change is
                // dropped.
                if (fromUser) {
                    if (canWriteSettings()) {
                        logThrottled("QuickSettings_Brightness_Slided");
                        // Manual mode is set first so automatic brightness cannot override the
                        // chosen level. setBrightnessMode briefly sets the window to the old
                        // system level before setBrightness applies the new one.
                        setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        setBrightness(progress);
                    }
                }
            }
        });

        volumeSeekBar.setProgress(getMediaVolume());
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            // Preview player owned by this listener. It is replaced each time the thumb is
            // released and released through BackgroundExecutor.
            private MediaPlayer mediaPlayer;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    logThrottled("QuickSettings_Volume_Slided");
                    setMediaVolume(progress);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A preview that is still playing is moved to a local and cleared from the field,
                // then stopped and released in the background, so each drag plays a fresh sample
                // from the start.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    final MediaPlayer mediaPlayer = this.mediaPlayer;
                    this.mediaPlayer = null;
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        BackgroundExecutor.execute(() -> mediaPlayer.release());
                    }
                }
                // MediaPlayer.create returns null when the sample cannot be prepared; in that case
                // no preview plays.
                this.mediaPlayer = MediaPlayer.create(getContext(), R.raw.m);
                if (mediaPlayer != null) {
                    // On completion the player releases itself, and it clears the field only if no
                    // newer player has replaced it.
                    mediaPlayer.setOnCompletionListener((mp) -> {
                        BackgroundExecutor.execute(() -> mp.release());
                        if (mediaPlayer == mp) {
                            mediaPlayer = null;
                        }
                    });
                    mediaPlayer.start();
                }
            }
        });

        moreButton.setOnClickListener((view) -> {
            Analytics.logEvent("QuickSettings_MoreSettings");
            ActivityLauncher.startActivity(launcher, new Intent(android.provider.Settings.ACTION_SETTINGS));
        });

        launcherSettingsButton.setOnClickListener((view) -> {
            Intent intent = new Intent(launcher, LauncherSettingsActivity.class);
            intent.putExtra("launcher_settings_source", 1);
            launcher.startActivity(intent);
            Analytics.logEvent("QuickSettings_LauncherSettings_Clicked");
        });
    }

    private void initAudioManager() {
        audioManager = (AudioManager)launcher.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Opens the panel. It notifies the launcher, runs the state manager's 250 ms open animator,
     * and slides the panel up while fading it in. The launcher state becomes SETTINGS_FEATURE only
     * if this view is still the state manager's top view when the slide ends.
     */
    private void showSettings(final int[] pivot) {
        if (launcher != null) {
            ViewUtils.beginTransition(launcher);

            launcher.onSettingsOpening();
            isShowing = true;
            setVisibility(View.VISIBLE);
            onOpen();

            // Both icons start hidden. The visibility listener shows the arrow when it reports
            // false. It shows the more icon when it reports true and LauncherSettingsActivity
            // reports one of its audio, display, Wi-Fi or system screens as shown.
            moreIcon.setVisibility(INVISIBLE);
            arrowIcon.setVisibility(INVISIBLE);
            ViewUtils.addVisibilityListener((visible) -> {
                if (!visible) {
                    arrowIcon.setVisibility(VISIBLE);
                } else if (LauncherSettingsActivity.isAudioSettingsShown() || LauncherSettingsActivity.isDisplaySettingsShown()
                        || LauncherSettingsActivity.isWifiSettingsShown() || LauncherSettingsActivity.isSystemSettingsShown()) {
                    moreIcon.setVisibility(VISIBLE);
                }
            });

            ValueAnimator animator = launcher.getStateManager().createOpenAnimator(250);
            if (animator != null) {
                animator.start();
            }

            settingsPanel.setVisibility(View.VISIBLE);
            settingsPanel.setAlpha(0);
            // The slide starts 40% of the screen height below its rest position: on a 2000 px tall
            // screen, 800 px low.
            settingsPanel.setTranslationY(DisplayUtils.getScreenHeight(launcher) * 0.4f);
            settingsPanel.animate().translationY(0).alpha(1f).setInterpolator(InterpolatorFactory.cubicBezier(0.25f, 0.1f, 0.25f, 1.0f)).setDuration(250)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (launcher.getStateManager().getTopView() instanceof SettingsFeatureView) {
                                launcher.setState(Launcher.LauncherState.SETTINGS_FEATURE);
                            }
                        }
                    }).start();

            // The drag layer is reset to scale 1 and full opacity.
            DragLayer dragLayer = launcher.getDragLayer();
            dragLayer.setScaleX(1.0f);
            dragLayer.setScaleY(1.0f);
            dragLayer.setAlpha(1.0f);
        }
    }

    /**
     * Closes the panel. endTransition and onClose run on every call, but the rest runs once per
     * show because of isShowing. The animated path slides the panel down 35% of the screen height
     * and fades it over 150 ms. It calls onSettingsClosing when the animation starts and returns
     * to WORKSPACE at the end only if the state manager has no top view. The immediate path
     * cancels the launcher animator and sets WORKSPACE unconditionally. Both paths hide this view
     * and may send the interstitial gift broadcast.
     */
    private void hideSettings(boolean animated) {
        // The instanceof test also rejects a null launcher.
        if (launcher instanceof Launcher) {

            ViewUtils.endTransition(launcher);

            onClose();
            if (isShowing) {
                isShowing = false;

                DragLayer dragLayer = launcher.getDragLayer();
                if (animated) {
                    settingsPanel.animate().translationY(DisplayUtils.getScreenHeight(launcher) * 0.35f).alpha(0).setInterpolator(new LinearInterpolator()).setDuration(150)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    launcher.onSettingsClosing();
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (launcher.getStateManager().getTopView() == null) {
                                        launcher.setState(Launcher.LauncherState.WORKSPACE);
                                    }
                                    setVisibility(View.INVISIBLE);
                                    if (pendingInterstitial && InterstitialTracker.shouldShowInterstitial()) {
                                        InterstitialGiftBroadcastReceiver.sendGiftBroadcast(launcher, true, InterstitialGiftBroadcastReceiver.GiftSource.SETTINGS.getValue());
                                    }
                                }
                            }).start();
                    ValueAnimator animator = launcher.getStateManager().createCloseAnimator(150);
                    if (animator != null) {
                        animator.start();
                    }
                    dragLayer.setScaleX(1.0f);
                    dragLayer.setScaleY(1.0f);
                    dragLayer.setAlpha(1.0f);
                } else {
                    launcher.getAnimator().cancel();
                    launcher.setState(Launcher.LauncherState.WORKSPACE);
                    launcher.onSettingsClosing();
                    setVisibility(View.INVISIBLE);
                    dragLayer.setScaleX(1.0f);
                    dragLayer.setScaleY(1.0f);
                    dragLayer.setAlpha(1.0f);
                    if (pendingInterstitial && InterstitialTracker.shouldShowInterstitial()) {
                        InterstitialGiftBroadcastReceiver.sendGiftBroadcast(launcher, true, InterstitialGiftBroadcastReceiver.GiftSource.SETTINGS.getValue());
                    }
                }
            }
        }
    }

    /**
     * Empty hooks called from showSettings and hideSettings; a subclass can override them.
     */
    public void onOpen() {
    }

    public void onClose() {
    }

    // DesktopState
    @Override
    public void setExtras(Map<String, Object> map) {
        // Throws ClassCastException if the stored value is not an int[]; a missing key leaves
        // launchPivot null.
        launchPivot = (int[]) map.get("launch.pivot");
    }

    @Override
    public void setInteractive(boolean interactive) {

        // Showing always starts with the interstitial flag cleared; only a later isVisible call
        // sets it again.
        pendingInterstitial = false; // reset
        showSettings(launchPivot);
    }

    @Override
    public void onEnter() {
        FlowTracker.trackEnter("V-UsefulFeature");
    }

    @Override
    public void setOverlayEnabled(boolean b) {
        // Finishes this view in the state manager without animation and records the exit for flow
        // tracking.
        switchToPanel(false);
        FlowTracker.trackExit("V-UsefulFeature");
    }

    @Override
    public void setVisible(boolean visible) {

        // The flag picks the hide style: true animates, false hides at once.
        hideSettings(visible);
    }

    @Override
    public void onExit() {

    }

    @Override
    public boolean isTransitionTo(DesktopState state) {
        // Only a transition to no state reports true.
        return state == null;
    }

    @Override
    public boolean isVisible() {
        // Every call sets the interstitial flag for the next hide and reports the view as not
        // visible.
        pendingInterstitial = true;
        return false;
    }

    @Override
    public String getDescription() {
        return "Settings";
    }

    // DesktopState end

    public void switchToPanel(boolean animated) {
        launcher.getStateManager().finishView(animated, this);
    }

    /**
     * Writes the mode and then updates the window to match. Automatic clears the window override
     * so the system brightness applies. Manual pins the window to the current system level as a
     * fraction: system value 255 gives 100, which becomes 1.0f.
     */
    private void setBrightnessMode(int mode) {
        putSystemSetting(Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        WindowManager.LayoutParams layoutParams = launcher.getWindow().getAttributes();
        if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            layoutParams.screenBrightness = getBrightness() / 100.0f;
        }
        launcher.getWindow().setAttributes(layoutParams);
    }

    /**
     * Reads the system level, or uses 0 if it cannot be read, and scales it to the slider's
     * percent: 128 gives round(50.2) = 50.
     */
    private int getBrightness() {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(launcher.getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Maps the system range 0..255 to a percentage
        brightness = Math.round(brightness * 0.39215687f);
        Logger.verbose(TAG, "Brightness: " + brightness);
        return brightness;
    }

    private void setBrightness(int level) {
        // Level 0 is raised to 1, so neither the window nor the system value is ever set to 0. For
        // example, 50 sets the window to 0.5 and the system value to round(127.5) = 128. Level 0
        // becomes 1 and is stored as round(2.55) = 3.
        level = level == 0 ? 1 : level;
        Logger.verbose(TAG, "setBrightness: " + level);
        setWindowBrightness(level);
        putSystemSetting(Settings.System.SCREEN_BRIGHTNESS, Math.round(level * 2.55f));
    }

    /**
     * The window override takes effect at once for this activity, apart from the system setting.
     */
    private void setWindowBrightness(int level) {
        WindowManager.LayoutParams layoutParams = launcher.getWindow().getAttributes();
        layoutParams.screenBrightness = level / 100.0f;
        launcher.getWindow().setAttributes(layoutParams);
    }

    private int getMediaVolume() {
        // The stored percent is used while it still matches the real stream volume, and -1 means
        // it was never stored. Derived example: step 7 of 15 gives 46.
        int volume = Preferences2.getStore(AppContextHolder.appContext).getInt(
                "PREF_KEY_LAUNCHER_SETTINGS_VOLUME_DISPLAY_VALUE", -1);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A stored percent that no longer matches, for example after the stream was changed
        // elsewhere, is replaced by the stream-derived value but is not written back.
        if (volume < 0 || (int) (volume / 100.0f * maxVolume) != streamVolume) {
            volume = (int) ((float) streamVolume / maxVolume * 100.0f);
        }
        Logger.verbose(TAG, "Volume: " + volume);
        return volume;
    }

    private void setMediaVolume(int percent) {
        Logger.verbose(TAG, "setMediaVolume: " + percent);
        // The percent is saved before the audio call, so the slider keeps its exact position even
        // when the stream has coarse steps.
        Preferences2.getStore(AppContextHolder.appContext).putInt("PREF_KEY_LAUNCHER_SETTINGS_VOLUME_DISPLAY_VALUE", percent);
        try {
            // Truncation maps the percent to a stream step: 50 of a maximum of 15 gives 7.
            // getMediaVolume later checks (int)(0.5*15) = 7 against the stream and keeps 50. Flags
            // 0 ask for no system volume UI. If this call is refused, the percent is already
            // stored, and getMediaVolume's mismatch check falls back to the stream value.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (percent / 100.0f * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void putSystemSetting(String settingName, int value) {
        ContentResolver contentResolver = launcher.getContentResolver();
        try {
            // Without WRITE_SETTINGS the SecurityException is printed and the write is skipped;
            // callers go on as if it had succeeded.
            Settings.System.putInt(contentResolver, settingName, value);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    // Logs the event at most once per 20 seconds of continuous sliding
    private void logThrottled(String eventName) {
        // The time is recorded on every call, so each call less than 20 s after the previous one
        // postpones the next log. Example: calls at 0 s, 5 s and 30 s log at 0 s, since a missing
        // entry counts as time 0, and again at 30 s, since 25 s have passed since the call at 5 s.
        Long lastShownTime = lastShownTimes.get(eventName);
        long lastShownTimn = lastShownTime != null ? lastShownTime : 0;
        lastShownTimes.put(eventName, System.currentTimeMillis());
        if (System.currentTimeMillis() - lastShownTimn > 20000) {
            Analytics.logEvent(eventName);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean canWriteSettings() {
        // Below Android M this always returns true. From M on, a missing grant opens the
        // manage-write-settings screen and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(launcher)) {
            ActivityLauncher.launchSettings(launcher, "android.settings.action.MANAGE_WRITE_SETTINGS", true);
            return false;
        }
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        FeatureFlags2.register(launcher);

        // Descendant URIs are included so the brightness, brightness mode and volume URIs all
        // reach settingsObserver; onDetachedFromWindow unregisters it.
        launcher.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        launcher.getContentResolver().unregisterContentObserver(settingsObserver);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed, so nothing under the panel receives it.
        return true;
    }

    /**
     * A listener that does nothing, so the sliders' anonymous listeners override only the
     * callbacks they need.
     */
    static class SeekBarChangeAdapter implements SeekBar.OnSeekBarChangeListener {
        private SeekBarChangeAdapter() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
