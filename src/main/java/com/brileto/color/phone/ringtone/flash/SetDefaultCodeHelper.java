/*
 * Picks which set-default-launcher instruction to show from device brand flags and the SDK level.
 * It also maps that instruction to a layout and an analytics name. detectCode walks the brand
 * rules in order and stores the result in a static cache. getCode, getLayoutId and getCodeName
 * detect only while that cache is empty; refresh always detects again.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class SetDefaultCodeHelper {

    /**
     * Null until the first detection; detectCode always assigns it, so it stays set afterwards.
     */
    private static Instruction cachedCode;

    //order of enum
    private static int[] layoutIds = {R.layout.ks,
            R.layout.kt,
            R.layout.ku,
            R.layout.kq,
            R.layout.kr,
            R.layout.kv};

    public enum Instruction {
        SELECT_LAUNCHER, //Samsung
        SELECT_LAUNCHER_SETTINGS,
        SELECT_LAUNCHER_THEN_TAP_ALWAYS,
        TAP_ALWAYS,
        CHOOSE_DEFAULT_THEN_SELECT_LAUNCHER,
        SELECT_LAUNCHER_THEN_TAP_CHANGE


    }

    /**
     * The first matching branch wins, so a device with several flags gets the earliest one; e.g.
     * MIUI on SDK 22 skips the second branch and gets CHOOSE_DEFAULT_THEN_SELECT_LAUNCHER.
     */
    private static void detectCode(Context context) {

        // Kept when no branch matches, and for Huawei below SDK 18, where that branch assigns
        // nothing.
        cachedCode = Instruction.SELECT_LAUNCHER_THEN_TAP_ALWAYS;

        int sdkInt = Build.VERSION.SDK_INT;

        if (DeviceInfo.isSamsung && 22 <= sdkInt && sdkInt <= 24) {
            cachedCode = Instruction.SELECT_LAUNCHER;
        } else if ((DeviceInfo.isMiui && sdkInt != 22)|| (DeviceInfo.isVivo && sdkInt == 22)
                || (DeviceInfo.isHtc && sdkInt == 23) || DeviceInfo.isLenovo) {
            cachedCode = Instruction.SELECT_LAUNCHER_SETTINGS;
        } else if ((DeviceInfo.isEmui && (19 <= sdkInt && sdkInt <= 21))
                || (DeviceInfo.isColorOs && sdkInt == 19) || (DeviceInfo.isSony && sdkInt == 23)) {
            cachedCode = Instruction.SELECT_LAUNCHER_SETTINGS;
        } else if ((DeviceInfo.isColorOs && sdkInt < 19) ||
                (DeviceInfo.isMiui && sdkInt == 22) ||
                (DeviceInfo.isMeizu && sdkInt == 22) ||
                (DeviceInfo.isGionee && sdkInt == 21)) {
            cachedCode = Instruction.CHOOSE_DEFAULT_THEN_SELECT_LAUNCHER;
        } else if (DeviceInfo.isHuawei) {
            if (sdkInt == 23) {
                cachedCode = Instruction.SELECT_LAUNCHER_SETTINGS;
            } else if (sdkInt >= 18) {
                cachedCode = Instruction.SELECT_LAUNCHER_THEN_TAP_CHANGE;
            }
        } else if ((DeviceInfo.isLollipopRom && sdkInt >= 21) ||
                (DeviceInfo.isSamsung && (19 <= sdkInt && sdkInt <= 21)) ||
                (DeviceInfo.isSony && (22 <= sdkInt && sdkInt <= 23)) ||
                (DeviceInfo.isCoolpad && (22 <= sdkInt && sdkInt <= 23)) ||
                (DeviceInfo.isColorOs && sdkInt >= 19)){
            // TAP_ALWAYS is chosen only when the package last chosen in the resolver equals this
            // app's package; TextUtils.equals treats a single null as unequal.
            String lastLauncherPackage = ResolverWizardView.getLastChosenPackageInResolve();
            if (TextUtils.equals(lastLauncherPackage, context.getPackageName())) {
                cachedCode = Instruction.TAP_ALWAYS;
            } else {
                cachedCode = Instruction.SELECT_LAUNCHER_THEN_TAP_ALWAYS;
            }
        }
    }

    /**
     * Later calls return the cached value without re-detecting, even if the last resolver choice
     * changes, until refresh runs.
     */
    public static Instruction getCode() {
        if (cachedCode == null) {
            detectCode(AppContext2.getInstance());
        }
        return cachedCode;
    }


    //返回对应的 layoutId
    public static int getLayoutId() {
        int layoutId;
        if (cachedCode == null) {
            detectCode(AppContext2.getInstance());
        }

        // Case order follows layoutIds, so index i belongs to the i-th constant; reordering or
        // adding constants needs both updated, and the default falls back to the first layout.
        switch (cachedCode) {
            case SELECT_LAUNCHER:
                layoutId = layoutIds[0];
                break;
            case SELECT_LAUNCHER_SETTINGS:
                layoutId = layoutIds[1];
                break;
            case SELECT_LAUNCHER_THEN_TAP_ALWAYS:
                layoutId = layoutIds[2];
                break;
            case TAP_ALWAYS:
                layoutId = layoutIds[3];
                break;
            case CHOOSE_DEFAULT_THEN_SELECT_LAUNCHER:
                layoutId = layoutIds[4];
                break;
            case SELECT_LAUNCHER_THEN_TAP_CHANGE:
                layoutId = layoutIds[5];
                break;
            default:
                layoutId = layoutIds[0];
                break;
        }

        return layoutId;
    }



    public static void refresh() {
        detectCode(AppContext2.getInstance());
    }

    /**
     * Detects first if the cache is empty; the default name applies only to a value none of the
     * cases lists.
     */
    public static String getCodeName() {
        if (cachedCode == null) {
            refresh();
        }
        String codeStr;
        switch (cachedCode) {
            case SELECT_LAUNCHER:
                codeStr = "SelectLauncherSamsung";
                break;
            case SELECT_LAUNCHER_SETTINGS:
                codeStr = "SelectLauncherSettings";
                break;
            case SELECT_LAUNCHER_THEN_TAP_ALWAYS:
                codeStr = "SelectLauncherSelectAlways";
                break;
            case TAP_ALWAYS:
                codeStr = "SelectAlways";
                break;
            case CHOOSE_DEFAULT_THEN_SELECT_LAUNCHER:
                codeStr = "SelectDefaultSelectLauncher";
                break;
            case SELECT_LAUNCHER_THEN_TAP_CHANGE:
                codeStr = "SelectLauncherSelectChange";
                break;
            default:
                codeStr = "SelectLauncher";
                break;
        }
        return codeStr;
    }

}
