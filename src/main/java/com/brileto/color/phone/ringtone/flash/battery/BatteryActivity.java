/*
 * Shows a battery screen that picks a state from the frozen flag, the battery level and RAM usage,
 * then plays a staged reveal of status text, message and a flash button. For states other than
 * HEALTHY it first scans app usage, shows up to five app icons and counts the scanned total up on
 * screen before the reveal, and an empty scan switches the screen to healthy instead. The button
 * then opens either the result page or the clean activity with the scan results. Level and
 * charging updates reach the battery view through a monitor listener held from onResume to onStop,
 * and a registered finish event closes the activity.
 */
package com.brileto.color.phone.ringtone.flash.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.AppUsageScanner;
import com.brileto.color.phone.ringtone.flash.BaseActivity2;
import com.brileto.color.phone.ringtone.flash.BatteryMonitor2;
import com.brileto.color.phone.ringtone.flash.BatteryStatus;
import com.brileto.color.phone.ringtone.flash.BatteryUtils;
import com.brileto.color.phone.ringtone.flash.ChargingState;
import com.brileto.color.phone.ringtone.flash.ClickTracker;
import com.brileto.color.phone.ringtone.flash.DebugFlags;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.EventListener;
import com.brileto.color.phone.ringtone.flash.FlowTracker;
import com.brileto.color.phone.ringtone.flash.InterpolatorFactory;
import com.brileto.color.phone.ringtone.flash.Analytics3;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.PerfTrace;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ResultPageAds;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;
import com.brileto.color.phone.ringtone.flash.view.RevealFlashButton;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;

public class BatteryActivity extends BaseActivity2 implements EventListener {
    public static final String TAG = BatteryActivity.class.getSimpleName();

    /**
     * Views that slide into place start 20 dp lower and are animated back to a translation of 0.
     */
    private static final int slideInOffset = DimenUtils.dpToPx(20f);
    /**
     * The title moves 20 dp upward while it fades out.
     */
    private static final int slideOutOffset = -DimenUtils.dpToPx(20f);

    private ViewGroup rootContainer;
    private BatteryView batteryView;
    private RevealFlashButton flashButton;
    private View settingsButton;

    private ViewGroup appIconsContainer;
    private ViewGroup chargingContainer;

    private TextView percentText;
    private TextView titleText;
    private TextView statusText;
    private TextView messageText;

    private ValueAnimator countAnimator;
    private Interpolator interpolator;
    /**
     * Set by determineState and read by updateStatusViews, getStatusName and the flash button
     * click; resetToHealthy switches it to HEALTHY after an empty scan.
     */
    enum State { HEALTHY, HEALTHY_ANDROID_O, LOW_BATTERY, CAREFUL }
    private State batteryState;

    /**
     * Lets onResume skip its level update on the first call, because the layout listener in
     * onCreate sets the level on first layout.
     */
    private boolean firstResume = true;
    /**
     * Read once in onCreate; when true, determineState picks HEALTHY whatever the level or RAM
     * usage.
     */
    private boolean batteryFrozen;
    private BatteryMonitor2.BatteryListener batteryListener;

    /**
     * Package names from the scan, sent to the clean activity; the ArrayList cast in the click
     * listener relies on this being an ArrayList.
     */
    private List<String> scannedList = new ArrayList<>();
    /**
     * Number of scanned packages; it sets the final counter text, the count animation length and
     * how many icons are built.
     */
    private int scanCount;
    /**
     * Sum of saved minutes over every scan entry, reset when a scan starts and sent to the clean
     * activity.
     */
    private int savedTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PerfTrace.begin("BatteryActivity#onCreate");

        super.onCreate(savedInstanceState);
        SystemBarUtils.setLightStatusBar(this);
        BatteryUtils.prepare();
        setContentView(R.layout.bn);
        // setupListeners sets click listeners on flashButton and settingsButton at once, so the
        // views must be bound first.
        bindViews();
        setupCountAnimator();
        setupListeners();

        // Must exist before updateStatusViews, whose HEALTHY branch passes it to the status
        // animation.
        interpolator = InterpolatorFactory.create(0.43f, 0.7f, 0.74f, 1.f);
        boolean charging = isCharging(BatteryMonitor2.getInstance().getChargingState());
        batteryView.setChargingState(charging);

        // Read before determineState, which checks this flag before anything else.
        batteryFrozen = BatteryUtils.isBatteryFrozen();
        batteryView.setBatteryFrozenState(batteryFrozen);

        // The state must be set before updateStatusViews, which switches on it.
        determineState();
        updateStatusViews();

