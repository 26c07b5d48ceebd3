/*
 * Plays an intro video with timed feature captions and a start button, then hands control back
 * through a Pausable dismiss listener. onFinishInflate wires the views and a play listener. The
 * first onVideoStarted schedules a chain of delayed callbacks that cycle the captions and finally
 * swap startButton for lateStartButton. When the clip completes, the layout switches to a second,
 * looping clip. Tapping start pauses the listener, and 350 ms later resets the video and resumes
 * the listener. videoStarted is shared by the listener callbacks, startLoopVideo and resetVideo so
 * that each start and stop happens once. On a video error, the page shows a static background and
 * the start button.
 */
package com.brileto.color.phone.ringtone.flash.welcome;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.DeviceInfo;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.RemoteConfig;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.EventListener;
import com.brileto.color.phone.ringtone.flash.InterpolatorFactory;
import com.brileto.color.phone.ringtone.flash.Pausable;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SetAsHomeAnalytics2;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.view.TextureVideoView;
import com.brileto.color.phone.ringtone.flash.view.WebViewActivity;
import com.selvivo.view.TypefacedTextView;

import java.lang.ref.WeakReference;

public class StartVideoLayout extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = StartVideoLayout.class.getSimpleName();

    private View introOverlay;
    private TextureVideoView videoView;
    private TypefacedTextView feature1Text;
    private TypefacedTextView feature2Text;
    private TypefacedTextView feature3Text;
    private TypefacedTextView feature4Text;
    private View startButton;
    private View lateStartButton;
    private View footerView;
    private Pausable dismissListener;

    private MuteButton muteButton;

    /**
     * Set when the first clip starts. If start is tapped before that, it is still 0 and the logged
     * time is the time since boot.
     */
    private long playStartTime;

    /**
     * Most caption callbacks go through this Handler so that resetVideo can drop them all at once.
     * Callbacks posted with the view's own postDelayed are not in this queue and still run.
     */
    private Handler handler = new Handler();
    private boolean videoStarted = false;
    private Interpolator fadeInterpolator =
            InterpolatorFactory.createInterpolator(0.4f, 0.8f, 0.74f, 1f);
    private Context context;

    public StartVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        introOverlay = findViewById(R.id.b4s);
        videoView = findViewById(R.id.b4r);
        feature1Text = findViewById(R.id.b4u);
        feature2Text = findViewById(R.id.b4v);
        feature3Text = findViewById(R.id.b4w);
        feature4Text = findViewById(R.id.b4x);
        muteButton = findViewById(R.id.b4t);
        startButton = findViewById(R.id.b4y);
        lateStartButton = findViewById(R.id.b4z);
        footerView = findViewById(R.id.b50);
        // Each listed view is raised by the status bar height, changed in place during inflation.
        int barHeight = DisplayUtils.getStatusBarHeight(this.context);
        if (barHeight != 0) {
            View[] views = new View[]{
                    feature1Text, feature2Text, feature3Text, feature4Text, footerView, startButton,
                    lateStartButton
            };
            for (View view : views) {
                LayoutParams params = (LayoutParams) view.getLayoutParams();
                params.bottomMargin += barHeight;
            }
        }

        startButton.setOnClickListener(this);
        findViewById(R.id.b51).setOnClickListener(this);
        findViewById(R.id.b52).setOnClickListener(this);

        Context context = getContext();
        String packageName = context.getPackageName();
        context.getResources();
        // Points the view at the first clip by its numeric resource id, to be played once.
        Uri uri = Uri.parse("android.resource://" + packageName + "/2131296264");
        videoView.setVideoURI(uri);
        videoView.setLooping(false);
        // Because of the videoStarted guard, captions are scheduled only once. The looping clip
        // sets the flag before play, so its start callback does nothing.
        videoView.setPlayListener(new TextureVideoView.PlayListener() {
            @Override
            public void onVideoStarted(int width, int height) {
                if (!videoStarted) {
                    videoStarted = true;

                    playStartTime = SystemClock.elapsedRealtime();
                    Analytics.logEvent("Opening_OpenMP4_Showed");

                    slideInView(muteButton, 0, 200);
                    muteButton.startSpin();
                    scheduleFeatureAnimations();
                }
            }

            @Override
            public void onVideoError(int what, int extra) {
                // Lets the user continue without the video, with a static background and the start
                // button.
                setBackground(getResources().getDrawable(R.drawable.a5v));
                slideInView(startButton, DisplayUtils.dpToPx(75), 500);

                Analytics.logEvent("Opening_OpenMP4_PlayFailed");
            }

            @Override
            public void onVideoCompleted() {
                // The flag is cleared so that startLoopVideo will call play for the looping clip.
                videoStarted = false;
                muteButton.stopSpin();
                fadeOutView(muteButton, 200);
                startLoopVideo();
            }

            @Override
            public void onVideoStopped() {
                resetVideo();
            }
        });

        muteButton.setOnClickListener(this);

        if (ViewUtils.isSetAsHomeEnabled()) {
            SetAsHomeAnalytics2.logStartSetAsHome();
        }
    }

    /**
     * Swaps in the second clip with looping on. play is called only if no start is recorded yet.
     */
    private void startLoopVideo() {
        Context context = getContext();
        String packageName = context.getPackageName();
        context.getResources();
        Uri uri = Uri.parse("android.resource://" + packageName + "/2131296263");
        videoView.setVideoURI(uri);
        videoView.setLooping(true);

        videoView.setVisibility(View.VISIBLE);
        if (!videoStarted) {
            videoStarted = true;
            videoView.play();
        }
    }

    void setOnDismissListener(Pausable listener) {
        dismissListener = listener;
    }

    /**
     * Times are measured from the first video start: the overlay fades at 2080 ms, caption 1
     * appears at 2400, the start button at 2480 and the footer at 2600. Captions 2, 3 and 4
     * replace one another at 4000, 5680 and 7640, caption 4 fades at 9320, and the final button
     * appears at 9440. Each element slides up 75 dp.
     */
    private void scheduleFeatureAnimations() {
        int offset = DisplayUtils.dpToPx(75);

        postDelayed(() -> fadeOutView(introOverlay, 200), 2080);

        handler.postDelayed(() -> slideInView(feature1Text, offset, 600), 2400);

        postDelayed(() -> slideInView(startButton, offset, 520), 2480);

        handler.postDelayed(() -> slideInView(footerView, offset, 400), 2600);

        handler.postDelayed(() -> {
            fadeOutView(feature1Text, 40);
            slideInView(feature2Text, offset, 580);
        }, 4000);

        handler.postDelayed(() -> {
            fadeOutView(feature2Text, 40);
            slideInView(feature3Text, offset, 560);
        }, 5680);

        handler.postDelayed(() -> {
            fadeOutView(feature3Text, 40);
            slideInView(feature4Text, offset, 560);
        }, 7640);

        handler.postDelayed(() -> fadeOutView(feature4Text, 40), 9320);

        handler.postDelayed(this::showFinalButton, 9440);
    }

    /**
     * The fading startButton loses its listener so it cannot fire again. lateStartButton uses the
     * same onClick path, which treats both ids alike.
     */
    private void showFinalButton() {
        startButton.setOnClickListener(null);
        startButton.animate().alpha(0f).setDuration(320).withEndAction(() -> startButton.setVisibility(INVISIBLE))
                .start();

        lateStartButton.setOnClickListener(this);
        lateStartButton.setVisibility(View.VISIBLE);
        lateStartButton.setAlpha(0f);
        lateStartButton.animate().alpha(1f).setDuration(320).start();
    }

    /**
     * Alpha and offset are reset before animating, so a repeated call restarts the slide from the
     * offset.
     */
    private void slideInView(View view, int offset, long duration) {
        view.setVisibility(VISIBLE);
        view.setAlpha(0f);
        view.setTranslationY(offset);
        view.animate().translationY(0).alpha(1f).setDuration(duration).setInterpolator(fadeInterpolator)
                .start();
    }

    private void fadeOutView(View view, long duration) {
        view.animate().alpha(0f).setDuration(duration).withEndAction(() -> view.setVisibility(INVISIBLE))
                .start();
    }

    /**
     * The mute branch depends on muteButton.spinning. The privacy and terms pages take their URLs
     * from RemoteConfig, with an empty default, and are started from the constructor context.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b4t:
                if (muteButton.spinning) {
                    Analytics.logEventWithParam("Opening_MusicIcon_Clicked", "Type", "Open");
                    muteButton.resumeSpin();
                    videoView.unmute();
                } else {
                    Analytics.logEventWithParam("Opening_MusicIcon_Clicked", "Type", "Close");
                    muteButton.pauseSpin();
                    videoView.mute();
                }
                break;
            case R.id.b4y:
            case R.id.b4z:
                onStartClicked();
                break;
            case R.id.b51:
                Intent intent = WebViewActivity.createIntent(
                        RemoteConfig.getString("",
                                "Application","PrivacyPolicyURL"),
                        false, false);
                context.startActivity(intent);
                break;
            case R.id.b52:
                Analytics.logEvent("LauncherSettings_TermsOfService_Clicked");

                intent = WebViewActivity.createIntent(RemoteConfig.getString("","Application","TermsOfServiceURL"),
                        false, false);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * The watched time uses integer division, so 12,900 ms is logged as "12s". The default-setting
     * check logs only when its callback reports granted. The 350 ms delay outlasts the 300 ms
     * button fade. With no listener set, the page only logs and does nothing else.
     */
    private void onStartClicked() {
        Analytics.logEventWithParam("Opening_Start_Clicked", "Mp4ShowedTime",
                (SystemClock.elapsedRealtime() - playStartTime) / 1000 + "s");

        ViewUtils.checkDefaultSetting(granted -> {
            if (granted) {
                Analytics.logBooleanEvent("Opening_Start_SetAsHome_Default", true);
                if (DeviceInfo.isHuawei) {
                    Analytics.logBooleanEvent("Opening_Start_SetAsHome_Default_Huawei",
                            true);
                }
            }
        });

        if (dismissListener != null) {
            dismissListener.pause();

            if (startButton.getVisibility() == VISIBLE) {
                fadeOutView(startButton, 300);
            }
        }

        postDelayed(() -> {
            if (dismissListener != null) {
                resetVideo();
                dismissListener.resume();
            }
        }, 350);
    }

    /**
     * Consumes every touch so it does not reach views behind the page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * The bus holds the layout only through a weak reference, so the subscription does not keep
     * this view alive.
     */
    void registerGdprListener() {
        EventBus.subscribe("NOTIFICATION_GDPR_ALERT_COMPLETED", new GdprListener(this));
    }

    /**
     * videoView is null until onFinishInflate, and a GDPR event can arrive before then.
     */
    private void pauseVideo() {
        if (videoView != null) {
            videoView.play();
        }
    }

    /**
     * Stops playback only if a start was recorded. The handler queue is always cleared and the
     * captions, overlay and mute button are hidden. startButton and the footer are left as they
     * are.
     */
    private void resetVideo() {
        if (videoStarted) {
            videoView.stop();

            setBackground(getResources().getDrawable(R.drawable.a5v));
            muteButton.stopSpin();
            fadeOutView(muteButton, 200);

            videoStarted = false;
        }

        handler.removeCallbacksAndMessages(null);

        View[] views = new View[]{introOverlay, feature1Text, feature2Text, feature3Text, feature4Text, muteButton};
        for (View view : views) {
            if (view.getVisibility() == VISIBLE) {
                view.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * A static nested class, so it holds no implicit reference to the outer layout and refers to
     * it only weakly.
     */
    static class GdprListener implements EventListener {
        private WeakReference<StartVideoLayout> layoutRef;

        private GdprListener(StartVideoLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void onEvent(String event, EventData2 data) {
            if ("NOTIFICATION_GDPR_ALERT_COMPLETED".equals(event)) {
                // Unsubscribes on the first matching event, so the layout is acted on at most
                // once.
                EventBus.unsubscribe(this);

                StartVideoLayout layout = layoutRef.get();
                if (layout != null) {
                    layout.pauseVideo();
                }
            }
        }
    }
}
