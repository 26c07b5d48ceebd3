package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

/** Reads what ThemeApplier's callback reports: the package applied, empty when nothing was applied. */
public class CustomizeServiceCallbackHelper {

    public static boolean isEmpty(String appliedPackage) {
        return TextUtils.isEmpty(appliedPackage);
    }
}
