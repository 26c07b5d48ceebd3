/*
 * Battery panel that drives a WaveBatteryView and a BatteryTextView from the level, charging and
 * memory state its owner sets. setBatteryLevel applies a level at once, while
 * animateToBatteryLevel runs levelAnimator, which raises the wave and counts the time readout up
 * from zero, then settles on live values in onAnimationEnd. A separate endless cycleAnimator moves
 * the wave between startWaveCycle and stopWaveCycle. Children and both animators are created in
 * onFinishInflate, so no setter may run before inflation ends. While charging, times come from
 * BatteryMonitor2; otherwise from BatterySaverUtils.
 */
package com.brileto.color.phone.ringtone.flash.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.BatteryMonitor2;
import com.brileto.color.phone.ringtone.flash.BatterySaverUtils;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.PerfTrace;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ViewFinder;

public class BatteryView extends LinearLayout {
    private WaveBatteryView waveView;

    private boolean charging;
    private int batteryLevel;
    /**
     * Hours at index 0 and minutes at index 1; set only by animateToBatteryLevel and read by the
     * discharge branch of the level animation.
     */
    private int[] remainingTime;
    /**
     * Charging minutes captured when an animation starts, giving the count-up a fixed target.
     */
    private int totalMinutes;

    private BatteryTextView timeView;
    private boolean batteryFrozen;
    private int ramUsage;

    private TextView statusText;
    private TextView shortEstimateText;
    private TextView mediumEstimateText;
    private TextView longEstimateText;