        // Waits for the first layout so the battery view has its size before animating; the
        // listener removes itself, so the level animation runs only once.
        rootContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                rootContainer.removeOnLayoutChangeListener(this);
                rootContainer.post(() -> batteryView.animateToBatteryLevel(BatteryStatus.getInstance().getLevel()));
            }
        });

        // Events for this id reach onEvent, which finishes the activity; the registration is
        // dropped in onDestroy.
        Analytics3.register("finish_battery_activity", this);
        ResultPageAds.preloadAds();
        PerfTrace.end();
    }

    /**
     * HEALTHY shows its status and message right away. The other three branches hide the status
     * and message and start a scan, and the count animator's end listener or resetToHealthy
     * reveals them later. Each branch sets the same 27 dp bounds on its icon, because
     * setCompoundDrawables draws the drawable at the bounds it is given.
     */
    private void updateStatusViews() {
        int iconSize = DimenUtils.dpToPx(27f);
        switch (batteryState) {
            case HEALTHY:
                // Hide title
                titleText.setAlpha(0f);
                // Set status
                Drawable healthyIcon = getResources().getDrawable(R.drawable.a10);
                healthyIcon.setBounds(0, 0, iconSize, iconSize);
                statusText.setCompoundDrawables(healthyIcon, null, null, null);
                statusText.setTextColor(0xFF56B334);
                statusText.setText(R.string.j6);
                statusText.setAlpha(0f);
                statusText.setTranslationY(slideInOffset);
                // Set message
                messageText.setText(R.string.iy);
                // With no scan in this state, the message fades in directly over 800 ms.
                messageText.animate()
                        .withLayer()
                        .alpha(1f)
                        .setDuration(800)
                        .start();
                // Animate
                statusText.animate()
                        .withLayer()
                        .translationY(0)
                        .alpha(1f)
                        .setDuration(400)
                        .setInterpolator(interpolator)
                        .withEndAction(() -> {
                            // The button appears only after the status slide-in ends, and its
                            // sweep starts 1 s after that.
                            flashButton.animateIn();
                            flashButton.postDelayed(() -> flashButton.animateSweep(), 1000);
                        })
                        .start();
                // Hide charging container
                chargingContainer.setAlpha(0);
                break;
            // The title and charging container are shown at once, while the status and message
            // wait for the scan result.
            case HEALTHY_ANDROID_O:
                // Set title
                titleText.setAlpha(1f);
                chargingContainer.setAlpha(1f);
                // Set status
                Drawable healthyAndroidOIcon = getResources().getDrawable(R.drawable.a10);
                healthyAndroidOIcon.setBounds(0, 0, iconSize, iconSize);
                statusText.setCompoundDrawables(healthyAndroidOIcon, null, null, null);
                statusText.setTextColor(0xFF56B334);
                statusText.setText(R.string.j6);
                statusText.setAlpha(0f);
                statusText.setTranslationY(slideInOffset);
                // Set message
                messageText.setText(R.string.iy);
                messageText.setAlpha(0f);
                // Scan
                startScan();
                break;
            case LOW_BATTERY:
                chargingContainer.setAlpha(1f);

                // Prepare apps list for scanning
                appIconsContainer.setAlpha(0f);
                appIconsContainer.setTranslationY(slideInOffset);
                // Prepare title
                titleText.setAlpha(1f);
                titleText.setTranslationY(0);
                // Set status
                Drawable lowBatteryIcon = getResources().getDrawable(R.drawable.a1g);
                lowBatteryIcon.setBounds(0, 0, iconSize, iconSize);
                statusText.setCompoundDrawables(lowBatteryIcon, null, null, null);
                statusText.setTextColor(0xFFFF4F3D);
                statusText.setText(R.string.j8);
                statusText.setAlpha(0f);
                statusText.setTranslationY(slideInOffset);
                // Set message
                messageText.setAlpha(0f);
                messageText.setText(R.string.j9);
                // Scan
                startScan();
                break;
            case CAREFUL:
                chargingContainer.setAlpha(1f);

                // Prepare apps list for scanning
                appIconsContainer.setAlpha(0f);
                appIconsContainer.setTranslationY(slideInOffset);
                // Prepare title
                titleText.setAlpha(1f);
                titleText.setTranslationY(0);
                // Set status
                Drawable careIcon = getResources().getDrawable(R.drawable.a1g);
                careIcon.setBounds(0, 0, iconSize, iconSize);
                statusText.setCompoundDrawables(careIcon, null, null, null);
                statusText.setTextColor(0xFFFF4F3D);
                statusText.setText(R.string.j0);
                statusText.setAlpha(0f);
                statusText.setTranslationY(slideInOffset);
                // Set message
                messageText.setAlpha(0f);
                // Scan
                startScan();
                break;
            default:
                break;
        }
        // Logged on every call, using the label from getStatusName for the chosen state.
        Analytics.logEventWithParam("Battery_Homepage_Show", "type", getStatusName());
    }

    @Override
    public void onStart() {
        super.onStart();
        FlowTracker.start("Clean");
    }

    /**
     * Maps the state to the label sent with analytics events; both healthy variants report as
     * Healthy.
     */
    private String getStatusName() {
        String statusName = "";
        switch (batteryState) {
            case HEALTHY:
            case HEALTHY_ANDROID_O:
                statusName = "Healthy";
                break;
            case LOW_BATTERY:
                statusName = "LowBattery";
                break;
            case CAREFUL:
                statusName = "Careful";
                break;
        }
        return statusName;
    }

    // Determines which state is shown on launch.
    private void determineState() {
        // Worked cases: a frozen battery always gives HEALTHY. Otherwise a level of 19 gives
        // LOW_BATTERY while 20 falls through, and RAM usage of 51 gives CAREFUL while 50 gives
        // HEALTHY.
        if (batteryFrozen) {
            batteryState = State.HEALTHY;
        } else if (BatteryStatus.getInstance().getLevel() < 20) {
            batteryState = State.LOW_BATTERY;
        } else if (BatteryStatus.getInstance().getRamUsage() > 50) {
            // RAM usage is passed to the battery view only in the CAREFUL case.
            batteryView.setRamUsage(BatteryStatus.getInstance().getRamUsage());
            batteryState = State.CAREFUL;
        } else {
            batteryState = State.HEALTHY;
        }
    }

    private void bindViews() {
        rootContainer = (ViewGroup) ViewUtils.find(this, R.id.iq);
        // Lays the content out as if fullscreen, so it can extend under the status bar.
        rootContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        batteryView = (BatteryView) ViewUtils.find(this, R.id.p6);
        flashButton = (RevealFlashButton) ViewUtils.find(this, R.id.gf);
        appIconsContainer = (ViewGroup) ViewUtils.find(this, R.id.pf);
        chargingContainer = (ViewGroup) ViewUtils.find(this, R.id.pd);

        percentText = (TextView) ViewUtils.find(this, R.id.pg);
        titleText = (TextView) ViewUtils.find(this, R.id.pe);
        statusText = (TextView) ViewUtils.find(this, R.id.p7);
        messageText = (TextView) ViewUtils.find(this, R.id.ph);

        settingsButton = ViewUtils.find(this, R.id.p5);
        // The settings button is removed from layout when settings are disabled, so it takes no
        // space.
        if (!ChargingState.isSettingsEnabled()) {
            settingsButton.setVisibility(View.GONE);
        }
    }

    /**
     * A single animator serves every count; its duration is set before each start, in the scan
     * success and failure handlers.
     */
    private void setupCountAnimator() {
        countAnimator = ValueAnimator.ofFloat(0F, 1F);
        countAnimator.addUpdateListener(valueAnimator -> {
            // Counts from 0 toward scanCount and truncates: with 7 apps, a fraction of 0.5 shows
            // 3.
            int percent = (int) (valueAnimator.getAnimatedFraction() * scanCount);
            percentText.setText(String.valueOf(percent));
        });
        countAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the exact total, because truncation can leave the last update below it.
                percentText.setText(String.valueOf(scanCount));

                titleText.animate()
                        .withLayer()
                        .translationY(slideOutOffset)
                        .alpha(0f)
                        .setDuration(400)
                        .start();

                // 80 ms after the title starts fading, the icons, message and status come in
                // together, and the button follows the status as in the HEALTHY case.
                titleText.postDelayed(() -> {
                    appIconsContainer.animate()
                            .withLayer()
                            .translationY(0)
                            .alpha(1f)
                            .setDuration(400)
                            .start();

                    messageText.animate()
                            .withLayer()
                            .alpha(1f)
                            .setDuration(800)
                            .start();

                    statusText.animate()
                            .withLayer()
                            .setInterpolator(interpolator)
                            .translationY(0)
                            .alpha(1f)
                            .setDuration(400)
                            .withEndAction(() -> {
                                flashButton.animateIn();
                                flashButton.postDelayed(() -> flashButton.animateSweep(), 1000);
                            })
                            .start();
                }, 80);


            }
        });
    }

    private void setupListeners() {
        // Temperature and remaining time are ignored; only charging state and level reach the
        // battery view.
        batteryListener = new BatteryMonitor2.BatteryListener() {
            @Override
            public void onTemperatureChanged(float from, float to) {
            }

            @Override
            public void onRemainingTime(int minutes) {
            }

            @Override
            public void onStateChanged(BatteryMonitor2.ChargingState from, BatteryMonitor2.ChargingState to) {
                batteryView.setChargingState(isCharging(to));
            }

            @Override
            public void onLevelChanged(int from, int to) {
                // The level is set only when it actually changed, and the charging state is read
                // again from the monitor with it.
                if (from != to) {
                    batteryView.setBatteryLevel(to);
                    batteryView.setChargingState(isCharging(BatteryMonitor2.getInstance().getChargingState()));
                }
            }
        };

        flashButton.setOnClickListener(v -> {
            Analytics.logEventWithParam("Battery_Homepage_BtnClicked", "type", getStatusName());

            // HEALTHY, whether chosen at launch or set by resetToHealthy, opens the result page;
            // the other states open the clean activity with the scan list and saved minutes.
            if (batteryState == State.HEALTHY) {
                ResultPageActivity.start(BatteryActivity.this, true, 0, 0, false);
            } else {
                Intent intent = new Intent(BatteryActivity.this, BatteryCleanActivity.class);
                intent.putStringArrayListExtra("scanned_list", (ArrayList<String>) scannedList);
                intent.putExtra("save_time", savedTime);
                intent.putExtra("come_from_main_page", true);
                // Forwards the flag from the intent that started this activity, or false when it
                // is absent.
                intent.putExtra("isFromNewChargingReport", getIntent().getBooleanExtra("isFromNewChargingReport", false));
                startActivity(intent);
                // Passing 0 for both animations turns off the transition between the two
                // activities.
                overridePendingTransition(0, 0);
            }
        });

        settingsButton.setOnClickListener(v -> {
            ActivityLauncher.start(BatteryActivity.this, new Intent(BatteryActivity.this, BatterySettingsActivity.class));
            ClickTracker.trackClick();
        });
    }

    /**
     * savedTime is zeroed before the scan, so it holds only this scan's minutes. On success the
     * result is shown no sooner than 1 s after the scan began; on failure the count ends at once.
     */
    private void startScan() {
        final long scanStart = SystemClock.elapsedRealtime();
        savedTime = 0;
        AppUsageScanner.getInstance().scan(new AppUsageScanner.Callback() {
            @Override
            public void onSuccess(final List<HSAppUsageInfo> data) {
                // Elapsed time goes to postWithMinDelay, which pads it up to the 1 s minimum.
                final long elapsed = SystemClock.elapsedRealtime() - scanStart;
                Logger.debug(TAG, "Scan success, cost time: " + elapsed);

                if (data.size() == 0) {
                    Logger.debug(TAG, "Empty scan result");
                    // No background usage, going to be healthy.
                    postWithMinDelay(() -> resetToHealthy(), elapsed, 1000);
                    return;
                }

                // Names are appended to the list, and scanCount is the list's total after
                // appending.
                scannedList.addAll(BatteryUtils.toPackageNames(data));
                scanCount = scannedList.size();

                Logger.debug(TAG, "Scan result count: " + scanCount);

                postWithMinDelay(() -> {
                    int size = DimenUtils.dpToPx(27f);
                    int overlap = DimenUtils.dpToPx(23f);
                    // Every entry adds its saved minutes, but only the first five get an icon, and
                    // each icon after the first has a 23 dp left margin. With 8 entries, five
                    // icons are built here and the extra icon below makes six.
                    for (int i = 0; i < scanCount; i++) {
                        HSAppUsageInfo info = data.get(i);
                        savedTime = savedTime + info.getSavedMinutes();

                        if (i < 5) {
                            Drawable icon = DebugFlags.getInstance().getIconCache().getIcon(info.getPackageName());
                            ImageView imageView = new ImageView(BatteryActivity.this);
                            imageView.setImageDrawable(icon);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                            if (i != 0) {
                                params.leftMargin = overlap;
                            }
                            appIconsContainer.addView(imageView, params);
                        }
                    }
                    // With more than five results one extra icon is appended; clicking it only
                    // logs an event.
                    if (scanCount > 5) {
                        ImageView imageView = new ImageView(BatteryActivity.this);
                        imageView.setImageResource(R.drawable.a15);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                        params.leftMargin = overlap;
                        imageView.setOnClickListener(arg0 -> {
                            Analytics.logEvent("Battery_HomePage_more_Clicked");
                        });
                        appIconsContainer.addView(imageView, params);
                    }
                    // A count that is still running is cancelled before the animator restarts with
                    // the new duration.
                    if (countAnimator.isRunning()) {
                        countAnimator.cancel();
                    }
                    // 200 ms per app, so 7 apps count up over 1400 ms.
                    countAnimator.setDuration(scanCount * 200);
                    countAnimator.start();
                }, elapsed, 1000);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // On failure the count ends at once, so status, message and button still appear
                // with the state updateStatusViews set.
                Logger.debug(TAG, "Scan failed: " + errorMessage);
                // Posted through the root view, so the zero-length count starts from the view's
                // message queue.
                rootContainer.post(() -> {
                    countAnimator.setDuration(0);
                    countAnimator.start();
                });
            }
        });
    }

    // Runs the action once at least minDelay ms have passed since the scan started.
    private void postWithMinDelay(Runnable action, long elapsed, long minDelay) {
        // With elapsed 300 and minDelay 1000 the action is posted after 700 ms. When elapsed is
        // above 1000, it runs at once on the thread that called this method rather than through
        // the view.
        if (elapsed > minDelay) {
            action.run();
        } else {
            rootContainer.postDelayed(action, minDelay - elapsed);
        }
    }

    /**
     * Switches a scanning screen to HEALTHY after an empty scan, so the flash button now opens the
     * result page. It zeroes the counter, gives the status and message their healthy content and
     * hides the charging container, while the icon row stays hidden as updateStatusViews left it.
     * Then it fades the title out and, 80 ms later, reveals the message, status and button as the
     * count end does.
     */
    private void resetToHealthy() {
        scanCount = 0;
        percentText.setText(String.valueOf(0));
        batteryState = State.HEALTHY;

        // Hide title
        titleText.setAlpha(0f);
        // Set status
        Drawable healthyIcon = getResources().getDrawable(R.drawable.a10);
        int iconSize = DimenUtils.dpToPx(27f);
        healthyIcon.setBounds(0, 0, iconSize, iconSize);
        statusText.setCompoundDrawables(healthyIcon, null, null, null);
        statusText.setTextColor(0xFF56B334);
        statusText.setText(R.string.j6);
        statusText.setAlpha(0f);
        statusText.setTranslationY(slideInOffset);
        // Set message
        messageText.setText(R.string.iy);
        messageText.setAlpha(0f);
        // Hide charging container
        chargingContainer.setAlpha(0f);


        // Animate
        titleText.animate()
                .withLayer()
                .translationY(slideOutOffset)
                .alpha(0f)
                .setDuration(400)
                .start();

        titleText.postDelayed(() -> {
            messageText.animate()
                    .withLayer()
                    .alpha(1f)
                    .setDuration(800)
                    .start();
            statusText.animate()
                    .withLayer()
                    .setInterpolator(interpolator)
                    .translationY(0)
                    .alpha(1f)
                    .setDuration(400)
                    .withEndAction(() -> {
                        flashButton.animateIn();
                        flashButton.postDelayed(() -> flashButton.animateSweep(), 1000);
                    })
                    .start();
        }, 80);
    }

    /**
     * A null state falls back to the monitor's current state; only these four states count as
     * charging.
     */
    private boolean isCharging(BatteryMonitor2.ChargingState state) {
        if (state == null) {
            state = BatteryMonitor2.getInstance().getChargingState();
        }
        return state == BatteryMonitor2.ChargingState.STATE_CHARGING_SPEED ||
                state == BatteryMonitor2.ChargingState.STATE_CHARGING_CONTINUOUS ||
                state == BatteryMonitor2.ChargingState.STATE_CHARGING_TRICKLE ||
                state == BatteryMonitor2.ChargingState.STATE_CHARGING_FULL;
    }

    @Override
    public void onResume() {
        PerfTrace.begin("BatteryActivity#onResume");
        super.onResume();
        // The listener and wave cycle run from here until onStop removes the listener and stops
        // the cycle.
        BatteryMonitor2.getInstance().addListener(batteryListener);
        batteryView.startWaveCycle();
        batteryView.setChargingState(isCharging(BatteryMonitor2.getInstance().getChargingState()));
        if (firstResume) {
            // The first level update is done by the layout listener in onCreate
            firstResume = false;
        } else {
            // Later resumes set the current level directly, picking up any change made while the
            // listener was removed.
            batteryView.setBatteryLevel(BatteryStatus.getInstance().getLevel());
        }
        PerfTrace.end();
    }

    @Override
    public void onStop() {
        super.onStop();
        BatteryMonitor2.getInstance().removeListener(batteryListener);
        batteryView.stopWaveCycle();
        FlowTracker.stop("Clean");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Analytics3.unregister(this);
    }

    @Override
    public void onEvent(String eventId, EventData2 args) {
        // Any event delivered here closes the screen; eventId and args are not checked.
        finish();
    }

}
