/*
 * Holds the settings for one charging-report scene, built through Builder. The constructor copies
 * the builder's scene values, computes triggerTime, then calls loadConfig, which reads thresholds
 * and switches from RemoteConfig and turns seconds into milliseconds. refresh re-reads those
 * remote values and leaves the builder values alone. The five charge-state queries ask a
 * ChargeConditions when one is set and otherwise return the remote scene flags, while
 * isCustomMatched depends on a ScreenCondition and is false without one.
 */
package com.brileto.color.phone.ringtone.flash;

/**
 * Settings for one charging-report scene. All durations are stored in milliseconds, read through
 * RemoteConfig with defaults.
 */
public final class ChargingReportConfig {
    /**
     * Remote scene flags, used only when conditions is null.
     */
    private boolean charging;
    private boolean plugUnlocked;
    private boolean plugLocked;
    private boolean unplugUnlocked;
    private boolean unplugLocked;
    final ChargeConditions conditions;
    final ScreenCondition screenCondition;

    final ConfigSource configSource;
    final String scene;
    final String source;
    final int sceneType;
    final boolean enabled;
    final String tag;
    /**
     * Absolute time the report activates: startTime plus ActivateChargingReportTime hours, default
     * 6, e.g. 0 + 6 × 3,600,000 = 21,600,000 ms. refresh does not recompute it.
     */
    long triggerTime;

    /**
     * Remote values given in seconds; e.g. the default 900 becomes 900,000.
     */
    long timeThreshold;
    long timeInterval;
    long plugUntilLastUnplug;
    long plugUnlockTime;
    long unplugMinChargeTime;
    long unplugUnlockTime;

    /**
     * Feature switches that default to on when the remote key is absent.
     */
    boolean barSwitch;
    boolean guideSwitch;
    boolean pushSwitch;

    private ChargingReportConfig(Builder builder) {
        this.scene = builder.scene;
        // The L suffix makes the multiplication long; in int math 600 hours, 2,160,000,000 ms,
        // would exceed Integer.MAX_VALUE.
        this.triggerTime = builder.startTime
                + RemoteConfig.getInt(6, "Application", "ChargingReport", "ActivateChargingReportTime")
                * 3600000L;
        this.sceneType = builder.type;
        this.source = builder.source;
        this.conditions = builder.conditions;
        this.enabled = builder.enabled;
        this.tag = builder.tag;
        this.screenCondition = builder.screenCondition;

        this.configSource = builder.configSource;

        loadConfig();
    }

    /**
     * Re-reads only the remote values; scene, trigger time and conditions keep their build-time
     * values.
     */
    public void refresh() {
        loadConfig();
    }

    boolean isCustomMatched() {
        return screenCondition != null ? screenCondition.isMatched() : false;
    }

    boolean isPlugUnlocked() {
        return conditions != null ? conditions.isPlugUnlocked() : plugUnlocked;
    }

    boolean isPlugLocked() {
        return conditions != null ? conditions.isPlugLocked() : plugLocked;
    }

    boolean isCharging() {
        return conditions != null ? conditions.isCharging() : charging;
    }

    boolean isUnplugUnlocked() {
        return conditions != null ? conditions.isUnplugUnlocked() : unplugUnlocked;
    }

    boolean isUnplugLocked() {
        return conditions != null ? conditions.isUnplugLocked() : unplugLocked;
    }

    private void loadConfig() {
        // Each int is multiplied by 1000L so the product is computed as a long.
        timeThreshold =
                RemoteConfig.getInt(900, "Application", "ChargingReport", "TimeThresholdSecond")
                        * 1000L;
        timeInterval =
                RemoteConfig.getInt(600, "Application", "ChargingReport", "TimeIntervalSecond")
                        * 1000L;
        plugUntilLastUnplug =
                RemoteConfig.getInt(60, "Application", "ChargingReport", "Plug_UntilLastUnplug")
                        * 1000L;
        plugUnlockTime =
                RemoteConfig.getInt(30, "Application", "ChargingReport", "Plug_UnlockTime")
                        * 1000L;
        unplugMinChargeTime =
                RemoteConfig.getInt(900, "Application", "ChargingReport", "Unplug_MinChargeTime")
                        * 1000L;
        unplugUnlockTime =
                RemoteConfig.getInt(180, "Application", "ChargingReport", "Unplug_UnlockTime")
                        * 1000L;

        plugUnlocked =
                RemoteConfig.getBoolean(false, "Application", "ChargingReport", "ChargeReportScene", "Plug_Unlocked");
        plugLocked =
                RemoteConfig.getBoolean(false, "Application", "ChargingReport", "ChargeReportScene", "Plug_Locked");
        charging =
                RemoteConfig.getBoolean(false, "Application", "ChargingReport", "ChargeReportScene", "Charging");
        unplugUnlocked =
                RemoteConfig.getBoolean(false, "Application", "ChargingReport", "ChargeReportScene", "Unplug_Unlocked");
        unplugLocked =
                RemoteConfig.getBoolean(false, "Application", "ChargingReport", "ChargeReportScene", "Unplug_Locked");

        barSwitch =
                RemoteConfig.getBoolean(true, "Application", "ChargingReport", "BarSwitch");
        guideSwitch =
                RemoteConfig.getBoolean(true, "Application", "ChargingReport", "GuideSwitch");
        pushSwitch =
                RemoteConfig.getBoolean(true, "Application", "ChargingReport", "PushSwitch");

    }

    public static class Builder {
        private String scene;
        private long startTime;
        private int type;
        private String source;
        private ChargeConditions conditions;
        private boolean enabled;
        private String tag;
        private ScreenCondition screenCondition;
        private ConfigSource configSource;

        /**
         * Defaults: empty strings, time and type 0, enabled true, and no conditions or screen
         * condition.
         */
        public Builder() {
            this.scene = "";
            this.startTime = 0;
            this.type = 0;
            this.source = "";
            this.conditions = null;
            this.enabled = true;
            this.tag = "";
            this.screenCondition = null;
        }

        public Builder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Each build reads RemoteConfig again through the constructor.
         */
        public ChargingReportConfig build() {
            return new ChargingReportConfig(this);
        }
    }

    public static abstract class ConfigSource {

    }

    /**
     * Supplies live charge-state answers that take precedence over the remote scene flags.
     */
    public interface ChargeConditions {
        boolean isPlugUnlocked();

        boolean isPlugLocked();

        boolean isCharging();

        boolean isUnplugUnlocked();

        boolean isUnplugLocked();
    }

    /**
     * Custom match test; without one, isCustomMatched returns false.
     */
    public static abstract class ScreenCondition {
        public abstract boolean isMatched();
    }
}
