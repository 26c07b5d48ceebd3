package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;

import java.util.List;

/**
 * The device flags of {@link DeviceInfo} under the names the set-as-default screens use, and the
 * guidance they choose.
 */
public class DeviceFlags {
    public static final boolean isSamsung = DeviceInfo.isSamsung;
    public static final boolean isHuawei = DeviceInfo.isHuawei;
    public static final boolean isVivo = DeviceInfo.isVivo;
    public static final boolean isXiaomi = DeviceInfo.isXiaomi;
    public static final boolean isOppo = DeviceInfo.isOppo;
    public static final boolean isEmui = DeviceInfo.isEmui;
    public static final boolean isMeizu = DeviceInfo.isMeizu;
    public static final boolean isLenovo = DeviceInfo.isLenovo;
    public static final boolean isSony = DeviceInfo.isSony;
    public static final boolean isAndroidM = Build.VERSION.SDK_INT == Build.VERSION_CODES.M;
    public static final boolean isLegacy5 = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1;
    /** Devices whose home settings are no list of cards. */
    public static final boolean isCardGuideExcluded = DeviceInfo.isHuawei || DeviceInfo.isMeizu;
    /** True when a launcher of the device maker (other than this app) is installed. */
    public static final boolean isStockLauncher = hasOtherLauncher();
    /** The resolver guidance is a step-by-step wizard on devices with settings-only choice. */
    public static final boolean useWizardGuide = DeviceInfo.isSettingsOnlyModel;
    /** A toast guides on devices that choose in settings first. */
    public static final boolean useToastGuide = DeviceInfo.isSettingsFirst;

    private static boolean hasOtherLauncher() {
        Context context = AppConfig.appContext();
        if (context == null) {
            return false;
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> homes = context.getPackageManager().queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : homes) {
            if (!context.getPackageName().equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isToastAtBottom() {
        return DeviceInfo.guideAtBottom;
    }

    /** Screens of at least 400 dp width get the large layout. */
    public static boolean isLargeScreen() {
        Configuration config = AppConfig.appContext().getResources().getConfiguration();
        return config.screenWidthDp >= 400;
    }

    public static String getOsVersion() {
        return DeviceInfo.getOsVersion();
    }
}
