/*
 * A lazily created singleton that reports the rounded level read from BatteryStatus as its
 * temperature, produces small random values and picks a drawable for a temperature. Icon choice
 * depends on CpuCoolerUtils: while the cooler is frozen the normal icon is returned. Otherwise the
 * same 40 and 30 thresholds used for the color names pick one of the other two icons.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides CPU temperature values and the matching icons.
 **/

public class CpuTemperatureManager
{
    private static volatile CpuTemperatureManager instance;
    private float temperature;
    private List<String> cachedNames;
    
    private CpuTemperatureManager() {
        this.cachedNames = new ArrayList<String>();
    }
    
    public static CpuTemperatureManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check stops two threads from both creating one.
        if (CpuTemperatureManager.instance == null) {
            synchronized (CpuTemperatureManager.class) {
                if (CpuTemperatureManager.instance == null) {
                    CpuTemperatureManager.instance = new CpuTemperatureManager();
                }
            }
        }
        return CpuTemperatureManager.instance;
    }
    
    public int getTemperature() {
        // Also stores the unrounded level in the temperature field before rounding it.
        return Math.round(this.temperature = BatteryStatus.getInstance().getLevel());
    }
    
    public int getRandomValue() {
        // Math.random() lies in [0, 1), so the result is always 2 through 6.
        return (int)(Math.random() * 5.0 + 2.0);
    }
    
    public int getTemperatureIcon(final int n) {
        int cpuTemperatureNormal = R.drawable.gk;
        if (!CpuCoolerUtils.isCpuCoolerFrozen()) {
            if (n >= 40) {
                cpuTemperatureNormal = R.drawable.gl;
            }
            else if (n >= 30) {
                cpuTemperatureNormal = R.drawable.gm;
            }
        }
        return cpuTemperatureNormal;
    }
}
