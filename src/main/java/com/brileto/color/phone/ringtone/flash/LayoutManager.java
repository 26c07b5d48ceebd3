package com.brileto.color.phone.ringtone.flash;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the state the desktop's feature items are laid out with: the battery reading the clock
 * tick passes on, and which tip targets (a page and the item on it) show their tip now.
 */
public class LayoutManager {

    private static final LayoutManager INSTANCE = new LayoutManager();

    private int batteryLevel;
    private int batteryScale;
    private float batteryRatio;
    private boolean charging;
    private final Map<TipTarget, Boolean> tipStates = new HashMap<>();

    public static LayoutManager getInstance() {
        return INSTANCE;
    }

    public synchronized void update(int level, boolean charging, float ratio, int scale) {
        this.batteryLevel = level;
        this.charging = charging;
        this.batteryRatio = ratio;
        this.batteryScale = scale;
    }

    /** Shows or clears the tip on the target. A cleared target is forgotten. */
    public synchronized void setTipState(TipTarget target, Boolean show) {
        if (target == null) {
            return;
        }
        if (show != null && show) {
            tipStates.put(target, true);
        } else {
            tipStates.remove(target);
        }
    }
}
