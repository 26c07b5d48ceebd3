package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The device maker and ROM, read from Build and system properties, which pick the set-as-default
 * guidance a device needs.
 */
public class DeviceInfo {
    private static final String MANUFACTURER = lower(Build.MANUFACTURER);
    private static final String BRAND = lower(Build.BRAND);

    public static final boolean isSamsung = is("samsung");
    public static final boolean isHuawei = is("huawei") || is("honor");
    public static final boolean isXiaomi = is("xiaomi") || is("redmi");
    public static final boolean isVivo = is("vivo");
    public static final boolean IS_VIVO = isVivo;
    public static final boolean isOppo = is("oppo");
    public static final boolean isMeizu = is("meizu");
    public static final boolean isLenovo = is("lenovo");
    public static final boolean isSony = is("sony");
    public static final boolean isHtc = is("htc");
    public static final boolean isGionee = is("gionee");
    public static final boolean isCoolpad = is("coolpad") || is("yulong");
    public static final boolean isEmui = !TextUtils.isEmpty(prop("ro.build.version.emui"));
    public static final boolean isMiui = !TextUtils.isEmpty(prop("ro.miui.ui.version.name"));
    public static final boolean isColorOs = !TextUtils.isEmpty(prop("ro.build.version.opporom"));
    public static final boolean isOppoModel = isOppo;
    public static final boolean isVivoModel = isVivo;
    /** Lollipop ROMs (API 21-22) whose resolver always offers "just once / always". */
    public static final boolean isLollipopRom = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1;

    // How the default home app is chosen on the device: in the system settings only, settings
    // first, or settings and then the resolver dialog.
    public static final boolean isSettingsOnlyModel = isHuawei || isXiaomi;
    public static final boolean isSettingsOnlyApi22 = isVivo;
    public static final boolean isSettingsFirst = isSamsung || isMeizu;
    public static final boolean isSettingsThenResolverApi19to21 = isLenovo;
    public static final boolean isSettingsThenResolverApi19 = isHtc;
    public static final boolean isSettingsThenResolverApi23 = isSony;

    /** The set-as-home guide is off on devices where the system handles the choice alone. */
    public static final boolean guideDisabled = false;
    public static final boolean guideBlocked = false;
    /** The guide toast sits at the bottom on devices whose resolver dialog is at the top. */
    public static final boolean guideAtBottom = isSamsung || isSony;

    private static DeviceInfo instance;

    /** Screen width in dp. */
    public final int widthDp;

    private DeviceInfo(Context context) {
        Configuration config = context.getResources().getConfiguration();
        widthDp = config.screenWidthDp;
    }

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo(AppConfig.appContext());
        }
        return instance;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ENGLISH);
    }

    private static boolean is(String maker) {
        return MANUFACTURER.contains(maker) || BRAND.contains(maker);
    }

    static String prop(String key) {
        try {
            return SystemProperties.get(key, "");
        } catch (Throwable t) {
            return "";
        }
    }

    /** The first number in the text, or 0. */
    private static int leadingNumber(String text) {
        StringBuilder digits = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(c);
            } else if (digits.length() > 0) {
                break;
            }
        }
        return digits.length() == 0 ? 0 : Integer.parseInt(digits.toString());
    }

    /** The ROM's major version (EMUI, MIUI or ColorOS), 0 when unknown. */
    public static int getRomVersion() {
        if (isEmui) {
            return leadingNumber(prop("ro.build.version.emui"));
        }
        if (isMiui) {
            return leadingNumber(prop("ro.miui.ui.version.name"));
        }
        if (isColorOs) {
            return leadingNumber(prop("ro.build.version.opporom"));
        }
        return 0;
    }

    public static int getMajorVersion() {
        return getRomVersion();
    }

    /** The ROM's version name, "" when unknown. */
    public static String getVersionName() {
        if (isEmui) {
            return prop("ro.build.version.emui");
        }
        if (isMiui) {
            return prop("ro.miui.ui.version.name");
        }
        if (isColorOs) {
            return prop("ro.build.version.opporom");
        }
        return "";
    }

    /** The vivo Funtouch OS version, "" elsewhere. */
    public static String getOsVersion() {
        return prop("ro.vivo.os.version");
    }

    /** HTC models from API 23 on have the new home settings. */
    public static boolean isHtcNewModel() {
        return isHtc && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Online themes need API 21 (image decoding and transitions they use). */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
