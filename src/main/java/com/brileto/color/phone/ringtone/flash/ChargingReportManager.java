package com.brileto.color.phone.ringtone.flash;

/**
 * Holds the charging report's configuration and the app's listener, which the charging report
 * screens call.
 */
public class ChargingReportManager {

    private static ChargingReportManager instance;

    private ChargingReportConfig config;
    private ChargingReportListener listener;

    public static synchronized ChargingReportManager getInstance() {
        if (instance == null) {
            instance = new ChargingReportManager();
        }
        return instance;
    }

    public void setConfig(ChargingReportConfig config) {
        this.config = config;
    }

    public ChargingReportConfig getConfig() {
        return config;
    }

    public void setListener(ChargingReportListener listener) {
        this.listener = listener;
    }

    public ChargingReportListener getListener() {
        return listener;
    }
}