    private ValueAnimator levelAnimator;
    private ValueAnimator cycleAnimator;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        waveView = (WaveBatteryView) ViewFinder.findChild(this, R.id.p8);
        statusText = (TextView) ViewFinder.findChild(this, R.id.p9);
        timeView = (BatteryTextView) ViewFinder.findChild(this, R.id.p_);
        shortEstimateText = (TextView) ViewFinder.findChild(this, R.id.pa);
        mediumEstimateText = (TextView) ViewFinder.findChild(this, R.id.pb);
        longEstimateText = (TextView) ViewFinder.findChild(this, R.id.pc);
        levelAnimator = ValueAnimator.ofFloat(0f,1f);
        levelAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Fraction 0 at start, so the wave rises from empty.
                waveView.setAnimatedLevel(batteryLevel, 0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on cancel as well as on completion and re-reads live estimates, so the
                // readout always ends on exact values rather than the last interpolated frame.
                waveView.setAnimatedLevel(batteryLevel, 1);
                if(charging){
                    showChargingTime();
                } else {
                    showEstimatedTime(batteryLevel);
                }
            }
        });
        levelAnimator.addUpdateListener(a -> {
            waveView.setAnimatedLevel(batteryLevel, a.getAnimatedFraction());
            if(charging){
                // Hours and minutes are scaled separately: 125 minutes at fraction 0.5 shows 1
                // hour (2 × 0.5) and 2 minutes (5 × 0.5).
                int hour = totalMinutes / 60;
                int minute = totalMinutes % 60;
                showTime((int)(hour * a.getAnimatedFraction()), (int)(minute * a.getAnimatedFraction()));
            } else {
                setRemainingTime(new int[]{(int)(a.getAnimatedFraction() * remainingTime[0]), (int)(a.getAnimatedFraction() * remainingTime[1])});
            }
        });
        cycleAnimator = ValueAnimator.ofFloat(0f, 1f);
        cycleAnimator.setDuration(2000);
        cycleAnimator.setRepeatMode(ValueAnimator.RESTART);
        // Repeats forever with linear timing, sweeping the offset 0 to 1 every 2 seconds at
        // constant speed until stopWaveCycle cancels it.
        cycleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        cycleAnimator.setInterpolator(new LinearInterpolator());
        cycleAnimator.addUpdateListener(a -> waveView.setCycleOffset(a.getAnimatedFraction()));
    }

    public void setChargingState(boolean charging){
        this.charging = charging;
        statusText.setText(charging ? R.string.j1 : R.string.jk);
        waveView.setChargingState(charging);
        // Updates the readout at once for the new mode; if levelAnimator is running, its next
        // frame overwrites this.
        updateRemainingTime();
    }

    public void setBatteryLevel(int level){
        // Readings are ignored while the level animation runs so they cannot cut the rise short; a
        // reading dropped here is not replayed afterwards.
        if(!levelAnimator.isRunning()){
            batteryLevel = level;
            // batteryLevel is stored first because getWaveColor reads the field.
            waveView.setWaveColor(getWaveColor());
            waveView.setBatteryLevel(level);
            refreshTimes();
        }
    }

    public void setBatteryFrozenState(boolean frozen) {
        batteryFrozen = frozen;
    }

    public void setRamUsage(int ramUsage) {
        this.ramUsage = ramUsage;
    }

    public void animateToBatteryLevel(int level) {
        PerfTrace.beginSection("BatteryView#animateToBatteryLevel");
        batteryLevel = level;
        waveView.setWaveColor(getWaveColor());
        remainingTime = BatterySaverUtils.getRemainingTime(level);
        totalMinutes = BatteryMonitor2.getInstance().getRemainingMinutes();
        if (levelAnimator.isRunning()) {
            // Fields already hold the new level, so the end callback fired by cancel shows final
            // values for it.
            levelAnimator.cancel();
        }
        // Duration scales with level: 3000 ms at 100, 1500 ms at 50, 0 at 0.
        levelAnimator.setDuration((long)(level / 100f * 3000));
        levelAnimator.start();
        // The estimate labels jump straight to final values; only the wave and the time readout
        // animate.
        updateEstimates(level);
        PerfTrace.endSection();
    }

    public void startWaveCycle() {
        if(!cycleAnimator.isRunning()){
            cycleAnimator.start();
        }
    }

    public void stopWaveCycle() {
        if(cycleAnimator.isRunning()){
            cycleAnimator.cancel();
        }
    }

    private WaveBatteryView.WaveColor getWaveColor() {
        // Red at level 20 or below, or when ramUsage exceeds 50 while neither batteryFrozen nor
        // FeatureFlags2.optimized is set; level 60 with ramUsage 70, not frozen, flag false, gives
        // red.
        if(batteryLevel <= 20 || (!batteryFrozen && ramUsage > 50 && !FeatureFlags2.optimized)){
            return WaveBatteryView.WaveColor.RED;
        }
        return WaveBatteryView.WaveColor.GREEN;
    }

    private void refreshTimes(){
        updateRemainingTime();
        updateEstimates(batteryLevel);
    }

    private void updateRemainingTime(){
        if(charging){
            showChargingTime();
        } else {
            showEstimatedTime(batteryLevel);
        }
    }

    private void showEstimatedTime(int batteryLevel) {
        setRemainingTime(BatterySaverUtils.getRemainingTime(batteryLevel));
    }

    private void showChargingTime() {
        int minutes = BatteryMonitor2.getInstance().getRemainingMinutes();
        showTime(minutes / 60, minutes % 60);
    }

    private void updateEstimates(int level) {
        // Each label scales a full-charge figure by the level: at 40, 5 × 0.4 = 2.0 gives "2H",
        // 5.5 × 0.4 = 2.2 gives "2H", and 4.5 × 0.4 = 1.8 gives "108M".
        shortEstimateText.setText(formatEstimate(level / 100f * 5f));
        mediumEstimateText.setText(formatEstimate(level / 100f * 5.5f));
        longEstimateText.setText(formatEstimate(level / 100f * 4.5f));
    }

    private void setRemainingTime(int[] time){
        timeView.setHour(time[0]);
        timeView.setMinute(time[1]);
    }

    private void showTime(int hour, int minute) {
        timeView.setHour(hour);
        timeView.setMinute(minute);
    }

    private String formatEstimate(float time) {
        // Values of 2 or more truncate to whole hours and smaller ones to whole minutes, so 1.99
        // shows "119M" while 2.9 shows "2H".
        if(time >= 2){
            // hour
            return (int)time + "H";
        } else {
            // minute
            return (int)(time * 60) + "M";
        }
    }
}
