package com.brileto.color.phone.ringtone.flash;

/**
 * Holds the app's charging show listener, which the charging show screens call.
 */
public class ChargingShowManager {

    private static ChargingShowManager instance;

    private ChargingShowListener listener;

    public static synchronized ChargingShowManager getInstance() {
        if (instance == null) {
            instance = new ChargingShowManager();
        }
        return instance;
    }

    public void setListener(ChargingShowListener listener) {
        this.listener = listener;
    }

    public ChargingShowListener getListener() {
        return listener;
    }
}
