/*
 * Keeps the latest ACTION_BATTERY_CHANGED readings in a lazily created singleton and turns the
 * charge percentage into an estimated time left in milliseconds. The estimate gives one minute per
 * percent, scaled by a calibration factor that multiplies three parts. These are the charge_full
 * to design-capacity ratio, an arctangent curve over the percentage, and a screen-area and
 * capacity term measured against a 1440x2560 screen and a 3220 capacity.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class BatteryMonitor {
    /**
     * Read once through PowerProfile when the monitor is built. It is 0 when that lookup fails,
     * and the ratio and screen factors then fall back to 1.
     */
    private int designCapacity = getBatteryCapacity();
    /**
     * Stays 100 until a broadcast with a valid level and scale arrives.
     */
    private float percent = 100;
    private int level = -1;
    private int scale = -1;

    private int voltage = -1;  //mV
    private int temperature = -1;  //0.1℃
    private String technology = "Unknown";

    private BatteryMonitor() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        AppContextHolder2.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBatteryChanged(intent);
            }
        }, filter);
    }

    /**
     * The instance, and with it the receiver registration, is created on the first getInstance
     * call; class initialization makes this happen once.
     */
    static class Holder {
        private final static BatteryMonitor instance = new BatteryMonitor();
    }

    public static BatteryMonitor getInstance() {
        return Holder.instance;
    }

    /**
     * Worked example at 50 percent with no charge_full file, a 3220 design capacity and a
     * 1080x1920 screen. The current factor is 6.5 + 2.925 * atan(2) ≈ 9.74, the screen factor is
     * cbrt(3686400 / 2073600) ≈ 1.21 and the ratio is 1, giving about 11.8 * 50 * 60000 ≈
     * 35,400,000 ms.
     */
    public long getEstimatedTimeLeft()
    {
        final float P = getCalibrationFactor();
        // At 0 percent the estimate still counts one percent, giving the calibration factor times
        // one minute.
        final float TPG = (percent == 0) ? 1f : percent ;
        float lift_time = 0f;
        if(percent == 0)
            lift_time = P * (1000f * 60f);
        else
            lift_time = P * (TPG * 60f * 1000f);
        return Float.valueOf(lift_time).longValue();
    }

    public int getBatteryCapacity() {
        Object mPowerProfile_ = null;
        double batteryCapacity = 0;

        try {
            // PowerProfile is reached through reflection; any failure is logged and leaves the
            // capacity at 0.
            mPowerProfile_ = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(AppContextHolder2.getContext());

            batteryCapacity = (Double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile_, "battery.capacity");

        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("e:" + e.getMessage());
        }

        return Double.valueOf(batteryCapacity).intValue();
    }

    private float getCalibrationFactor()
    {
        final float f_charge_ratio =  getChargeRatio();
        final float ft_current_graph = getCurrentFactor(percent);
        final float f_screen = getScreenFactor();
       return f_charge_ratio * ft_current_graph * f_screen;
    }

    private float getChargeRatio()
    {
        // Returns 1 unless this file exists, holds a positive number and designCapacity is
        // positive; read and parse errors are ignored.
        final String FULL_CHARGE_PATH = "/sys/class/power_supply/battery/charge_full";
        BufferedReader reader = null;
        float ret = 1.0f;
        String effectiveChargeData = null;
        File file = null;

        file = new File(FULL_CHARGE_PATH);
        if(file.exists())
        {
            try {
                reader = new BufferedReader(new FileReader(file));
                effectiveChargeData = reader.readLine();
            } catch (Exception ex)
            {
                ;
            }
            finally {
                if(reader != null)
                {
                    try {
                        reader.close();
                    }catch (Exception doNothing)
                    {}
                }
            }
            long effectiveCharge = 0;


            if(effectiveChargeData != null)
            {
                try{
                    effectiveCharge = Long.parseLong(effectiveChargeData);

                    // Scaled down by 1000 before being compared with designCapacity. For example,
                    // 3000000 becomes 3000, which with a 3220 capacity gives a ratio of about
                    // 0.93.
                    effectiveCharge /= 1000;
                }catch (NumberFormatException doNothing)
                {
                }

                if(effectiveCharge > 0 && designCapacity > 0)
                    ret = (float)(effectiveCharge) / (float)(designCapacity);
                else
                    ret = 1.0f;
            }else
                ret = 1.0f;
        }else
            ret = 1.0f;

        if(ret <= 0)
            ret = 1.0f;

        return ret;
    }

    private float getScreenFactor()
    {
        final int IHS_CALIBRATION_SCREEN_WIDTH = 1440;
        final int IHS_CALIBRATION_SCREEN_HEIGHT = 2560;
        DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager wm = (WindowManager)AppContextHolder2.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        final int SCREEN_AREA = metrics.widthPixels * metrics.heightPixels;
        // Cube root of the reference area over this screen's area: a smaller screen raises the
        // factor, and a 1440x2560 screen gives 1.
        final float ft_area = (float)Math.cbrt((float)(IHS_CALIBRATION_SCREEN_HEIGHT * IHS_CALIBRATION_SCREEN_WIDTH)/(float)(SCREEN_AREA));
        final float IHS_CALIBRATION_BATTERY = 3220f;
        final float ft_battery = (float)(designCapacity)/IHS_CALIBRATION_BATTERY;
        final float ret = 1.0f * ft_area * ft_battery;
        return ret <= 0 ? 1.0f : ret;
    }

    public void onBatteryChanged(Intent intent)
    {
        String action = intent.getAction();
        if(!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_BATTERY_CHANGED)){// 关于电池信息
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            voltage = intent.getIntExtra(android.os.BatteryManager.EXTRA_VOLTAGE, -1);
            temperature = intent.getIntExtra(android.os.BatteryManager.EXTRA_TEMPERATURE, -1);
            technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            // Readings without a valid level or a positive scale leave percent unchanged; level 45
            // on scale 100 gives 45.
            if (level >= 0 && scale > 0) {
                percent = (float)(level * 100) / (float)scale;
            }
        }
    }

    private float getCurrentFactor(float percent) {
        float P = 11.7f;
        if(percent > 0)
        {
            final float K = 11.7f / 4f;
            final float D = 6.5f;
            final float inverse_proportional_rate = 25f;
            // For positive percent the result grows from 6.5 toward 6.5 + 2.925 * π/2 ≈ 11.1, and
            // at 100 percent it is about 10.38. A percent of 0 or less gives 11.7.
            final double t = D + K * Math.atan(percent / inverse_proportional_rate);
            P = Double.valueOf(t).floatValue();
        }
        return P <= 0 ? 1.0f : P;
    }
}
